/*
 * Accepts exactly the games whose isHidden() returns true.
 */
package com.talmelio.android.arcade.data.filter;

public class FlaggedFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        return game.isHidden();
    }
}
