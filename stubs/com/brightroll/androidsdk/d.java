// Stand-in for the outside BrightRoll SDK (ProGuard name d): the listener of an ad (class a).
package com.brightroll.androidsdk;

import android.content.Context;

public interface d {
    void adFetched(a ad);

    void adFetchFailed(a ad);

    /** The context to show the ad in. */
    Context getAdContext();
}
