/*
 * Builds the new-messages notification that opens the messages screen, with singular text for
 * exactly one message. It uses the fixed NEW_MESSAGES base id, so alerts replace each other and
 * the static cancel can remove one.
 */
package com.talmelio.android.arcade.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.Messages;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class NewMessagesAlert extends TalmelioNotification {

    public NewMessagesAlert(Context context, int numNew) {
        super(NotificationType.NEW_MESSAGES, context, R.drawable.app_icon, null);

        final Intent intent = new Intent(context, Messages.class);
        // FLAG_UPDATE_CURRENT lets an existing pending intent for this screen be updated instead
        // of reused unchanged.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String body;
        // Any count other than 1, including 0, uses the plural text.
        if (numNew == 1) {
            body = StringUtils.getString(R.string.new_message_notification, new Object[]{});
        } else {
            body = StringUtils.getString(R.string.new_messages_notifications, new Object[]{});
        }
        setLatestEventInfo(context, StringUtils.getString(R.string.new_message_notification_title), body, contentIntent);

    }

    public static void cancel(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NotificationType.NEW_MESSAGES.getBaseId());
    }

    @Override
    protected int nextId() {
        return NotificationType.NEW_MESSAGES.getBaseId();
    }

}
