/*
 * Builds the new-friend notification that opens the friends screen on the fans tab, with singular
 * or plural text by count. Its id is the fixed base id for NEW_FRIEND, so successive alerts
 * replace one another and cancel clears it.
 */
package com.talmelio.android.arcade.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.Friends;
import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class NewFriendAlert extends TalmelioNotification {

    public NewFriendAlert(Context context, String username, int numFriends) {
        super(NotificationType.NEW_FRIEND, context, R.drawable.app_icon, null);

        final Intent intent = new Intent(context, Friends.class);
        intent.putExtra("com.talmelio.android.kongarcade.tab", FriendGroup.FANS.toString());
        // FLAG_UPDATE_CURRENT makes an existing pending intent take this intent's extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String body;
        // Only a count above 1 picks the plural text; 1, 0 or negative counts use the singular.
        if (numFriends > 1) {
            body = StringUtils.getString(R.string.new_friends_notification_text, new Object[]{});
        } else {
            body = StringUtils.getString(R.string.new_friend_notification_text, new Object[]{});
        }
        setLatestEventInfo(context, StringUtils.getString(R.string.new_friend_notification_title), body, contentIntent);

    }

    public static void cancel(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NotificationType.NEW_FRIEND.getBaseId());
    }

    @Override
    protected int nextId() {
        return NotificationType.NEW_FRIEND.getBaseId();
    }
}
