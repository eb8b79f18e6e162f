/*
 * Builds the Stock variant from StandardAdUnits and empty flags, and reports an empty display
 * name.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class StockConfig extends BuildVariant {

    public StockConfig(final Context c) {
        super(c, BuildTag.STOCK, new StandardAdUnits(), emptyFlags);
    }

    @Override
    public String getDisplayName() {
        return "";
    }
}
