/*
 * Obtains a challenge URL for the current user and game, then launches an external share intent
 * with it. In the background it reuses a locally cached short URL, or creates a challenge on the
 * server, fetches its bit.ly URL and caches it. A null result falls back to buildChallengeUrl.
 * launchShareIntent is called from shareWith and again when the URL is ready, and acts only on the
 * call where both are present.
 */
package com.talmelio.android.arcade.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.talmelio.android.arcade.data.challenge.ChallengeRequest;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiRequests;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class ShareLinkTask extends AsyncTask<Void, Void, String> {
  final ShareChallengeDialog dialog;
  /**
   * Chosen activity, set only through shareWith. It stays null on the Talmelio and Facebook paths,
   * so no intent is launched there.
   */
  private ResolveInfo target;
  private ShareType channel;
  /**
   * Set on the UI thread after the background fetch; while it is null, launchShareIntent only logs
   * and waits.
   */
  private String shortUrl;

  public ShareLinkTask(ShareChallengeDialog dialog) {
    this.dialog = dialog;
  }

  void shareWith(ResolveInfo selected, ShareType shareType) {
    this.target = selected;
    this.channel = shareType;
    launchShareIntent();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    dialog.progressBar.setVisibility(View.VISIBLE);
  }

  protected String fetchShortUrl(Void... params) {
    long userId = dialog.app.getCurrentUser().getId();
    long statisticId = dialog.game.getActiveStatistic().getStatisticId();
    String bitlyUrl = null;

    Map<String, String> postParams = new HashMap<String, String>();
    // -1 means no challenge was created; only an id above 0 leads to the URL fetch.
    long challengeId = -1;

    // Try looking up the short URL locally
    ChallengeRequest request = ChallengeRequest.find(DatabaseProvider.getDatabase(),
        userId, dialog.game.getGameId());
    if (request != null) {
      bitlyUrl = request.getBitlyUrl();
      Logger.info("retrieved short URL: " + bitlyUrl);
    } else {
      // Generate a challenge w/short URL using a new challenge
      postParams.put("challenge[sites]", "bitly");
      postParams.put("challenge[statistic_id]", Long.toString(statisticId));

      ApiResponse resp = ApiClient.getInstance()
          .post("/mobile_challenges.json", postParams);

      Logger.debug("ChallengeResult result : "
                  + resp.getText());

      if (resp.isSuccessful()) {
        JSONObject jsonObject = resp.getJsonObject();
        // The body's success flag must be true as well as the response being successful; otherwise
        // challengeId stays -1.
        if (jsonObject != null && jsonObject.optBoolean("success", false)) {
          challengeId = jsonObject.optLong("challenge_id", -1L);
        }
      }

      // If a challenge was created, retrieve the bit.ly URL
      if (challengeId > 0) {
        String path = "/mobile_challenges/" + challengeId + ".json";
        // A second request reads the bitly_url field of the newly created challenge.
        resp = ApiRequests.fetch(path, "bitly_url");

        if (resp.isSuccessful()) {
          JSONObject jsonObject = resp.getJsonObject();
          if (jsonObject != null && jsonObject.optBoolean("success", false)) {
            bitlyUrl = jsonObject.optString("bitly_url", null);

            // Cache the short URL locally
            if (bitlyUrl != null) {
              // Only a non-null URL is cached, so a failed fetch is tried again on the next share.
              Logger.info("storing short url: " + bitlyUrl);
              ChallengeRequest cr = new ChallengeRequest(userId,
                  dialog.game.getGameId(), bitlyUrl);
              cr.save(DatabaseProvider.getDatabase());
            }
          }
        }
      }
    }

    // null on every failure path; onShortUrlReady then substitutes the long URL.
    return bitlyUrl;
  }

  protected void onShortUrlReady(String result) {
    super.onPostExecute(result);

    dialog.progressBar.setVisibility(View.INVISIBLE);
    // Because of this fallback, shortUrl is never null after this point, so only a missing target
    // can hold back the intent.
    shortUrl = result == null ? dialog.buildChallengeUrl() : result;
    launchShareIntent();
  }

  /** Launch the appropriate intent choice */
  void launchShareIntent() {
    if (shortUrl != null && target != null) {
      // Launch the appropriate intent
      User user = dialog.app.getCurrentUser();

      // OTHER uses ACTION_SEND; email and SMS use ACTION_SENDTO with the mailto: or smsto: data
      // set below.
      Intent intent = new Intent(ShareType.OTHER.equals(channel) ?
          Intent.ACTION_SEND : Intent.ACTION_SENDTO);
      // An explicit component sends the intent straight to the app picked in the chooser rather
      // than letting the system choose.
      if (target.activityInfo != null) {
        intent.setComponent(new ComponentName(target.activityInfo.packageName,
            target.activityInfo.name));
      }

      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT,
          StringUtils.getString(R.string.share_challenge_email_subject));

      // Only EMAIL, SMS and OTHER add a body; any other type gets just the subject.
      switch (channel) {
        case EMAIL: {
          intent.setData(Uri.parse("mailto:"));
          Statistic activeStatistic = dialog.game.getActiveStatistic();
          intent.putExtra(Intent.EXTRA_TEXT,
              StringUtils.getString(R.string.share_challenge_email_body, new Object[]{}));
          break;
        }
        case SMS: {
          intent.setData(Uri.parse("smsto:"));
          intent.putExtra("sms_body",
              StringUtils.getString(R.string.challenge_sms_message, new Object[]{}));
          break;
        }
        case OTHER: {
          intent.putExtra(Intent.EXTRA_TEXT,
              StringUtils.getString(R.string.share_challenge_default, new Object[]{}));
          break;
        }
      }

      dialog.activity.startActivity(intent);
      // The challenge dialog closes once the external app has been started.
      dialog.dismiss();
    } else {
      Logger.info("waiting for UI or background task");
    }
  }

  @Override
  protected String doInBackground(Void... params) {
    return ShareLinkTask.this.fetchShortUrl(params);
  }

  @Override
  protected void onPostExecute(String result) {
    onShortUrlReady(result);
  }
}
