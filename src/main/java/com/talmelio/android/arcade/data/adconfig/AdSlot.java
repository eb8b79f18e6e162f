package com.talmelio.android.arcade.data.adconfig;

public enum AdSlot {
    /**
     * AdMob Advertising Unit
     */
	ADMOB,

    /**
     * AdMob Pre-roll (Phone) Advertising Unit
     */
	ADMOB_PREROLL,

    /**
     * AdMob Pre-roll (Tablet) Advertising Unit
     */
	ADMOB_TABLET_PREROLL,
	
    /**
     * DoubleClick for Pre-roll Advertising Unit
     */
	ADMOB_DFP_PREROLL,

    /**
     * Mobclix Pre-roll Advertising Unit
     */
	MOBCLIX,

	/**
	 * MoPub Leaderboard Advertising Unit
	 */
	MOPUB_LEADERBOARD,

    /**
     * MoPub Standard Banner Advertising Unit
     */
	MOPUB_BANNER,

    /**
     * MoPub MedRect Advertising Unit
     */
	MOPUB_MEDRECT,

    // Pre-Roll Advertising Units

    /**
     * Elmelia Pre-roll Advertising Unit
     */
    ELMELIA_PREROLL,

    /**
     * BrightRoll Pre-roll Advertising Unit
     */
    BRIGHTROLL_PREROLL,

    /**
     * Greystripe Pre-roll Advertising Unit
     */
    GREYSTRIPE_PREROLL,
    
}
