/*
 * Rule that decides whether to show the high-scores prompt. After the base checks pass, it
 * requires an initialized application with a user manager, a guest user and at least one recent
 * game. It then opens the dialog itself, passing the recent-games summary as a bundle.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.arcade.data.user.RecentGamesSummary;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

public class HighScoresNagRule extends PromptRule {
    public HighScoresNagRule() {
        super("high_scores_nag");
    }

    public boolean shouldShow(Activity activity) {
        // The base check must run first because it also sets app, which every later step reads.
        if (super.shouldShow(activity)) {
            if (app.isInitialized() && app.getUserManager() != null)
            {
                if (!app.getCurrentUser().isGuest())
                {
                    logSkip("due to registered user");
                } else
                {
                    RecentGamesSummary summary = app.getUserManager().getRecentGames();
                    if (summary != null && summary.getNumGames() > 0)
                    {
                        Logger.info("Showing high_scores_nag");
                        DialogHelper.showDialog(activity, 32, summary.toBundle());
                        return true;
                    } else
                    {
                        logSkip("due to no scores");
                    }
                }
            } else
            {
                logSkip("due to uninitialized application");
            }
        }
        return false;
    }
}
