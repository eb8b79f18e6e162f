package com.talmelio.android.arcade.rating;

import android.app.Activity;
import android.os.AsyncTask;

import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

/**
 * Loads a game's summary for the game screen: GET /games/<developer>/<slug>/mobile_summary.json,
 * with the challenger's user id (if any) and the game's active statistic. Stores the user's rating
 * and favourite from it, and updates the game first when the server has a newer version. The
 * statistics handle is the caller's; the summary needs no more than the game's active statistic.
 */
public class GameSummaryTask extends AsyncTask<Void, Void, GameSummary> {

    private final DetailedGame game;
    private final long challengeId;
    private final Activity activity;
    private final GameSummaryListener listener;
    private boolean reload;

    public GameSummaryTask(DetailedGame game, long challengeId, UserStatistics statistics, Activity activity,
            GameSummaryListener listener) {
        this.game = game;
        this.challengeId = challengeId;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected GameSummary doInBackground(Void... voids) {
        StringBuilder path = new StringBuilder(game.getIconUri().toString()).append("/mobile_summary.json?challenger_id=")
            .append(challengeId);
        Statistic stat = game.getActiveStatistic();
        if (stat != null) {
            path.append("&statistic_id=").append(stat.getStatisticId());
        }

        ApiResponse response = ApiClient.getInstance().get(path.toString());
        org.json.JSONObject json = response.isSuccessful() ? response.getJsonObject() : null;
        if (json == null) {
            Logger.warn("game summary not loaded: " + response.getResult());
            return null;
        }

        GameSummary summary = new GameSummary(json);
        game.getDataStore(true).updateFromServer(summary);

        if (summary.getLatestVersion() > game.getGameVersion()) {
            game.checkForUpdates();
            reload = true;
        }
        return summary;
    }

    @Override
    protected void onPostExecute(GameSummary summary) {
        if (activity.isFinishing()) {
            return;
        }
        listener.onSummaryLoaded(summary != null ? summary : new GameSummary(), reload);
    }
}
