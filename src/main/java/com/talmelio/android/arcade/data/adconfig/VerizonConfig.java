/*
 * Builds the Verizon variant from StandardAdUnits and defaultFlags, without persisting its tag.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class VerizonConfig extends BuildVariant {

    protected VerizonConfig(Context context) {
        super(context, BuildTag.VERIZON, new StandardAdUnits(), defaultFlags);
    }
}
