package com.talmelio.android.arcade.rating;

/**
 * Told when a game's summary (user data, recent comments, challenge, friends' scores) has loaded.
 */
public interface GameSummaryListener {

    /**
     * @param reload true when the server knows a newer version of the game than the one shown
     */
    void onSummaryLoaded(GameSummary summary, boolean reload);
}
