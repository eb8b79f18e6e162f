// Stand-in for the outside Mobclix SDK's banner view. It makes no network call: once the
// configuration is set (RemoteConfigWaiter, then AdViewHandler on the main looper) a load shows a
// solid box with the word "Ad".
package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;

import standin.AdStandIn;

public class MobclixAdView extends FrameLayout implements ResizeTarget {
    boolean stopped;
    boolean enabled;
    final String size;
    int allowAutoplay = -1;
    int requireUserInteraction = -1;
    long refreshTime;
    final Collection<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
    final Handler handler;

    MobclixAdView(Context context, String size) {
        super(context);
        this.size = size;
        AdViewHandler adViewHandler = new AdViewHandler();
        adViewHandler.setAdView(this);
        handler = adViewHandler;
        RemoteConfigWaiter waiter = new RemoteConfigWaiter();
        waiter.setAdView(this);
        new Thread(waiter).start();
    }

    void setAllowAutoplay(boolean allow) {
        allowAutoplay = allow ? 1 : 0;
    }

    void setRichMediaRequiresUserInteraction(boolean require) {
        requireUserInteraction = require ? 1 : 0;
    }

    void setRefreshTime(long time) {
        refreshTime = time;
    }

    void loadAd() {
        removeAllViews();
        addView(AdStandIn.box(getContext()), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the ad that a script asked for. */
    void show(String request) {
        setVisibility(VISIBLE);
    }

    @Override
    public void animateResize(int startX, int startY, int endX, int endY, int duration,
            Animation.AnimationListener listener) {
        ResizeAnimation animation = new ResizeAnimation(null, this, startX, endX, startY, endY);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /** The stand-in's banner has no sliding panel. */
    @Override
    public void animate(int duration) {
    }
}
