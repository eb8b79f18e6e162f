/*
 * Accepts exactly the games whose isReady() returns true.
 */
package com.talmelio.android.arcade.data.filter;

public class HasVideoFilter implements GameFilter {
    @Override
    public boolean accepts(Game game) {
        return game.isReady();
    }
}
