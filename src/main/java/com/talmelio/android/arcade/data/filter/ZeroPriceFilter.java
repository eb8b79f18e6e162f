package com.talmelio.android.arcade.data.filter;

public class ZeroPriceFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Exact float comparison: only a user rating of exactly 0.0 passes.
        return game.getUserRating() == 0.0f;
    }
}
