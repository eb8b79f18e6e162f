package com.talmelio.android.arcade.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talmelio.android.arcade.data.highscores.HighScores2;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;

class FriendScoresTask extends AsyncTask<Void, Void, HighScores2> {
  final ShareChallengeDialog dialog;

  FriendScoresTask(ShareChallengeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    dialog.progressBar.setVisibility(View.VISIBLE);
  }

  protected HighScores2 loadFriendScores(Void... params) {
    return HighScores2.fetch(dialog.game,
        dialog.game.getActiveStatistic(), true);
  }

  protected void onFriendScoresLoaded(HighScores2 result) {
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

  protected void onLoadCancelled(HighScores2 result) {
    super.onCancelled(result);
  }

  @Override
  protected void onCancelled(HighScores2 result) {
    onLoadCancelled(result);
  }

  @Override
  protected HighScores2 doInBackground(Void... params) {
    return loadFriendScores(params);
  }

  @Override
  protected void onPostExecute(HighScores2 result) {
    onFriendScoresLoaded(result);
  }
}
