/*
 * LG variant with LgAds and no flags; it stores its build stamp when built and adds no suffix to
 * the display name.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class LgConfig extends BuildVariant {

    LgConfig(Context context) {
        super(context, BuildTag.LG, new LgAds(), emptyFlags);
        persistTag();
    }

    @Override
    public String getDisplayName() {
        return "";
    }
}
