/*
 * Loads each file under the assets fonts directory as a Typeface, once, during construction. The
 * typefaces are then served by file name from a concurrent map.
 */
package com.talmelio.android.arcade.data;

import android.content.Context;
import android.graphics.Typeface;

import com.talmelio.android.util.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontCache {
        private final Map typefaces;
    public FontCache(Context context) {
        this.typefaces = new ConcurrentHashMap();
        // Because of this empty default, a failed asset listing leaves the cache empty instead of
        // aborting construction.
        String[] fontList = new String[0];
        try {
            fontList = context.getAssets().list("fonts");
        } catch (IOException e) {
            Logger.error("IOException while retrieving font list", e);
        }
        for (String font : fontList) {
            try {
                // Keys are bare file names, so fonts/Title.ttf is fetched with
                // getTypeface("Title.ttf"). A font that fails to load is logged and skipped.
                typefaces.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            } catch (RuntimeException e) {
                Logger.info("Problem creating typface: " + font, e);
            }
        }
    }

    public Typeface getTypeface(String name) {
        // An unknown name returns null, and a null name makes ConcurrentHashMap throw
        // NullPointerException.
        return (Typeface) typefaces.get(name);
    }
}
