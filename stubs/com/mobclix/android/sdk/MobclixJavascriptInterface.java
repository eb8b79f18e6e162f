// Stand-in for the outside Mobclix SDK: the bridge between a rich-media ad's script and the app.
// It builds the script callbacks; the stand-in touches no calendar or contacts, so those requests
// do nothing.
package com.mobclix.android.sdk;

import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

class MobclixJavascriptInterface {
    /** Permission kind to 1 (granted) or 0 (refused). */
    final Map<Integer, Integer> permissions = new HashMap<Integer, Integer>();
    final WebView webView;
    MobclixAdView adView;
    String showRequest;
    /** The layout that an expanded ad shows in. */
    View expandedLayout;

    MobclixJavascriptInterface(WebView webView) {
        this.webView = webView;
    }

    /** The URL that calls the script function name with args. */
    String callback(String name, String args, boolean keep) {
        return "javascript:" + name + "(" + args + ");";
    }

    void calendarAddEvent(String callback, String event, String details) {
    }

    void calendarGetCalendars(String callback, String query) {
    }

    void calendarQueryEvents(String callback, String query, String range) {
    }

    void contactsAddContact(String callback, String contact, String details) {
    }

    void contactsGetContact(String callback, String query) {
    }

    void adFinishedResizing() {
    }
}
