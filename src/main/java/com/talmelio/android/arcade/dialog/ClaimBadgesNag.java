/*
 * Prompt rule for the claim badges dialog. It returns false until the application and its user
 * manager are ready. The claim_badges_force preference skips the base rule unless the user opted
 * out. Only a guest user with pending guest badge notifications then gets the dialog, with those
 * notifications passed as its arguments.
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
 * Determines if badges should be claimed, showing the ClaimBadgesDialog
 */
class ClaimBadgesNag extends PromptRule {
    public ClaimBadgesNag() {
        super("claim_badges");
    }

    @Override
    public boolean shouldShow(Activity activity) {
        initApp(activity);

        // This runs before any preference or user lookup, since both of those go through app.
        if (!app.isInitialized() || app.getUserManager() == null) {
            logSkip("due to uninitialized application");
            return false;
        }

        boolean forceShowClaimDialog =
                app.getPreferences().getBoolean("claim_badges_force", false);

        // Opting out overrides the force flag, so a forced show never reaches a user who declined.
        forceShowClaimDialog = forceShowClaimDialog && !isOptedOut();

        if (forceShowClaimDialog)
            Logger.info("Force-showing claim badges dialog");
        else if (!super.shouldShow(activity))
            return false;

        // Only a guest user continues; any other user is logged and the method returns false.
        if (!app.getCurrentUser().isGuest())
            logSkip("to unregistered user");
        else {
            SQLiteDatabase db =
                    DatabaseProvider.getDatabase();
            List<BadgeNotification> notifications = BadgeNotification.loadForGuest(db);
            Logger.info("BadgeNotification.size: " + notifications.size());
            // The dialog is requested only when at least one guest notification exists, and only
            // that path returns true.
            if (notifications.isEmpty())
                logSkip("due to no badges");
            else {
                DialogHelper.showDialog(activity,
                        18,
                        BadgeHostActivity.createArguments(notifications));
                return true;
            }
        }

        return false;
    }

    @Override
    protected int getRate() {
        return 3;
    }
}
