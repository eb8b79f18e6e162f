package com.talmelio.android.arcade.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelio.android.util.Logger;

/**
 * Client of the {@link AdMeldWebView}: the ad page loads in the view, which shows once it has
 * loaded; a link followed from the ad opens in the browser.
 */
class AdMeldWebViewClient extends WebViewClient {

    final AdMeldWebView adView;

    AdMeldWebViewClient(final AdMeldWebView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        adView.loadStarted.set(true);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // the ad page and its redirects load in the view
        if (!adView.loadStarted.get()) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.warn("No activity to open ad link " + url, e);
        }
        return true;
    }
}
