// Stand-in for the outside Flurry analytics SDK (ProGuard letters kept). It records nothing and
// sends nothing: every call does nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event, Map params) {
    }

    /** Counts a page view. */
    public static void a() {
    }

    public static void setAge(int age) {
    }

    public static void setGender(byte gender) {
    }
}
