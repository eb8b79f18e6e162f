package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

import com.android.vending.licensing.AESObfuscator;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.Logger;

public class MarketProConfig extends BuildVariant {
    private com.android.vending.licensing.LicenseChecker licenseChecker;
    private com.android.vending.licensing.LicenseCheckerCallback licenseCallback;
    private static final byte[] salt = {};

    /**
     * Starts true, so the build counts as enabled before and during the check. It is volatile so
     * that a write from the license callback is seen by any thread calling isEnabled.
     */
    volatile boolean licensed = true;

    protected MarketProConfig(Context context) {
        super(context, BuildTag.MARKET_PRO, new StandardAdUnits(), defaultFlags);
    }
    
    @Override
    public String getDisplayName() {
        return " ["+BuildTag.MARKET_PRO+"]";
    }
    
    @Override
    public boolean isEnabled() {
        return licensed;
    }
    
    @Override
    public void onInit(Context context) {
        super.onInit(context);
        Logger.warn("Licensing checking DRM");
        ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();
        final String apiId = AppInfo.getDeviceId();
        licenseCallback = new MarketProLicenseCallback(this);
        licenseChecker = new com.android.vending.licensing.LicenseChecker(
                context,
                new com.android.vending.licensing.ServerManagedPolicy(
                        context,
                        new AESObfuscator(
                                salt,
                                app.getPackageName(),
                                apiId
                        )
                ),
                ""
        );

        // Nothing is checked until onInit runs, and each call creates a new checker and callback
        // and starts another check.
        licenseChecker.checkAccess(licenseCallback);
    }
}
