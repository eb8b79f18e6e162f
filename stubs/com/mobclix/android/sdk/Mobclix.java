// Stand-in for the outside Mobclix SDK's controller. It asks no server: its configuration is
// local and set from the start (every size on, no autoplay, rich media waits for a tap, no
// automatic refresh). The application id starts unset; the app sets the field by reflection.
package com.mobclix.android.sdk;

import java.lang.ref.WeakReference;

public class Mobclix {
    private static final Mobclix instance = new Mobclix();

    String applicationId;
    /** The ad web view being expanded, if any. */
    WeakReference<AdWebView> webview = new WeakReference<AdWebView>(null);

    public static Mobclix getInstance() {
        return instance;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isEnabled(String size) {
        return true;
    }

    public boolean shouldAutoplay(String size) {
        return false;
    }

    public boolean rmRequireUserInteraction(String size) {
        return true;
    }

    public long getRefreshTime(String size) {
        return 0;
    }

    /** 1 once the configuration is set. */
    public int isRemoteConfigSet() {
        return 1;
    }
}
