/*
 * A game icon drawn without the shadow overlay; it uses the same file as GameIconImage, but the
 * class name in cacheKey keeps their bitmaps apart.
 */
package com.talmelio.android.arcade.data.images;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;

/**
 * Standard game icon thumbnail (no inner shadow)
 */
public class GameThumbnailImage extends RemoteImage {

    public GameThumbnailImage(Game game) {
        super(game.getIconUrl(), FileUtils.getGamesDirectory() + "/" + game.getGameId() + "/icon", R.drawable.downloading_icon);
    }
}
