/*
 * Keeps web links inside the browser's WebView and hands any other URI scheme to the system as a
 * view intent.
 */
package com.mobclix.android.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserViewClient extends WebViewClient {
    final BrowserLayout layout;
    
    BrowserViewClient(BrowserLayout browserLayout) {
        layout = browserLayout;
    }
    
    @Override
    public void onPageFinished(WebView v, String url) {
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        Uri uri = Uri.parse(url);
        // A URI with no scheme, such as a relative path, counts as web content; a mailto: URI goes
        // to the intent branch instead.
        if(uri.getScheme() == null || uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            v.loadUrl(url);
        } else {
            Intent startIntent = new Intent(Intent.ACTION_VIEW, uri);
            startIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startIntent.setComponent(null);
            layout.browserActivity.startActivity(startIntent);
        }
        // Returning true tells the WebView the load is already handled, in both branches.
        return true;
    }
}
