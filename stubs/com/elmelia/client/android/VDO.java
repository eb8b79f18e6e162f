// Stand-in for the outside VDO video-ad SDK's entry point. It makes no network call. initialize
// follows which activity is in front, so that an ad object can show itself over it; requestInApp
// hands out an in-app video ad object (see VDOAdObject).
package com.elmelia.client.android;

import android.app.Application;
import android.content.Context;

import standin.AdStandIn;

public class VDO {
    static volatile AdEventListener listener;
    static final AdStandIn front = new AdStandIn();

    public interface AdEventListener {
        void bannerTapStarted(VDOBannerView view);

        void bannerTapEnded(VDOBannerView view);

        void displayedBanner(VDOBannerView view);

        void interstitialWillShow(VDOAdObject ad);

        void interstitialDidDismiss(VDOAdObject ad);

        void noPreApp(VDOAdObject ad);

        void noInApp(VDOAdObject ad);

        void noBanner(VDOBannerView view);

        void playedPreApp(VDOAdObject ad);

        void playedInApp(VDOAdObject ad);
    }

    public static void initialize(String apiKey, Context context) {
        front.follow((Application) context.getApplicationContext());
    }

    public static void setListener(AdEventListener adEventListener) {
        listener = adEventListener;
    }

    public static VDOAdObject requestInApp(Context context) {
        return new VDOAdObject(VDOAdObject.IN_APP);
    }
}
