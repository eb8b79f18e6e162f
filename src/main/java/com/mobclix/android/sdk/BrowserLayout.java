/*
 * Builds the full-screen in-app browser view. It reads url, cachedHTML and browserType from a JSON
 * string, then loads either the URL or the cached HTML into a JavaScript-enabled WebView wired to
 * BrowserViewClient and BrowserChromeClient. For the minimal type it overlays a close button wired
 * to CloseClickListener. Any failure while building finishes the passed activity.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

class BrowserLayout extends RelativeLayout
{
    final MobclixBrowserActivity browserActivity;
    
    private WebView webView;
    /**
     * These defaults hold when a key is missing; if the JSON cannot be parsed at all, only url is
     * reset, so cachedHtml stays empty and browserType stays standard.
     */
    private String url, cachedHtml = "", browserType = "standard";
    Activity activity;
    
    BrowserLayout(MobclixBrowserActivity b,final Activity a,String mobclixData)
    {
        super(a);
        browserActivity=b;
        
        try {
            
            activity = a;
            
            try {
                JSONObject mobclixOptions = new JSONObject(mobclixData);
                try {
                    url = mobclixOptions.getString("url");
                } catch (Exception E) {
                    // Each key falls back on its own, so a missing url does not discard cachedHTML
                    // or browserType.
                    url = "http://www.adsdk.example";
                }
                
                try {
                    cachedHtml = mobclixOptions.getString("cachedHTML");
                } catch (Exception  E) {
                    cachedHtml = "";
                }
                try {
                    browserType = mobclixOptions.getString("browserType");
                } catch (Exception  E) {
                    browserType = "standard";
                }
                
            } catch (JSONException E) {
                url = "http://www.adsdk.example";
            }   
            
            webView = new WebView(a);
            
            b.setProgressBarVisibility(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new BrowserViewClient(this));
            webView.setWebChromeClient(new BrowserChromeClient(this));
            webView.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
                ));
            // An empty cachedHTML loads the URL over the network; otherwise the HTML is shown with
            // url as its base, so relative links resolve against it.
            if(cachedHtml.equals("")) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(url, cachedHtml, "text/html", "utf-8", null);
            }
            addView(webView);
            
            if(browserType.equals("minimal")) {
                RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(
                        b.dp(30), b.dp(30)
                    );
                // Places the 30dp button 5dp from the top-left corner, drawn over the WebView
                // added before it.
                ip.setMargins(
                        b.dp(5), b.dp(5), 0, 0
                    );
                ImageView closeButton = new ImageView(b);
                closeButton.setLayoutParams(ip);
                closeButton.setImageResource(android.R.drawable.ic_notification_clear_all);
                ShapeDrawable circle = new ShapeDrawable(new ArcShape(0,  360));
                circle.setPadding(b.dp(-7), b.dp(-7), b.dp(-7), b.dp(-7));
                closeButton.setBackgroundDrawable(circle);
                closeButton.setOnClickListener(new CloseClickListener(this));
                addView(closeButton);
            }
        } catch (Exception e) {
            // The layout stays half-built after this, so getWebView returns null if the failure
            // came before the WebView was created.
            a.finish();
            return;
        }
    }
    
    final WebView getWebView() {
        return webView;
    }
}
