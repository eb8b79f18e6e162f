/*
 * Sends a challenge on the active statistic to one chosen friend. The POST to the challenges
 * endpoint runs in the background. The UI thread then shows a success or failure toast based on
 * the returned result and closes the challenge dialog either way.
 */
package com.talmelio.android.arcade.dialog;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class SendChallengeTask extends AsyncTask<Void, Void, ApiResult> {
  final ShareChallengeDialog dialog;
  private FriendList.Entry entry;

  public SendChallengeTask(ShareChallengeDialog dialog,
      FriendList.Entry entry) {
    this.dialog = dialog;
    this.entry = entry;
  }

  protected ApiResult sendChallenge(Void... params) {
    long statisticId = dialog.game.getActiveStatistic().getStatisticId();
    Map<String, String> postParams = new HashMap<String, String>();
    // Both ids are sent as decimal strings under the challenge[...] form field names.
    postParams.put("challenge[recipient_id]", Long.toString(entry.getId()));
    postParams.put("challenge[statistic_id]", Long.toString(statisticId));

    ApiResponse resp = ApiClient.getInstance()
        .post("/mobile_challenges.json", postParams);

    Logger.debug("ChallengeResult result : "
        + resp.getText());

    // The raw response text is only logged; its parsed result is what onPostExecute receives.
    return resp.getResult();
  }

  protected void showSendResult(ApiResult result) {
    if (result.isSuccessful()) {
      Logger.info("ChallengeTask - succuess");
      Toast.makeText(dialog.activity,
          StringUtils.getString(R.string.challenge_send_success, new Object[]{}),
          5000).show();
    } else {
      Logger.info("ChallengeTask - failure");
      Toast.makeText(dialog.activity,
          R.string.challenge_send_error, 5000).show();
    }

    // Dismissal follows both outcomes, so a failed send does not leave the dialog open for a
    // retry.
    dialog.dismiss();
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return sendChallenge(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    showSendResult(result);
  }
}
