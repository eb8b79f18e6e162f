/*
 * Builds the Nook variant from StandardAdUnits and defaultFlags, without persisting its tag.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class NookConfig extends BuildVariant {

    protected NookConfig(final Context context) {
        super(context, BuildTag.NOOK, new StandardAdUnits(), defaultFlags);
    }
}
