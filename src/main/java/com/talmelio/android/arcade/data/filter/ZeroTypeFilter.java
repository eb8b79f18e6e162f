package com.talmelio.android.arcade.data.filter;

public class ZeroTypeFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Only games with exactly 0 plays pass.
        return game.getGameplays() == 0;
    }
}
