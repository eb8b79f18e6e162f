/*
 * Ad configuration for LENOVO builds with the same slots as the other OEM sets plus a tablet AdMob
 * preroll unit; unregistered slots fall back to AdConfig's handling.
 */
package com.talmelio.android.arcade.data.adconfig;

public class LenovoAds extends AdConfig {

    public LenovoAds() {
        putAdUnit(AdSlot.ADMOB, "");
        putAdUnit(AdSlot.ADMOB_TABLET_PREROLL, "");
        putAdUnit(AdSlot.MOPUB_BANNER, "");
        putAdUnit(AdSlot.MOPUB_LEADERBOARD, "");

        // Pre-Roll Advertising Units
        putAdUnit(AdSlot.ELMELIA_PREROLL, "");
        putAdUnit(AdSlot.GREYSTRIPE_PREROLL, "");
    }

}
