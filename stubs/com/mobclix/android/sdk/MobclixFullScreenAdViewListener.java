// Stand-in for the outside Mobclix SDK (ProGuard letters): the listener of a full-screen ad.
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {
    /** The ad has loaded. */
    void a(MobclixFullScreenAdView view);

    /** The ad failed to load. */
    void a(MobclixFullScreenAdView view, int errorCode);

    /** The ad was dismissed. */
    void b(MobclixFullScreenAdView view);

    /** The ad is shown. */
    void c(MobclixFullScreenAdView view);

    /** Keywords for the request. */
    String a();

    /** Query for the request. */
    String b();
}
