/*
 * Posted to the UI thread by FavoriteCallback. It shows dialog 21 on the GameInfo activity through
 * DialogHelper.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.DialogHelper;

class FavoriteTipRunnable implements Runnable {
    final FavoriteCallback callback;

    FavoriteTipRunnable(FavoriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogHelper.showDialog(callback.info, 21);
    }
}
