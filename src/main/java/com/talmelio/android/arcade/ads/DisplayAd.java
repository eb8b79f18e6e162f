/*
 * An activity with no content of its own that waits until the device orientation suits the
 * subclass. The two landscape subclasses want landscape and the others want portrait, and a square
 * or undefined orientation always counts as a match. On the first match it calls canShowAd once
 * and finishes if that returns false. The check runs on each configuration change and each time
 * the window gains focus. Any focus gain after that single attempt finishes the activity.
 */
package com.talmelio.android.arcade.ads;

import android.content.res.Configuration;
import android.os.Bundle;

import com.talmelio.android.arcade.ArcadeActivity;

/**
 * Activity that shows a display ad once the screen orientation matches.
 */
public class DisplayAd extends ArcadeActivity {

    /**
     * Set on the first orientation match and never cleared, so canShowAd is tried only once.
     */
    private boolean handled = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        finishIfMismatched();
    }

    private boolean matchesOrientation() {
        boolean wantLandscape = this instanceof DisplayAdLandscape || this instanceof DisplayAdSensorLandscape;
        int deviceOrientation = getResources().getConfiguration().orientation;

        return deviceOrientation == (wantLandscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT)
                || deviceOrientation == Configuration.ORIENTATION_SQUARE
                || deviceOrientation == Configuration.ORIENTATION_UNDEFINED;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {

            if (handled) {
                // After the attempt, the window getting focus again ends the activity.
                finish();
            } else {
                finishIfMismatched();
            }
        }
    }

    private void finishIfMismatched() {
        if (matchesOrientation() && !handled) {
            handled = true;

            // display failed, exit
            if (!canShowAd()) {
                // Finishes only when canShowAd reports the ad could not be shown.
                finish();
            }
        }
    }
}
