/*
 * Builds the Motorola variant from DefaultAdUnits and empty flags, then persists its tag.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class MotorolaConfig extends BuildVariant {

    MotorolaConfig(final Context c) {
        super(c, BuildTag.MOTOROLA, new DefaultAdUnits(), emptyFlags);
        persistTag();
    }
}
