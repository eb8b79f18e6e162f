package com.talmelio.android.arcade.data.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmelio.android.util.Logger;

/**
 * A simple Bitmap recycler... knows how to recycle the BitmapDrawable objects in an on-demand RemoteImage instance.
 */
public class RemoteImageRecycler {

    /**
     * Recycling invalidates the bitmap for every holder of it. Any other drawable type is only
     * logged and left as is.
     */
    public void recycle(Drawable d) {
        if ( !(d instanceof BitmapDrawable) ) {
            Logger.warn("RemoteImageRecycler: expecting BitmapDrawable - not recycling: " + d);
        } else {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if ( bitmap != null ) {
                bitmap.recycle();
            }
        }
    }
}
