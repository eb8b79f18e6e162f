// Stand-in for the outside AdMob SDK (not served by any registry): the ad type that banner
// listeners receive. No network; see AdView.
package com.google.ads;

public interface Ad {
}
