/*
 * Ad configuration for DELL builds that registers AdMob, MoPub banner and leaderboard, Elmelia and
 * Greystripe preroll units.
 */
package com.talmelio.android.arcade.data.adconfig;

public class DellAds extends AdConfig {
    public DellAds() {
        putAdUnit(AdSlot.ADMOB, "");
        putAdUnit(AdSlot.MOPUB_BANNER, "");
        putAdUnit(AdSlot.MOPUB_LEADERBOARD, "");

        // Pre-Roll Advertising Units
        putAdUnit(AdSlot.ELMELIA_PREROLL, "");
        putAdUnit(AdSlot.GREYSTRIPE_PREROLL, "");
    }
}
