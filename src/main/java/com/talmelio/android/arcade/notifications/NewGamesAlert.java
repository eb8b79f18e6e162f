/*
 * Builds one notification covering new games, new badges or both, choosing where a tap leads from
 * the signed-in user's level. The constructor loads the current user from the database to get the
 * level, picks the badge browser or the launcher, and selects the body text by which counts are
 * positive. isEnabled, checked when the base show runs, lets the alert through if any kind present
 * has its preference on. It uses the NEW_GAMES base id, so a new alert replaces the last one.
 */
package com.talmelio.android.arcade.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.BadgeBrowser;
import com.talmelio.android.arcade.Kongdroid;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

public class NewGamesAlert extends TalmelioNotification {

    private final boolean hasNewGames;
    private final boolean hasNewBadges;
    private final ArcadeApplication application;

    public NewGamesAlert(Context context, int numNewGames, int numNewBadges) {
        super(NotificationType.NEW_GAMES, context, R.drawable.app_icon, StringUtils.getString(R.string.new_games_and_badges_ticker_text));
        // At least one count must be positive; both zero or negative throws before any user
        // lookup.
        if (numNewGames <= 0 && numNewBadges <= 0) {
            throw new IllegalArgumentException("Must have one new badge or game");
        }
        hasNewGames = numNewGames > 0;
        hasNewBadges = numNewBadges > 0;
        application = (ArcadeApplication) context.getApplicationContext();
        final long currentUserId = UserSessionManager.getCurrentUserId(application);
        // A non-positive user id counts as anonymous; the level stays 0 for anonymous users and
        // when no user record loads.
        final boolean anonymousUser = currentUserId <= 0;
        int userLevel = 0;
        if (!anonymousUser) {
            final User user = User.load(DatabaseProvider.getDatabase(), currentUserId);
            if (user != null) {
                userLevel = user.getLevel();
                Logger.debug("NewGamesAlert: UserLevel=" + userLevel);
            }
        }
        // cancel notification on click
        flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = null;
        // Example: a level 6 user with 2 new badges gets the badge browser; the same user with
        // only new games gets the launcher without skiphome.
        if (numNewBadges > 0 && !anonymousUser && userLevel >= 5) {
            // users at level 5 or above with new badges go straight to the badge browser
            intent = new Intent(context, BadgeBrowser.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            // otherwise open the launcher activity
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, Kongdroid.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // signed-in users under level 5 skip the home page
            if (!anonymousUser && userLevel < 5) {
                Logger.debug("Setting skip_home intent for user < level 5");
                intent.putExtra("com.talmelio.android.kongarcade.skiphome", true);
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        final String gameStr = numNewGames == 1 ? "" : "";
        final String badgeStr = numNewBadges == 1 ? "" : "";
        String body;
        // The constructor's check makes the final branch mean badges only.
        if (numNewGames > 0 && numNewBadges > 0) {
            body = StringUtils.getString(R.string.new_games_and_badges_notification, new Object[]{});
        } else if (numNewGames > 0) {
            body = StringUtils.getString(R.string.new_games_notification, new Object[]{});
        } else {
            body = StringUtils.getString(R.string.new_badges_notification, new Object[]{});
        }
        setLatestEventInfo(context, StringUtils.getString(R.string.new_games_and_badges_ticker_text), body, contentIntent);
    }

    @Override
    protected int nextId() {
        return NotificationType.NEW_GAMES.getBaseId();
    }

    @Override
    public boolean isEnabled() {
        final boolean newGamesEnabled = NotificationType.NEW_GAMES.isEnabled();
        final boolean newBadgesEnabled = NotificationType.NEW_BADGES.isEnabled();

        return (hasNewBadges && newBadgesEnabled) || (hasNewGames && newGamesEnabled);
    }
}
