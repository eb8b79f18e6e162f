// Stand-in for the outside Android Market licensing library (ProGuard name l): why a check could
// not be made. The stand-in never reports one, so it has no values.
package com.android.vending.licensing;

public enum l {
}
