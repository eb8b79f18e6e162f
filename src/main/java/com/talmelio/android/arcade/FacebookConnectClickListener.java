/*
 * Click handler that records a Facebook Connect analytics event and then starts the Facebook login
 * on LoginActivity.
 */
package com.talmelio.android.arcade;

import android.view.View;

class FacebookConnectClickListener implements View.OnClickListener {
    final LoginActivity activity;


    FacebookConnectClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getArcadeApplication().trackEvent("Facebook", "Connect");
        activity.startFacebookLogin();
    }
}
