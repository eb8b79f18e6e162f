/*
 * Builds a badge notification that blinks a red light and opens the game info screen with the
 * badge's game id and badge id. It keeps the base class's counter-based id, so each badge alert
 * gets its own id in the BADGE range instead of replacing the last one.
 */
package com.talmelio.android.arcade.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.GameInfo;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class BadgeAlert extends TalmelioNotification {

    public BadgeAlert(Context context, Badge badge) {
        super(NotificationType.BADGE, context, R.drawable.app_icon, null);
        ledARGB = 0xFF990000;     // dark red
        ledOnMS = 300; 	// blink it on for 300 ms at a time
        ledOffMS = 1000;	// and off for 1000

        // Or-ing keeps the auto-cancel flag the base constructor set.
        flags |= Notification.FLAG_SHOW_LIGHTS;

        final Game game = badge.getGame();

        final Intent intent = new Intent(context, GameInfo.class);
        intent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());
        intent.putExtra("com.talmelio.android.kongarcade.badgeId", badge.getBadgeId());
        // Using the badge id as request code keeps one badge's pending intent from reusing
        // another's extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, (int) badge.getBadgeId(), intent, 0);

        setLatestEventInfo(context, StringUtils.getString(R.string.earned_badge_notification_title), StringUtils.getString(R.string.earned_badge_notification_text, new Object[]{}), contentIntent);

    }

}
