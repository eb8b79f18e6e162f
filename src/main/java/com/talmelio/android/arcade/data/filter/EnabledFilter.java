package com.talmelio.android.arcade.data.filter;

public class EnabledFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Passes only games for which isCached() returns true.
        return game.isCached();
    }
}
