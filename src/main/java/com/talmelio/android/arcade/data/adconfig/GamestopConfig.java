/*
 * GAMESTOP variant with StandardAdUnits and no flags; constructing it stores GAMESTOP as the build
 * stamp.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class GamestopConfig extends BuildVariant {

    protected GamestopConfig(Context context) {
        super(context, BuildTag.GAMESTOP, new StandardAdUnits(), emptyFlags);
        persistTag();
    }

}
