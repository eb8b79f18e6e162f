// Stand-in for the outside Flurry analytics SDK (ProGuard name e). It records nothing.
package com.flurry.android;

public final class e {
    private e() {
    }

    /** Sets the app version reported with sessions. */
    public static void a(String versionName) {
    }
}
