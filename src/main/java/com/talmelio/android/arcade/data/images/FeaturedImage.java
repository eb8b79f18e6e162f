package com.talmelio.android.arcade.data.images;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;

/**
 * A RemoteImage to display a game's main (or featured) image.
 */
public class FeaturedImage extends InnerShadowImage {

    public FeaturedImage(Game game) {
        // Keyed by game id under the games directory, in its own featured_image file.
        super(game.getUrl(), FileUtils.getGamesDirectory() + "/" + game.getGameId() + "/featured_image", R.drawable.downloading_featured_icon);
    }
}
