/*
 * Builds the WinAccord variant from StandardAds and empty flags, persists its tag, and reports "
 * [WA]" as its display name.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class WinAccordConfig extends BuildVariant {

    WinAccordConfig(final Context c) {
        super(c, BuildTag.WIN_ACCORD, new StandardAds(), emptyFlags);

        persistTag();
    }

    @Override
    public String getDisplayName() {
        return " [WA]";
    }
}
