package com.talmelio.android.arcade.data.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;

/**
 * A RemoteImage subclass which composites the badge image into the badge border, greyed out unless earned.
 */
public class BadgeImage extends RemoteImage {

    // the "border" image will be composited with the badge image
    private static final Bitmap badgeBorder = FileUtils.decodeResource(R.drawable.badge_border_earned);

    /**
     * Part of cacheKey, so the coloured and greyed versions of the same badge are cached apart.
     */
    private final boolean earned;

    public BadgeImage(Badge badge, boolean earned) {
        // The second argument is used as this image's file path and cache key.
        super(badge.getImageUrl(), badge.getUrl(), R.drawable.downloading_badge);
        this.earned = earned;
    }

    @Override
    public Drawable createDrawable() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) super.createDrawable();
        BitmapDrawable result = null;

        if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
            Paint paint = new Paint();
            // The same paint also draws the border below, so an unearned badge's border is
            // desaturated as well.
            if (!earned) {
                // grey out badges that are not earned
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            // The result takes the border's size. ARGB_4444 keeps an alpha channel, so the
            // border's transparent areas stay transparent.
            Bitmap bitmap = Bitmap.createBitmap(badgeBorder.getWidth(), badgeBorder.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);


            // scale down the bitmap
            int inset = 12; // the scaling factor is affected by the 'inset' of the badge border image
            // The badge is inset pixels smaller in each dimension. For example, a 100x100 border
            // gives an 88x88 badge drawn at (6, 6).
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(),
                    badgeBorder.getWidth() - inset, badgeBorder.getHeight() - inset, true);

            // center the scaled badge
            float left = (bitmap.getWidth() - scaledBitmap.getWidth()) / 2.0F;
            float top = (bitmap.getHeight() - scaledBitmap.getHeight()) / 2.0F;
            canvas.drawBitmap(scaledBitmap, left, top, paint);

             // draw over it (composite)
            canvas.drawBitmap(badgeBorder, 0, 0, paint);

            // release the scaled copy unless bitmaps are retained
            if ( !ConnectivityUtils.shouldRetainBitmaps() ) {
            	// The scaled copy has already been drawn into the result, so the result does not
            	// depend on it after this point.
            	scaledBitmap.recycle();
            }

            result = new BitmapDrawable(FileUtils.getResources(), bitmap);
        }
        // Null when the file is missing or cannot be decoded.
        return result;
    }

    @Override
    public String cacheKey() {
        return getClass().getSimpleName() + "-" + filePath + "-" + (earned ? "1" : "0");
    }
}
