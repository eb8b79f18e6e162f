/*
 * Home handler that records a signin event and starts LoginActivity for a result, using
 * R.id.requestCode_default_sign_in as the request code so Home can tell this result apart when it
 * comes back.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.kongarcade.R;

class HomeSignInClickListener implements View.OnClickListener {
    final Home home;

    HomeSignInClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        this.home.app.trackEvent("Home", "NavButtons", "signin");
        Intent login = new Intent(this.home, LoginActivity.class);
        this.home.startActivityForResult(login, R.id.requestCode_default_sign_in);
    }
}
