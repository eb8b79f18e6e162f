package com.talmelio.android.arcade.data.filter;

public class PopularFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Passes a game with plays or any nonzero user rating, including a negative one.
        return game.getGameplays() > 0 || game.getUserRating() != 0;
    }
}
