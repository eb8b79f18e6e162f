/*
 * GAMESTOP_PRO variant with StandardAdUnits and the shared defaultFlags; being third-party it is
 * never stamped, and its label is the plain " [gamestop]".
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class GamestopProConfig extends BuildVariant {

    protected GamestopProConfig(Context context) {
        super(context, BuildTag.GAMESTOP_PRO, new StandardAdUnits(), defaultFlags);
    }
    
    @Override
    public String getDisplayName() {
        return " ["+BuildTag.GAMESTOP+"]";
    }
}
