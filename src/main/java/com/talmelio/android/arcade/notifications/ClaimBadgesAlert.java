/*
 * Builds the notification that opens the launcher activity with the claimBadges extra set. It
 * always uses the type's base id, so a new alert replaces the previous one and the static cancel
 * can remove it without an instance.
 */
package com.talmelio.android.arcade.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.Kongdroid;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class ClaimBadgesAlert extends TalmelioNotification {

    public ClaimBadgesAlert(Context context) {
        super(NotificationType.CLAIM_BADGES, context, R.drawable.app_icon, StringUtils.getString(R.string.claim_badges_ticker_text));

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, Kongdroid.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("com.talmelio.android.kongarcade.claimBadges", true);

        // Request code 0 with no flags means an existing matching pending intent is reused as it
        // is.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        setLatestEventInfo(context, StringUtils.getString(R.string.claim_badges_notification_title), StringUtils.getString(R.string.claim_badges_notification_message), contentIntent);
    }

    public static void cancel(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NotificationType.CLAIM_BADGES.getBaseId());
    }

    /**
     * Overrides the base counter; it is called from the super constructor, so it must not depend
     * on subclass fields.
     */
    @Override
    protected int nextId() {
        return NotificationType.CLAIM_BADGES.getBaseId();
    }

}
