/*
 * A game's icon, stored as icon under the game's directory and drawn with the inner-shadow
 * overlay.
 */
package com.talmelio.android.arcade.data.images;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;

/**
 * Represents a game icon image.
 */
public class GameIconImage extends InnerShadowImage {

    public GameIconImage(Game game) {
        super(game.getIconUrl(), FileUtils.getGamesDirectory() + "/" + game.getGameId() + "/icon", R.drawable.downloading_icon);
    }
}
