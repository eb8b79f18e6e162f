/*
 * Listens to Google ad events for a TalmelioAdView and logs each one. Only a failed receive
 * changes state. If adSize differs from com.google.ads.f.a, adSize is set to that value, the ad is
 * cleared and loaded again.
 */
package com.talmelio.android.arcade.widgets;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.talmelio.android.util.Logger;

class GoogleAdListener
implements AdListener
{
    final TalmelioAdView adView;
    
    GoogleAdListener(TalmelioAdView adView)
    {
        this.adView = adView;
    }

    @Override
    public void onReceiveAd(Ad ad)
    {
        Logger.verbose("ad received");
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, com.google.ads.d error)
    {
        Logger.verbose("ad failed: " + error);
        if(adView.adSize != com.google.ads.f.a)
        {
            // adSize is changed before reloading, so a failure at com.google.ads.f.a does not
            // trigger another reload.
            adView.adSize = com.google.ads.f.a;
            Logger.warn("failed to load ad. switching to banner");
            adView.clearAd();
            adView.loadAd();
        }
    }

    @Override
    public void onPresentScreen(Ad ad)
    {
        Logger.verbose("ad present");
    }

    @Override
    public void onDismissScreen(Ad ad)
    {
        Logger.verbose("ad dismissed");
    }

    @Override
    public void onLeaveApplication(Ad ad)
    {
        Logger.verbose("ad leave app");
    }
}
