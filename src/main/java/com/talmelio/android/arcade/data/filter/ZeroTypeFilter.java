package com.talmelio.android.arcade.data.filter;

public class ZeroTypeFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Only games whose type is exactly 0 pass.
        return game.getGameplays() == 0;
    }
}
