/*
 * Prompt rule created with the name ratenag, whose shouldShow both decides and acts. If the
 * PromptRule base check passes and the game manager reports hasRatedGames, it shows dialog 5 and
 * returns true. Otherwise it returns false, logging a skip in the second case. Its rate comes from
 * ArcadeConfig.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.DialogHelper;

class RateNagPrompt extends PromptRule {

    public RateNagPrompt() {
        super("ratenag");
    }

    @Override
    public boolean shouldShow(Activity activity) {
        boolean rc = false;
        boolean superRc = super.shouldShow(activity);
        if (superRc) {
            if (!app.getGameManager().hasRatedGames()) {
                logSkip("due to no unrated games");
            } else {
                DialogHelper.showDialog(activity, 5);
                rc = true;
            }
        }
        return rc;
    }

    @Override
    protected int getRate() {
        return ArcadeConfig.getInstance().getRateIntervalMinutes();
    }
}
