package com.talmelio.android.arcade.data.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;

/**
 * A special RemoteImage subclass which adds an inner shadow overlay to the standard RemoteImage.
 */
public class InnerShadowImage extends RemoteImage {

    // special recycler to deal w/ two drawable layers
    protected static final InnerShadowImageRecycler innerShadowRecycler = new InnerShadowImageRecycler();

    public InnerShadowImage(String url, String filePath, int placeholderResId) {
        super(url, filePath, placeholderResId);
    }

    @Override
    public Drawable createDrawable() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) super.createDrawable();
        if ( bitmapDrawable != null ) {
            Bitmap loadedBitmap = bitmapDrawable.getBitmap();
            if (loadedBitmap != null) {
                Drawable innerShadow = FileUtils.getDrawable(R.drawable.innershadow);
                // The shadow is stretched to the bitmap's exact size, so it covers the whole
                // image.
                innerShadow.setBounds(0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight());
                // Layer order matters: InnerShadowImageRecycler treats layer 0 as the bitmap.
                return new LayerDrawable(new Drawable[]{bitmapDrawable, innerShadow});
            }
        }
        return null;
    }

    @Override
    protected RemoteImageRecycler createRecycler() {
        // getRecycler returns this shared recycler only when isCacheable is false.
        return innerShadowRecycler;
    }

    /** Images from this subclass are cached only when ConnectivityUtils allows image caching. */
    @Override
    public boolean isCacheable() {
        return ConnectivityUtils.shouldCacheImages();
    }
}
