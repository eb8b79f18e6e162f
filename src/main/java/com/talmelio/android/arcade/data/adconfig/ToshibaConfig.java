/*
 * Builds the Toshiba variant from StandardAdUnits and defaultFlags, without persisting its tag.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class ToshibaConfig extends BuildVariant {

    protected ToshibaConfig(final Context c) {
        super(c, BuildTag.TOSHIBA, new StandardAdUnits(), defaultFlags);
    }
}
