// Stand-in for the outside VDO SDK's banner view. The stand-in serves no banners.
package com.elmelia.client.android;

import android.content.Context;
import android.view.View;

public class VDOBannerView extends View {
    VDOBannerView(Context context) {
        super(context);
    }
}
