/*
 * When MoPub reports a failure through this callback, the shared TalmelioAdView is hidden. If its
 * adSizeStyle is 2, the style is set to 0, the MoPub view is pointed at the banner ad unit from
 * the app's ad config, and a() is called on it.
 */
package com.talmelio.android.arcade.widgets;

import android.view.View;

import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.util.Logger;
import com.mopub.mobileads.MoPubView;

class AdFailedListener
implements com.mopub.mobileads.o
{
    final TalmelioAdView adView;
    final MoPubView mopubView;
    
    AdFailedListener(TalmelioAdView adView, MoPubView view)
    {
        this.adView = adView;
        this.mopubView = view;
    }

    @Override
    public void a(MoPubView view)
    {
        Logger.debug("Ad Failed");
        adView.setVisibility(View.GONE);
        if (adView.adSizeStyle == 2)
        {
            Logger.debug("Leaderboard ad failed, reverting to banner");
            // Setting the style to 0 before calling a() means a second failure only hides the
            // view, so the fallback runs at most once.
            adView.adSizeStyle = 0;
            mopubView.setAdUnitId(adView.app.getBuildManager().getAdConfig().getAdUnit(AdSlot.MOPUB_BANNER));
            mopubView.a();
        }
    }
}
