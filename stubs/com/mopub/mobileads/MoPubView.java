// Stand-in for the outside MoPub SDK banner view (old API, ProGuard letters). It makes no network
// call: a load shows, at once (posted to the main looper), a solid box with the word "Ad" and
// tells the loaded listener; the stand-in serves one banner size, 320x50 dp.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class MoPubView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private p loadedListener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in does no targeting, so the location is not kept. */
    public void setLocation(Location location) {
    }

    /** The stand-in asks no server, so the ad unit is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setOnAdLoadedListener(p listener) {
        loadedListener = listener;
    }

    /** The stand-in's ads never fail, so this listener is never called. */
    public void setOnAdFailedListener(o listener) {
    }

    /** Loads an ad. */
    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() == 0) {
                    addView(AdStandIn.box(getContext()), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }
                if (loadedListener != null) {
                    loadedListener.a(MoPubView.this);
                }
            }
        });
    }

    /** Destroys the view: pending loads are dropped and the listener let go. */
    public void b() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loadedListener = null;
    }

    /** Width of the ad in dp. */
    public int d() {
        return 320;
    }

    /** Height of the ad in dp. */
    public int e() {
        return 50;
    }
}
