// Stand-in for the outside MoPub SDK (ProGuard name o): told when a MoPubView fails to load an
// ad. The stand-in's ads never fail.
package com.mopub.mobileads;

public interface o {
    void a(MoPubView view);
}
