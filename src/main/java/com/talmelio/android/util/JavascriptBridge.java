package com.talmelio.android.util;

/** Base of the objects that a WebView hands to the page's JavaScript (WebView.addJavascriptInterface). */
public abstract class JavascriptBridge {
}
