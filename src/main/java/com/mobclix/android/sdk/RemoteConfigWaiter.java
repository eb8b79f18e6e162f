/*
 * Waits up to 10 seconds for the remote configuration. It then enables cookies and sends message 0
 * to the ad view's handler if the view still exists.
 */
package com.mobclix.android.sdk;

import android.webkit.CookieManager;

import java.lang.ref.WeakReference;

class RemoteConfigWaiter implements Runnable {
    WeakReference viewRef;
    
    void setAdView(MobclixAdView v) {
        viewRef = new WeakReference(v);
    }
    
    @Override
    public void run() {
        Long start = System.currentTimeMillis();
        try {
            // The loop ends when isRemoteConfigSet returns 1 or after 10000 ms, whichever comes
            // first, and the message is sent in both cases.
            while(Mobclix.getInstance().isRemoteConfigSet() != 1 && System.currentTimeMillis() - start < 10000) {
            }
        } catch(Exception e) {
            return;
        }
        CookieManager.getInstance().setAcceptCookie(true);
        
        // Check if the View still exists, if it does, send a message to its handler.
        if(viewRef.get() != null)
            ((MobclixAdView)viewRef.get()).handler.sendEmptyMessage(0);
    }
}
