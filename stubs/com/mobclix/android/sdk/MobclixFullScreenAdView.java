// Stand-in for the outside Mobclix SDK's full-screen ad (ProGuard letters). It makes no network
// call: a request waits for the configuration (ReadyWaiter), then FullScreenHandler on the main
// looper fetches, which readies a solid box with the word "Ad" at once and tells the listeners it
// loaded. Displaying puts the box full-screen over the activity in front (standin.AdStandIn) until
// a tap or Back, telling the listeners it is shown and then dismissed.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import standin.AdStandIn;

public class MobclixFullScreenAdView {
    private static final AdStandIn FRONT = new AdStandIn();
    private final Activity activity;
    private final ArrayList<MobclixFullScreenAdViewListener> listeners =
            new ArrayList<MobclixFullScreenAdViewListener>();
    final Mobclix controller = Mobclix.getInstance();
    final Handler configReadyHandler = new FullScreenHandler(this);
    ArrayList<View> creatives = new ArrayList<View>();
    /** Whether each creative has been shown. */
    ArrayList<Boolean> creativeFlags = new ArrayList<Boolean>();

    public MobclixFullScreenAdView(Activity activity) {
        this.activity = activity;
        FRONT.follow(activity.getApplication());
    }

    /** Adds a listener. */
    public void a(MobclixFullScreenAdViewListener listener) {
        listeners.add(listener);
    }

    /** Whether a loaded ad can be displayed. */
    public boolean a() {
        return creativeFlags.contains(Boolean.FALSE);
    }

    /** Requests an ad. */
    public void c() {
        new Thread(new ReadyWaiter(this)).start();
    }

    void fetchAd() {
        creatives.add(AdStandIn.box(activity));
        creativeFlags.add(Boolean.FALSE);
        for (MobclixFullScreenAdViewListener listener : listeners) {
            listener.a(this);
        }
    }

    /** Displays the loaded ad. */
    public void d() {
        int index = creativeFlags.indexOf(Boolean.FALSE);
        if (index < 0) {
            return;
        }
        creativeFlags.set(index, Boolean.TRUE);
        AdStandIn.showFullScreen(FRONT.front(activity), creatives.get(index), () -> {
            for (MobclixFullScreenAdViewListener listener : listeners) {
                listener.b(this);
            }
        });
        for (MobclixFullScreenAdViewListener listener : listeners) {
            listener.c(this);
        }
    }
}
