package com.talmelio.android.arcade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Test support: Robolectric's legacy canvas draws only 32-bit bitmaps, while the app's badge images
 * are decoded as RGB_565 and composed into an ARGB_4444 bitmap (which a device of the SDK the tests
 * run, 35, makes ARGB_8888 anyway). These shadows create and decode every bitmap as ARGB_8888. Use with
 * @Config(shadows = { ShadowLegacyBitmaps.Create.class, ShadowLegacyBitmaps.Decode.class }).
 */
public final class ShadowLegacyBitmaps {
    private ShadowLegacyBitmaps() {
    }

    @Implements(Bitmap.class)
    public static class Create extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
            return ShadowLegacyBitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Implements(BitmapFactory.class)
    public static class Decode extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            if (options != null) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            return ShadowBitmapFactory.decodeFile(pathName, options);
        }
    }
}
