/*
 * Prompt rule that decides when to nag a signed-in user into sharing a challenge from the game
 * info screen. When it decides yes, it shows the challenge dialog itself, and its repeat interval
 * comes from ArcadeConfig.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.arcade.GameInfo;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

class ChallengeNagPrompt extends PromptRule {
  public ChallengeNagPrompt() {
    super("challenge_nag");
  }

  @Override
  protected int getRate() {
    return 0;
  }

  @Override
  protected int getIntervalMinutes() {
    return ArcadeConfig.getInstance().getChallengeNagMinutes();
  }

  @Override
  public boolean shouldShow(Activity activity) {
    boolean show = false;

    // The base rule's throttling is checked first, so none of the checks below run when it
    // declines.
    if (super.shouldShow(activity)) {

      if (activity instanceof GameInfo) {
        GameInfo gameInfo = (GameInfo) activity;

        User user = app.getCurrentUser();
        if (!user.isGuest()) {
          DetailedGame game = gameInfo.getGame();
          // The pending challenge is removed before the score check, and because of the &&, the
          // average score is read only when a removal succeeded. A removal with an average below
          // 2.5 uses up the pending challenge without showing anything.
          if (user.removePendingChallenge(game.getActiveStatistic()) && game.getAverageScore() >= 2.5) {

            show = true;
            Logger.debug("Showing challenge_nag");
            // createArgs(true) makes showChallenge use the new high score title and the opt-out
            // handling.
            DialogHelper.showDialog(activity, 47,
                ShareChallengeDialog.createArgs(true));
          }
        }
      } else {
        Logger.verbose("Challenge Dialog only appears in Game Info activity");
      }
    }

    return show;
  }
}
