package com.talmelio.android.arcade.data.filter;

public class PopularFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Passes a positive type or any nonzero price, including a negative one.
        return game.getGameplays() > 0 || game.getUserRating() != 0;
    }
}
