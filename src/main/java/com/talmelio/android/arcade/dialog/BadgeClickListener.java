/*
 * Click handler that sends a tap to the badge screen, using the activity held by its
 * BadgeHostActivity.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.BadgeBrowser;
import com.talmelio.android.util.DialogHelper;

class BadgeClickListener implements View.OnClickListener {
    BadgeHostActivity owner;

    BadgeClickListener(BadgeHostActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When the host is already a BadgeBrowser, it shows dialog 13 through DialogHelper instead
        // of starting a second BadgeBrowser. Any other activity launches BadgeBrowser through
        // ArcadeApplication.launchActivity.
        if (owner.activity instanceof BadgeBrowser) {
            DialogHelper.showDialog(owner.activity, 13);
        } else {
            final Intent launchIntent = new Intent(owner.activity,
                    BadgeBrowser.class);
            ArcadeApplication.launchActivity(owner.activity, launchIntent);
        }
    }
}
