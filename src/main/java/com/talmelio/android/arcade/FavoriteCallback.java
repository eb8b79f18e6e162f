/*
 * Handles the server's reply to marking the game a favorite. On success it stores the returned
 * favorite id in the game's data store and, the first time only, posts the favorite tip. The first
 * time is tracked by a preference flag. onComplete refreshes the favorite button without checking
 * the result.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;

import org.json.JSONObject;

class FavoriteCallback extends SubmitCallback {
    final GameInfo info;

    FavoriteCallback(GameInfo info) {
        this.info = info;
    }

    @Override
    public ApiResult onResponse(ApiResponse response, Bundle params) {
        if (response.isSuccessful()) {
            Logger.warn("result: " + response.getText());
            JSONObject json = response.getJsonObject();

            if (null != json) {
                // A reply lacking favorite_id stores -1.
                info.game.getDataStore(true).setFavoriteId(json.optInt("favorite_id", -1));

                // show the tutorial if the user hasn't seen it yet
                SharedPreferences prefs = info.application.getPreferences();
                // The flag is committed before the tip is posted, so later favorites skip the tip
                // even if the dialog never shows.
                if (!prefs.getBoolean("favorite_tip_shown", false)) {
                    prefs.edit().putBoolean("favorite_tip_shown", true).commit();
                    // run the tip on the UI thread
                    info.runOnUiThread(new FavoriteTipRunnable(this));
                }
            }
        }

        return response.getResult();
    }

    @Override
    public void onComplete(Activity activity, ApiResult result, Bundle params) {
        info.updateFavoriteButton();
    }
}
