/*
 * Prompt rule that, once the base rule allows a prompt, loads the current user's pending badge
 * notifications, shows a dialog built from them, then deletes them from the database. Returning
 * true reports that a dialog was shown. Deleting the notifications after showing them keeps the
 * same ones from prompting again on the next check.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

import java.util.List;

/**
 * Determines if the user has received an achievement, displaying a "congrats"
 * message.
 */
public class AchievementNag extends PromptRule {
    public AchievementNag() {
        super("achievement_nag");
    }

    @Override
    protected int getRate() {
        return 0;
    }

    @Override
    public boolean shouldShow(Activity activity) {
        if (super.shouldShow(activity)) {
            long userId = app.getCurrentUser().getId();

            SQLiteDatabase db = DatabaseProvider.getDatabase();
            List<BadgeNotification> notifications = BadgeNotification.loadForUser(db, userId);
            Logger.info("BadgeNotification.size: " + notifications.size());
            // An empty list means there is nothing to congratulate, so the method falls through to
            // false without showing anything.
            if (!notifications.isEmpty()) {
                DialogHelper.showDialog(activity,
                        13,
                        BadgeHostActivity.createArguments(notifications));

                // Deletion runs only after the dialog request, and only on the path that returns
                // true.
                for (BadgeNotification n : notifications)
                    n.delete(db);

                return true;
            }
        }

        return false;
    }
}
