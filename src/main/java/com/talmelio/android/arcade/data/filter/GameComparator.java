/*
 * Adapts the raw Comparator interface to games: compare casts both objects to Game, so any other
 * element type throws ClassCastException.
 */
package com.talmelio.android.arcade.data.filter;

import java.util.Comparator;

public abstract class GameComparator implements Comparator {
    public int compare(Object lhs, Object rhs) {
        return compareGames((Game)lhs, (Game)rhs);
    }

    public int compareGames(Game game1, Game game2) {
        return compareFields(game1, game2);
    }

    protected abstract int compareFields(Game game1, Game game2);
}
