// Stand-in for the outside Mobclix SDK: a handler told when an image load ends, holding the
// loaded bitmap (null if none).
package com.mobclix.android.sdk;

import android.graphics.Bitmap;
import android.os.Handler;

class BitmapHandler extends Handler {
    Bitmap bitmap;
}
