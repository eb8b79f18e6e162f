/*
 * Ad configuration for LG builds that registers AdMob, MoPub banner and leaderboard, Elmelia and
 * Greystripe preroll units.
 */
package com.talmelio.android.arcade.data.adconfig;

public class LgAds extends AdConfig {

    public LgAds() {
        putAdUnit(AdSlot.ADMOB, "");
        putAdUnit(AdSlot.MOPUB_BANNER, "");
        putAdUnit(AdSlot.MOPUB_LEADERBOARD, "");

        // Pre-Roll Advertising Units
        putAdUnit(AdSlot.ELMELIA_PREROLL, "");
        putAdUnit(AdSlot.GREYSTRIPE_PREROLL, "");
    }

}
