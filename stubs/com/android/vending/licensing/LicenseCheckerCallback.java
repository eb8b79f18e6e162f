// Stand-in for the outside Android Market licensing library (old LVL): the answer to a licence
// check. The stand-in only ever answers dontAllow (see LicenseChecker).
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();

    void applicationError(l reason);
}
