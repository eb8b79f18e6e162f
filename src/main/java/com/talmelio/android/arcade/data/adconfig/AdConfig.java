/*
 * Maps each AdSlot to an ad unit string that subclasses register through putAdUnit in their
 * constructors; getAdUnit reads that map, except that review mode from ArcadeConfig overrides four
 * slots and a built-in default covers an unset DFP preroll slot.
 */
package com.talmelio.android.arcade.data.adconfig;

import com.talmelio.android.arcade.config.ArcadeConfig;

import java.util.HashMap;

public class AdConfig {
	
	private final HashMap adUnits;
	
	public AdConfig() {
		adUnits = new HashMap();
	}
	
	public String getAdUnit(AdSlot key) {
		final ArcadeConfig config = ArcadeConfig.getInstance();
		// in this mode the listed preroll units are blanked out
		if(config.isReviewMode()) {
		    if(key == AdSlot.BRIGHTROLL_PREROLL) {
		        return "";
		    } else if(key == AdSlot.GREYSTRIPE_PREROLL) {
		        return "";
		    } else if(key == AdSlot.ELMELIA_PREROLL) {
                return "";
            } else if(key == AdSlot.MOBCLIX) {
                return "";
            }
		}
		
		// Slots never registered give null here, except ADMOB_DFP_PREROLL, which gets the default
		// below.
		String rv = (String) adUnits.get(key);
		if(rv == null && key == AdSlot.ADMOB_DFP_PREROLL) {
	        rv = "/0000000/ca-pub-0000000000000000/MobilePreroll";
		}
		return rv;
	}

	protected void putAdUnit(AdSlot key, String unit) {
		adUnits.put(key, unit);
	}
	
}
