/*
 * Turns a handler message into an ad load for a weakly held MobclixAdView, or into failure
 * callbacks when ads are disabled for the view's size. Before loading, it fills any settings the
 * view left unset from the Mobclix configuration.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class AdViewHandler extends Handler {
    /**
     * Weak so a pending message does not keep a discarded view alive; setAdView must run before
     * any message is handled.
     */
    WeakReference viewRef;
    
    void setAdView(MobclixAdView v) {
        viewRef = new WeakReference(v);
    }
    
    @Override
    public void handleMessage(Message msg) {
        MobclixAdView view = (MobclixAdView)viewRef.get();
        // A collected or stopped view turns the message into a no-op.
        if(view != null && !view.stopped) {
            if(Mobclix.getInstance().isEnabled(view.size)) {
                view.enabled = true;
                // set auto play setting.
                if(view.allowAutoplay == -1) {
                    view.setAllowAutoplay(Mobclix.getInstance().shouldAutoplay(view.size));
                }
                // set requires user interaction setting.
                if(view.requireUserInteraction == -1) {
                    view.setRichMediaRequiresUserInteraction(Mobclix.getInstance().rmRequireUserInteraction(view.size));
                }
                // set auto refresh time.
                if(view.refreshTime == 0 && Mobclix.getInstance().getRefreshTime(view.size) >= 15000) {
                    view.setRefreshTime(Mobclix.getInstance().getRefreshTime(view.size));
                }
                view.loadAd();
            } else {
                // If ads are disabled for this size, notify listeners with an error code.
                Iterator iterator = view.listeners.iterator();
                while(iterator.hasNext()) {
                    MobclixAdViewListener listener = (MobclixAdViewListener)iterator.next();
                    if(listener != null) {
                        listener.onFailedLoad(view, -999999);
                    }
                }
            }
        }
    }
}
