/*
 * Adapts the Elmelia SDK to PrerollAd. The constructor reads the ad unit from the build's ad
 * config, initializes the SDK at most once per process, registers a listener for this instance and
 * requests an in-app ad object. An empty ad unit leaves mAd null. fetch then runs ElmeliaFetchTask
 * in the background, and once isReady holds, displayIfAvailable shows the ad.
 */
package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.adconfig.AdConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.tasks.TaskRunner;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOAdObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class ElmeliaPrerollAd extends PrerollAd {
    /**
     * Static, so SDK initialization happens only once per process; each instance then registers
     * itself as the listener.
     */
    private static final AtomicBoolean sInitialized = new AtomicBoolean(false);
    final AtomicBoolean mIsFetching = new AtomicBoolean(false);
    final VDOAdObject mAd;

    public ElmeliaPrerollAd(Context context) {
        super(context);

        Context appContext = context.getApplicationContext();

        // The class lock keeps initialize ahead of any setListener call across threads; the atomic
        // flag alone would let a second constructor register a listener before the first finishes
        // initializing.
        synchronized (ElmeliaPrerollAd.class) {
            AdConfig adConfig = ((ArcadeApplication) appContext.getApplicationContext()).getBuildManager().getAdConfig();

            String adUnit = adConfig.getAdUnit(AdSlot.ELMELIA_PREROLL);
            if (StringUtils.isEmpty(adUnit)) {
                Logger.debug("PrerollAd: Elmelia disabled");
                // mAd is final, so every path must assign it; null marks the network as disabled.
                mAd = null;
                return;
            }
            if (sInitialized.compareAndSet(false, true)) {
                Logger.debug("PrerollAd: Initializing Elmelia");
                VDO.initialize(adUnit, appContext);
            }
            // The SDK holds one listener, so this replaces the one that any earlier instance
            // registered.
            VDO.setListener(new ElmeliaAdListener(this));
        }

        mAd = VDO.requestInApp(appContext);
    }

    @Override
    public void fetch(Context context) {
        // Only one background load runs at a time. ElmeliaFetchTask clears the flag when loadAd
        // returns.
        if (mAd != null && !isReady() && mIsFetching.compareAndSet(false, true)){
            TaskRunner.execute(new ElmeliaFetchTask(this));
        } else if (mAd == null) {
            // Without an ad object, onNoAd is sent at once so that the provider can try its next
            // candidate instead of waiting for its timeout.
            onNoAd();
        }
    }

    @Override
    public boolean isReady() {
        // A playing ad counts as not ready, so it is neither shown again nor reloaded while it is
        // on screen.
        return mAd != null && !mAd.isAdPlaying() && mAd.isAdReady();
    }

    @Override
    public boolean isOrientationAgnostic() {
        // Returning true lets the manager show this ad in either activity orientation without
        // launching a stub activity.
        return true;
    }

    @Override
    public boolean displayIfAvailable(Activity activity) {
        boolean displayed = isReady();

        if (displayed) {
            Logger.debug("PrerollAd: Displaying Elmelia Ad");
            mAd.displayAd();
        }

        return displayed;

    }
}
