// Stand-in for the outside BrightRoll SDK (ProGuard name a): a full-screen video ad. It makes no
// network call: a fetch succeeds at once (posted to the main looper), and showing puts a
// full-screen solid box with the word "Ad" over the listener's activity, which a tap or Back
// closes.
package com.brightroll.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdStandIn;

public class a {
    private d listener;

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    /** Sets the player id; the stand-in asks no server, so it is not kept. */
    public void a(int playerId) {
    }

    /** Fetches the ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adFetched(a.this);
                }
            }
        });
    }

    /** Shows the fetched ad. */
    public void c() {
        Context context = listener == null ? null : listener.getAdContext();
        if (!(context instanceof Activity)) {
            return;
        }
        AdStandIn.showFullScreen((Activity) context, AdStandIn.box(context), null);
    }
}
