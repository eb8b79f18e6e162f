/*
 * DELL variant with DellAds and no flags that stores its tag as the build stamp when constructed.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class DellConfig extends BuildVariant {

    DellConfig(Context context) {
        super(context, BuildTag.DELL, new DellAds(), emptyFlags);
        persistTag();
    }

}
