/*
 * Loads the friends' high score list for the dialog's game and active statistic in the background.
 * The progress bar is shown before the fetch and hidden afterward. A non-null result is stored on
 * the dialog and rendered by populateFriends, while null closes the dialog with an error toast.
 * The overridden AsyncTask callbacks only forward to the named methods.
 */
package com.talmelio.android.arcade.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talmelio.android.arcade.data.highscores.HighScoreLists;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;

class FriendScoresTask extends AsyncTask<Void, Void, HighScoreLists> {
  final ShareChallengeDialog dialog;

  FriendScoresTask(ShareChallengeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    dialog.progressBar.setVisibility(View.VISIBLE);
  }

  protected HighScoreLists loadFriendScores(Void... params) {
    return HighScoreLists.fetch(dialog.game,
        dialog.game.getActiveStatistic(), true);
  }

  protected void onFriendScoresLoaded(HighScoreLists result) {
    super.onPostExecute(result);

    dialog.progressBar.setVisibility(View.INVISIBLE);

    if (result != null) {
      dialog.friendScores = result;
      dialog.populateFriends(result);
    } else {
      // Dismiss the dialog and notify the user of the problem
      DialogHelper.dismissDialog(dialog);
      Toast.makeText(dialog.activity, R.string.share_challenge_error, 5000).show();
    }
  }

  protected void onLoadCancelled(HighScoreLists result) {
    super.onCancelled(result);
  }

  /**
   * A task cancelled by showChallenge or onStop lands here instead of onPostExecute, so stale
   * scores never reach the dialog.
   */
  @Override
  protected void onCancelled(HighScoreLists result) {
    onLoadCancelled(result);
  }

  @Override
  protected HighScoreLists doInBackground(Void... params) {
    return loadFriendScores(params);
  }

  @Override
  protected void onPostExecute(HighScoreLists result) {
    onFriendScoresLoaded(result);
  }
}
