/*
 * Counterpart to FavoriteCallback for removing a favorite. A successful response clears the
 * favorite in the game's data store, and onComplete refreshes the favorite button without checking
 * the result.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;

class UnfavoriteCallback extends SubmitCallback {
    final GameInfo info;

    UnfavoriteCallback(GameInfo info) {
        this.info = info;
    }

    @Override
    public ApiResult onResponse(ApiResponse response, Bundle params) {
        if (response.isSuccessful()) {
            info.game.getDataStore(true).clearFavorite();
        }

        return response.getResult();
    }

    @Override
    public void onComplete(Activity activity, ApiResult result, Bundle params) {
        info.updateFavoriteButton();
    }
}
