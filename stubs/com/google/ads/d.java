// Stand-in for the outside AdMob SDK (ProGuard name d): the reason an ad failed. The stand-in's
// ads never fail, so it has no values.
package com.google.ads;

public enum d {
}
