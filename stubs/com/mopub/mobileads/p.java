// Stand-in for the outside MoPub SDK (ProGuard name p): told when a MoPubView has loaded an ad.
package com.mopub.mobileads;

public interface p {
    void a(MoPubView view);
}
