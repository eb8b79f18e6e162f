// Stand-in for the outside Mobclix SDK: the web view of a rich-media ad with its script
// controller.
package com.mobclix.android.sdk;

import android.content.Context;
import android.webkit.WebView;

class AdWebView extends WebView {
    private final MobclixJavascriptInterface controller;

    AdWebView(Context context) {
        super(context);
        controller = new MobclixJavascriptInterface(this);
    }

    MobclixJavascriptInterface getController() {
        return controller;
    }

    Context getActivityContext() {
        return getContext();
    }
}
