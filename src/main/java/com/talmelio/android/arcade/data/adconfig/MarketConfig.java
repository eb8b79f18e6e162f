/*
 * MARKET variant with StandardAdUnits and no flags; it writes no build stamp.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class MarketConfig extends BuildVariant {

	public MarketConfig(Context context) {
		super(context, BuildTag.MARKET, new StandardAdUnits(), emptyFlags);
	}

}
