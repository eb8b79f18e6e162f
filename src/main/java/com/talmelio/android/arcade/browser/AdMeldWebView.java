package com.talmelio.android.arcade.browser;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A special WebView that loads the AdMeld ad page.
 */
public class AdMeldWebView extends WebView {

    final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public AdMeldWebView(Context context) {
        super(context);

        setVisibility(View.GONE);
        
        /* Set our layout parameters */
        final int width = (int)context.getResources().getDimension(R.dimen.admeld_ad_width);
        final int height = (int)context.getResources().getDimension(R.dimen.admeld_ad_height);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
        setLayoutParams(lp);

        /* Turn off all the stuff that no one wants */
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);

        /* Set all of our settings */
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginsEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setNeedInitialFocus(false);
        getSettings().setAppCacheEnabled(false);
        getSettings().setDatabaseEnabled(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        /* Set the web view client */
        setWebViewClient(new AdMeldWebViewClient(AdMeldWebView.this));

        loadUrl("http://cdn.example/assets/files/0000/2073/admeld.html");
    }

    /**
     * Override to catch an occasional NPE thrown by the WebView.  If one occurs, it is logged.
     *
     * @param hasWindowFocus the hasWindowFocus value from the original method
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException ex) {
            Logger.warn("Caught NPE when rendering WebView", ex);
        }
    }

}
