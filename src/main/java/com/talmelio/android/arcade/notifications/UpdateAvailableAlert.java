/*
 * Builds the update notification, whose tap launches the application's rate intent, and keeps one
 * fixed id for both show and cancel.
 */
package com.talmelio.android.arcade.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class UpdateAvailableAlert extends TalmelioNotification {

    public UpdateAvailableAlert(ArcadeApplication application) {
        super(NotificationType.UPDATE_AVAILABLE, application, R.drawable.app_icon, StringUtils.getString(R.string.update_available_notification_ticker));
        final PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, application.createRateIntent(), 0);
        setLatestEventInfo(application, StringUtils.getString(R.string.update_available_notification_title), StringUtils.getString(R.string.update_available_notification_body), pendingIntent);
    }

    @Override
    public int getNotificationId() {
        return NotificationType.UPDATE_AVAILABLE.getBaseId();
    }

    public static void cancel(Context context) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null notification manager makes this a no-op.
        if (mgr != null) {
            mgr.cancel(NotificationType.UPDATE_AVAILABLE.getBaseId());
        }
    }

}
