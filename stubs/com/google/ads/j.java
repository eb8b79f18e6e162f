// Stand-in for the outside AdMob SDK (ProGuard name j): a full-screen interstitial. It makes no
// network call: a load is ready at once (posted to the main looper); showing it puts a full-screen
// solid box with the word "Ad" over the activity in front (standin.AdStandIn; the real SDK starts
// its own activity on top), which a tap or Back closes. The listener hears received, present and dismiss.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdStandIn;

public class j implements a_2 {
    private static final AdStandIn FRONT = new AdStandIn();
    private final Activity activity;
    private b listener;
    private volatile boolean ready;

    public j(Activity activity, String adUnitId) {
        this.activity = activity;
        FRONT.follow(activity.getApplication());
    }

    /** Sets the listener. */
    public void a(b listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(j.this);
                }
            }
        });
    }

    /** Whether a loaded ad can be shown. */
    public boolean a() {
        return ready;
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        Activity over = FRONT.front(activity);
        AdStandIn.showFullScreen(over, AdStandIn.box(over), () -> {
            if (listener != null) {
                listener.onDismissScreen(this);
            }
        });
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }
}
