/*
 * Shows a Brightroll preroll ad. fetch reads the player id from the ad config, parses it as an
 * int, gives this object and the id to a new SDK object, and stores it in mAd. adFetched marks it
 * ready, and adFetchFailed drops it and reports onNoAd. displayIfAvailable takes the ad out of mAd
 * before showing it, so the next fetch starts a new one. getAdContext returns the application
 * context stored by fetch or the activity stored by display.
 */
package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.adconfig.AdConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.util.Logger;

/**
 * Preroll Ad wrapper for Brightroll ads
 */
public class BrightrollPrerollAd extends PrerollAd implements com.brightroll.androidsdk.d {

    /**
     * volatile makes writes from the callbacks and from displayIfAvailable visible to all threads
     * reading it.
     */
    private volatile com.brightroll.androidsdk.a mAd;
    private Context mContext;

    /**
     * Meaningful only while mAd is set, because isReady requires both.
     */
    private boolean mReady = false;

    /**
     * Constructor for Brightroll Ads
     *
     * @param context passed context
     */
    public BrightrollPrerollAd(Context context) {
        super(context);
    }

    @Override
    public void fetch(Context context) {
        mContext = context.getApplicationContext();

        // fetch only once
        if (mAd == null) {
            Logger.info("Fetching Brightroll Ad");

            ArcadeApplication application = ((ArcadeApplication) mContext.getApplicationContext());
            AdConfig adConfig = application.getBuildManager().getAdConfig();
            String brightrollPlayerId = adConfig.getAdUnit(AdSlot.BRIGHTROLL_PREROLL);

            // A missing id creates no ad, which the check below reports as onNoAd.
            if (brightrollPlayerId != null) {
                try {
                    int playerId = Integer.parseInt(brightrollPlayerId);

                    // we don't know if the ad is ready yet
                    mReady = false;

                    com.brightroll.androidsdk.a ad = new com.brightroll.androidsdk.a();
                    ad.a(this);
                    ad.a(playerId);
                    ad.b();
                    mAd = ad;
                } catch (NumberFormatException ex) {
                    // A non-numeric id is logged and leaves mAd null, which the check below
                    // reports as onNoAd.
                    Logger.error("NumberFormatException parsing brightroll id: " + brightrollPlayerId, ex);
                }
            }

        }

        // Reports onNoAd when no ad was created or a failure cleared it; an ad still pending from
        // an earlier fetch is left alone.
        if (mAd == null) {
            onNoAd();
        }
    }

    @Override
    public boolean displayIfAvailable(Activity activity) {
        mContext = activity;
        if (isReady()) {
            // Clearing mAd before showing keeps a second call from showing the same ad.
            com.brightroll.androidsdk.a ad = mAd;
            mAd = null;

            if (ad != null) {
                ad.c();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return mAd != null && mReady;
    }

    @Override
    public void adFetched(com.brightroll.androidsdk.a canPlayAd) {
        Logger.info("Brightroll ad fetch successful");
        mReady = true;
    }

    @Override
    public void adFetchFailed(com.brightroll.androidsdk.a canPlayAd) {
        Logger.info("Brightroll ad fetch failed");
        mAd = null;
        onNoAd();
    }

    @Override
    public Context getAdContext() {
        // Returns the application context after fetch and the activity after displayIfAvailable.
        return mContext;
    }

    @Override
    public boolean isOrientationAgnostic() {
        return true;
    }
}
