/*
 * Result callback for connecting Facebook: once the connection completes it logs the event and
 * starts the Facebook login on LoginActivity.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.facebook.ResultCallback;
import com.talmelio.android.util.Logger;

class FacebookConnectCallback extends ResultCallback {
    final LoginActivity activity;


    FacebookConnectCallback(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Logger.info("Facebook connected!");
        activity.startFacebookLogin();
    }


    @Override
    public void onError(Throwable e) {
        // errors are ignored
    }
}
