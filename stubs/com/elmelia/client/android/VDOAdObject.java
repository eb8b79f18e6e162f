// Stand-in for the outside VDO SDK's ad object. It makes no network call: loadAd is ready at once,
// and displayAd (posted to the main looper) puts a full-screen solid box with the word "Ad" over
// the activity in front until a tap or Back, telling the listener it will show and was dismissed.
package com.elmelia.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdStandIn;

public class VDOAdObject {
    /** Ad type code of an in-app video ad. */
    static final int IN_APP = 44290;

    private final int adType;
    private volatile boolean ready;
    private volatile boolean playing;

    VDOAdObject(int adType) {
        this.adType = adType;
    }

    /** Loads an ad, waiting at most the given seconds; true if one is ready. */
    public boolean loadAd(double seconds) {
        ready = true;
        return true;
    }

    public boolean isAdPlaying() {
        return playing;
    }

    public boolean isAdReady() {
        return ready;
    }

    public int returnAdtypeForObject() {
        return adType;
    }

    public void displayAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        Activity activity = VDO.front.resumed();
        if (!ready || playing || activity == null) {
            return;
        }
        ready = false;
        playing = true;
        if (VDO.listener != null) {
            VDO.listener.interstitialWillShow(this);
        }
        AdStandIn.showFullScreen(activity, AdStandIn.box(activity), () -> {
            playing = false;
            if (VDO.listener != null) {
                VDO.listener.interstitialDidDismiss(this);
            }
        });
    }
}
