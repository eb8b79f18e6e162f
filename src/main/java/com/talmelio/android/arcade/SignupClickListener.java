/*
 * Opens the Browse activity on the account signup path with a signup flag, passing the device id
 * and, when the tracker has an effective user id, a referrer_id query parameter.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.util.AppInfo;

class SignupClickListener implements View.OnClickListener {
    final LoginActivity activity;


    SignupClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent browse = new Intent(activity, Browse.class);
        String deviceId = AppInfo.getDeviceId();
        String referrerId = activity.app.getTracker().getEffectiveUserId();
        // With device id D and referrer R the path becomes
        // /accounts/new?mobile_device_id=D&referrer_id=R; without a referrer it ends after D.
        String referrerQuery = (referrerId != null) ? "&referrer_id=" + referrerId : "";
        browse.putExtra("path", "/accounts/new?mobile_device_id=" + deviceId + referrerQuery);
        browse.putExtra("signup", true);

        activity.startActivity(browse);
    }
}
