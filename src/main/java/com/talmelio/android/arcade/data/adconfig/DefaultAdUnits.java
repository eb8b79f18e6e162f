/*
 * Registers an ad unit string for six ad slots through putAdUnit; unlike StandardAdUnits it sets
 * no DFP preroll, BrightRoll preroll or Mobclix unit.
 */
package com.talmelio.android.arcade.data.adconfig;

public class DefaultAdUnits extends AdConfig {

    public DefaultAdUnits() {
        putAdUnit(AdSlot.ADMOB, "YOUR_ADMOB_ID");
        putAdUnit(AdSlot.ADMOB_TABLET_PREROLL, "YOUR_ADMOB_TABLET_PREROLL_ID");
        putAdUnit(AdSlot.MOPUB_BANNER, "YOUR_MOPUB_BANNER_ID");
        putAdUnit(AdSlot.MOPUB_LEADERBOARD, "YOUR_MOPUB_LEADERBOARD_ID");
        putAdUnit(AdSlot.ELMELIA_PREROLL, "YOUR_ELMELIA_PREROLL_ID");
        putAdUnit(AdSlot.GREYSTRIPE_PREROLL, "YOUR_GREYSTRIPE_PREROLL_ID");
    }
}
