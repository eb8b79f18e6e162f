package com.talmelio.android.arcade.data.filter;

public class PopularFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        // Passes a positive type or any nonzero price, including a negative one.
        return game.getType() > 0 || game.getPrice() != 0;
    }
}
