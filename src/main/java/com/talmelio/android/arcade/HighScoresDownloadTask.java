/*
 * Background job that fetches high scores for one statistic of the current game and caches them on
 * the HighScores screen. It skips the request when the cache already has that statistic, queries
 * the API otherwise, records the outcome in downloaded, then posts a
 * HighScoresDownloadFinishedTask to the UI thread so the screen can show scores or an error.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

import org.json.JSONObject;

class HighScoresDownloadTask implements Runnable
{
    final HighScores scores;
    final Statistic statistic;

    /**
     * Written on the worker thread and read by HighScoresDownloadFinishedTask on the UI thread;
     * volatile makes the write visible there.
     */
    volatile boolean downloaded;

    public HighScoresDownloadTask(HighScores scores, Statistic statistic)
    {
        this.scores = scores;
        this.statistic = statistic;
    }

    @Override
    public void run()
    {
        if (!scores.scoresCache.containsKey(statistic))
        {
            downloaded = false;

            ApiClient client = ApiClient.getInstance();

            // Stays empty for guests and when no effective user id exists, so the query then has
            // no friend_id parameter.
            String friendStr = "";

            if (!scores.currentUser.isGuest())
            {
                String friendId = scores.app.getTracker().getEffectiveUserId();

                if (friendId != null)
                {
                    friendStr = "&friend_id=" + friendId;
                }
            }

            // E.g. game 7, statistic 3 and friend id 42 request
            // /high_scores.json?game_id=7&statistic_id=3&friend_id=42.
            ApiResponse response = client.get(
                    "/high_scores.json?game_id=" + scores.currentGame.getGameId()
                            + "&statistic_id=" + statistic.getStatisticId()
                            + friendStr);

            // Only a successful response whose JSON has success true is cached; anything else
            // leaves downloaded false, which the finish task reports with a dialog.
            if (response.isSuccessful())
            {
                JSONObject json = response.getJsonObject();

                if (json != null && json.optBoolean("success", false))
                {
                    Logger.debug("High scores downloaded successfully!");
                    scores.scoresCache.put(statistic, new HighScoresData(json));
                    downloaded = true;
                }
            }
        }
        else
        {
            Logger.debug("High Scores download for "
                    + statistic.getName() + " skipped, scores already exist");

            // A cached result counts as downloaded, so the finish task just refreshes the display.
            downloaded = true;
        }

        scores.runOnUiThread(new HighScoresDownloadFinishedTask(this));
    }
}
