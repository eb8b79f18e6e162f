// Stand-in for the outside AdMob SDK (ProGuard name a_2): the ad type that interstitial
// listeners receive. No network; see j.
package com.google.ads;

public interface a_2 {
}
