/*
 * Runnable posted to the main thread by WebViewCacheManager; it takes the preloaded WebView out of
 * the shared reference and destroys it.
 */
package com.talmelio.android.arcade.data;

import android.webkit.WebView;

class WebViewDestroyer implements Runnable {
    final WebViewCacheManager owner;

    WebViewDestroyer(WebViewCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // getAndSet(null) clears the slot atomically, so repeated runs destroy a given WebView
        // only once.
        WebView webView = (WebView)WebViewCacheManager.preloadedWebView
            .getAndSet(null);
        if (webView != null) {
            webView.destroy();
        }
    }
}
