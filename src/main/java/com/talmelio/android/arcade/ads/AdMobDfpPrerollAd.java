package com.talmelio.android.arcade.ads;

import android.content.Context;

import com.talmelio.android.arcade.data.adconfig.AdSlot;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * DFP Preroll class, overrides the ad unit id and uses no test devices.
 */
public class AdMobDfpPrerollAd extends AdMobPrerollAd {

    public AdMobDfpPrerollAd(Context context) {
        super(context);
    }

    @Override
    protected String getPrerollId() {
        return mApplication.getBuildManager().getAdConfig()
                .getAdUnit(AdSlot.ADMOB_DFP_PREROLL);
    }

    @Override
    protected Set getTestDeviceIds() {
        return new LinkedHashSet();
    }
}
