package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;

import com.greystripe.android.sdk.GSSDK;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.adconfig.AdSlot;

/**
 * PrerollAd wrapper for Greystripe ads
 */
public class GreystripePrerollAd extends PrerollAd {

    private static volatile GSSDK gSDKInstance = null;

    /**
     * Constructor for Greystripe Ads
     *
     * @param context passed context
     */
    public GreystripePrerollAd(Context context) {
        super(context);

        // Instantiate the SDK here if not already, return lightly otherwise
        initialize(context);
    }

    /**
     * Initialize the Greystripe SDK if it's not already started.
     *
     * @param context application context
     */
    public static synchronized void initialize(Context context) {
        if (gSDKInstance == null) {
            ArcadeApplication application = ((ArcadeApplication) context.getApplicationContext());

            String greyStripeId = application.getBuildManager().getAdConfig().getAdUnit(AdSlot.GREYSTRIPE_PREROLL);
            gSDKInstance = GSSDK.initialize(application, greyStripeId);
        }
    }


    // fetch ad
    @Override
    public void fetch(Context context) {
        // no fetching necessary
    }

    // display ad
    @Override
    public boolean displayIfAvailable(Activity activity) {
        return super.displayIfAvailable(activity) && gSDKInstance.displayAd(activity);
    }

    // return whether ad is ready to display
    @Override
    public boolean isReady() {
        return gSDKInstance.isAdReady();
    }

    @Override
    public boolean isOrientationAgnostic() {
        return true;
    }
}
