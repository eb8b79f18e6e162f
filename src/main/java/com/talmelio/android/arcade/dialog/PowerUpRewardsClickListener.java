/*
 * Settings button handler for the rewards link. When the user manager says reauthentication is
 * needed, it starts LoginActivity with a notification message and the reauthenticate flag.
 * Otherwise it records a ButtonClicked event and opens Browse at the /poweruprewards path. Only
 * the second branch tracks an event.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.Browse;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

class PowerUpRewardsClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    PowerUpRewardsClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.app.getUserManager().needsReauthenticate()) {
            final Intent intent = new Intent(dialog.activity,
                    LoginActivity.class);
            intent.putExtra("notification", StringUtils
                    .getString(R.string.reauthenticate_login_message));
            intent.putExtra("reauthenticate", true);
            dialog.activity.startActivity(intent);
        } else {
            dialog.app.trackEvent("PowerUpRewards", "ButtonClicked");
            final Intent intent = new Intent(dialog.activity,
                    Browse.class);
            intent.putExtra("path", "/poweruprewards");
            dialog.activity.startActivity(intent);
        }
    }
}
