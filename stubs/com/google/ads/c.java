// Stand-in for the outside AdMob SDK (ProGuard name c): an ad request. The stand-in sends no
// request anywhere, so the targeting details it is given are not kept.
package com.google.ads;

import android.location.Location;

import java.util.Set;

public class c {
    /** Test device id of the emulator. */
    public static final String a = "TEST_EMULATOR";

    public void a(Location location) {
    }

    /** Birthday as yyyyMMdd. */
    public void a(String birthday) {
    }

    public void a(e gender) {
    }

    /** Test device ids. */
    public void a(Set testDevices) {
    }
}
