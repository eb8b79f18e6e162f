// Stand-in for the outside AdMob SDK banner view. It makes no network call: loading a request
// shows, at once (posted to the main looper), a solid box with the word "Ad" of the chosen size,
// and tells the listener that the ad was received.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class AdView extends FrameLayout implements Ad {
    private final f size;
    private AdListener listener;

    public AdView(Activity activity, f size, String adUnitId) {
        super(activity);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(AdStandIn.box(getContext()), new FrameLayout.LayoutParams((int) (size.width * density),
                        (int) (size.height * density), Gravity.CENTER));
                if (listener != null) {
                    listener.onReceiveAd(AdView.this);
                }
            }
        });
    }
}
