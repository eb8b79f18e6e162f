package com.talmelio.android.arcade.ads;

import com.talmelio.android.arcade.ArcadeActivity;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric keeps statics across tests, while each start of the app is a fresh process. This gives
 * the current test what a fresh process has: no preroll providers yet and no Greystripe SDK instance (a kept one
 * would wait for a reload posted to an earlier test's looper).
 */
public final class FreshAds {
    private FreshAds() {
    }

    public static void reset() {
        try {
            Field sdk = GreystripePrerollAd.class.getDeclaredField("gSDKInstance");
            sdk.setAccessible(true);
            sdk.set(null, null);
            Field manager = ArcadeActivity.class.getDeclaredField("adsHelper");
            manager.setAccessible(true);
            manager.set(null, new PrerollAdManager());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
