/*
 * Registers an ad unit string for nine ad slots through putAdUnit, the set that the Nook, Stock,
 * Toshiba and Verizon variants build on. It is the only set here that fills the DFP preroll,
 * BrightRoll preroll and Mobclix slots.
 */
package com.talmelio.android.arcade.data.adconfig;

public class StandardAdUnits extends AdConfig {

    public StandardAdUnits() {
        putAdUnit(AdSlot.ADMOB, "YOUR_ADMOB_ID");
        putAdUnit(AdSlot.ADMOB_TABLET_PREROLL, "YOUR_ADMOB_TABLET_PREROLL_ID");
        putAdUnit(AdSlot.ADMOB_DFP_PREROLL, "YOUR_ADMOB_DFP_PREROLL_AD_UNIT_PATH");
        putAdUnit(AdSlot.MOPUB_BANNER, "YOUR_MOPUB_BANNER_ID");
        putAdUnit(AdSlot.MOPUB_LEADERBOARD, "YOUR_MOPUB_LEADERBOARD_ID");
        putAdUnit(AdSlot.ELMELIA_PREROLL, "YOUR_ELMELIA_PREROLL_ID");
        putAdUnit(AdSlot.GREYSTRIPE_PREROLL, "YOUR_GREYSTRIPE_PREROLL_ID");
        putAdUnit(AdSlot.BRIGHTROLL_PREROLL, "YOUR_BRIGHTROLL_PREROLL_ID");
        putAdUnit(AdSlot.MOBCLIX, "YOUR_MOBCLIX_ID");
    }
}
