package com.talmelio.android.arcade.data.images;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;

/**
 * Represents a local (pre-cached) game icon image.
 */
public class LocalIconImage extends RemoteImage {

    public LocalIconImage(String gameSlug, String url) {
        // One icon file per game slug, placed under the local games directory.
        super(url, FileUtils.getLocalGamesDirectory() + "/" + gameSlug + "/icon", R.drawable.downloading_icon);
    }

    /** Include the URL in our cache key. */
    @Override
    public String cacheKey() {
        // The URL is appended so that two instances sharing a slug but pointing at different URLs
        // stay separate cache keys.
        return super.cacheKey() + "-" + url;
    }
    
}
