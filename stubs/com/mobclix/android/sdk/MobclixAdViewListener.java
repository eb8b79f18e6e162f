// Stand-in for the outside Mobclix SDK: the listener of a banner ad.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    void onFailedLoad(MobclixAdView view, int errorCode);
}
