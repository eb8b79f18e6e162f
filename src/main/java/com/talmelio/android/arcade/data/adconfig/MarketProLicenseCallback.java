/*
 * Receives the license result for one MarketProConfig. Only a denial changes the owner, setting
 * licensed to false and dropping NO_THIRD_PARTY_ADS from its flags; success and application errors
 * are only logged.
 */
package com.talmelio.android.arcade.data.adconfig;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.talmelio.android.util.Logger;

public class MarketProLicenseCallback implements LicenseCheckerCallback {
    final MarketProConfig owner;

    public MarketProLicenseCallback(MarketProConfig owner) {
        this.owner = owner;
    }

    @Override
    public void allow() {
        Logger.info("Licensing Success!");
    }

    @Override
    public void dontAllow() {
        Logger.warn("Licensing Fail!");
        owner.licensed = false;
        owner.removeFlag(BuildFlag.NO_THIRD_PARTY_ADS);
    }

    @Override
    public void applicationError(com.android.vending.licensing.l reason) {
        Logger.warn("Licensing Application Error Occured!");
    }

}
