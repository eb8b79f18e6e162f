// Stand-in for the outside AdMob SDK (ProGuard name b): the interstitial listener that j answers.
package com.google.ads;

public interface b {
    void onReceiveAd(a_2 ad);

    void onFailedToReceiveAd(a_2 ad, d error);

    void onPresentScreen(a_2 ad);

    void onDismissScreen(a_2 ad);

    void onLeaveApplication(a_2 ad);
}
