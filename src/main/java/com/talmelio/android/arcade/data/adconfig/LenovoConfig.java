/*
 * LENOVO variant with LenovoAds and no flags that stores LENOVO as the build stamp on
 * construction.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class LenovoConfig extends BuildVariant {

    protected LenovoConfig(Context context) {
        super(context, BuildTag.LENOVO, new LenovoAds(), emptyFlags);
        persistTag();
    }

}
