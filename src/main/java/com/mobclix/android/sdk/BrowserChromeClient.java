/*
 * Mirrors the WebView's page-load progress onto the owning activity's progress bar.
 */
package com.mobclix.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserLayout layout;
    
    BrowserChromeClient(BrowserLayout browserLayout) {
        layout = browserLayout;
    }
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The WebView reports 0 to 100 and the activity bar runs 0 to 10000, so 50 becomes 5000.
        layout.activity.setProgress(progress*100);
    }
}
