/*
 * Recycles the two-layer drawables that InnerShadowImage builds, freeing only the loaded bitmap;
 * any other drawable shape is logged and left alone.
 */
package com.talmelio.android.arcade.data.images;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.talmelio.android.util.Logger;

/**
 * Knows how to recycle the special two-layer InnerShadowImage drawables.
 */
public class InnerShadowImageRecycler extends RemoteImageRecycler {

    protected InnerShadowImageRecycler() { }

    @Override
    public void recycle(Drawable d) {
        if ( !(d instanceof  LayerDrawable) ) {
            Logger.warn("InnerShadowImageRecycler: expecting LayerDrawable - not recycling: " + d);
        } else {
            LayerDrawable layers = (LayerDrawable) d;
            if ( layers.getNumberOfLayers() != 2 ) {
                Logger.warn("InnerShadowImageRecycler: expecting two layers - not recycling: " + d);
            } else {
                // Layer 1 is the shadow overlay, so only layer 0, the image's BitmapDrawable, goes
                // to the default recycler.
                RemoteImage.defaultRecycler.recycle(layers.getDrawable(0));
            }
        }
    }
}
