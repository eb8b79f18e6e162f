// Stand-in for the outside AdMob SDK (ProGuard name e): gender for an ad request.
package com.google.ads;

public enum e {
    MALE, FEMALE
}
