/*
 * Loads the favorite game ids of the user that ManageGames reports through getUsername, in the
 * background, and merges them into the activity's userProfile on the main thread before refreshing
 * the list. The background step fills a private set from the favorite_mobile_game_ids array of the
 * JSON reply and returns the API result; the main-thread step adds the set to userProfile and
 * calls refreshList unless the activity is finishing.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;

import java.util.HashSet;
import java.util.Set;

class GetFavoritesTask extends AsyncTask<Void, Void, ApiResult> {
    final ManageGames games;
    /**
     * Written only in the background step and read only afterwards on the main thread; stays empty
     * when the request fails or the reply has no JSON object.
     */
    private Set<Long> favoriteIds;


    GetFavoritesTask(final ManageGames games) {
        this.favoriteIds = new HashSet<Long>();
        this.games = games;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadFavorites(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onFavoritesLoaded(result);
    }

    protected ApiResult loadFavorites(Void... params) {
        ApiClient apiClient = ApiClient.getInstance();
        String username = this.games.getUsername();
        Logger.debug("GetUserFavoriesTask.doInBackground() " + username);
        ApiResponse result = apiClient.get("/accounts/" + username + "/favorites.json");
        Logger.debug("GetUserFavoriesTask - result =" + result.getResult());
        org.json.JSONObject data = result.getJsonObject();
        if (result.isSuccessful() && data != null) {
            this.favoriteIds.addAll(JsonUtil.toLongList(data.optJSONArray("favorite_mobile_game_ids")));
        }

        // return the result to update the UI
        return result.getResult();
    }

    protected void onFavoritesLoaded(ApiResult result) {
        super.onPostExecute(result);
        // The returned result is not checked here, so after a failed request the empty set is
        // added and the list is refreshed anyway.
        if (!this.games.isFinishing()) {
            this.games.userProfile.addIds(this.favoriteIds);
            Logger.debug("setting favorites collection and populating list");
            this.games.refreshList();
        }
    }
}
