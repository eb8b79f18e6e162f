// Stand-in for the outside Android Market licensing library's checker. There is no licence server
// here, so it always refuses: every check ends in the callback's dontAllow(), whatever the key,
// policy or device.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }
}
