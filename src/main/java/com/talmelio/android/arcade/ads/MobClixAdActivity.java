package com.talmelio.android.arcade.ads;

import android.os.Bundle;

import com.talmelio.android.util.ActivityUtils;
import com.mobclix.android.sdk.MobclixBrowserActivity;

/**
 * Mobclix browser activity that applies the app's common activity setup.
 */
public class MobClixAdActivity extends MobclixBrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setupActivity(this);
    }

}
