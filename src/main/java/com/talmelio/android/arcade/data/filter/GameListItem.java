/*
 * Wraps a game for list display, building its thumbnail image, title text and a one-line
 * description once at construction, with equality and hashing following the game id. The
 * description depends on the user's challenges and the game's ready state, so later changes to
 * either do not show in an existing item.
 */
package com.talmelio.android.arcade.data.filter;

import android.text.SpannableString;

import com.talmelio.android.arcade.data.challenge.Challenge;
import com.talmelio.android.arcade.data.images.GameThumbnailImage;
import com.talmelio.android.arcade.data.images.RemoteImage;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

/**
 * List entry for a game, holding its thumbnail image, title and description.
 */
public class GameListItem {
    private final RemoteImage info;
    private final SpannableString title;
    private final SpannableString description;
    private final Game game;
    /**
     * Set to true by buildDescription only when the generic description is chosen.
     */
    private boolean defaultFlag = false;

    /** User reference, used for querying challenges. */
    private final User userData;

    public GameListItem(Game gameSkeleton, User user) {
        game = gameSkeleton;
        info = new GameThumbnailImage(game);
        userData = user;
        // Must run after userData is assigned, since buildDescription asks the user for a
        // challenge; a null user throws here.
        description = buildDescription();
        title = new SpannableString(game.getTitle());
    }

    public RemoteImage getInfo() {
        return info;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public Game getGame() {
        return game;
    }

    public boolean isDefaultDescription() {
        return defaultFlag;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof GameListItem) {
            GameListItem that = (GameListItem)object;
            return that.getGame().getGameId() == this.getGame().getGameId();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Ids are reduced modulo Integer.MAX_VALUE before the int cast, keeping the hash
        // consistent with id-based equals.
        return (int) (getGame().getGameId() % Integer.MAX_VALUE);
    }

    private SpannableString buildDescription() {
        SpannableString text;
        Challenge c = userData.findChallenge(game, true);

        // Priority is the challenge text, then the badges text for ready games, then the default
        // text; each is prefixed with a space.
        if (c != null) {
            // If a challenge exists for this game, display this information
            String s = StringUtils.getString(R.string.new_game_challenge_description, new Object[]{});
            text = new SpannableString(" " + s);
        } else if (game.isReady()) {
            text = new SpannableString(" " + StringUtils.getString(R.string.new_game_badges_description));
        } else {
            defaultFlag = true;
            text = new SpannableString(" " + StringUtils.getString(R.string.new_game_description));
        }

        return text;
    }
}
