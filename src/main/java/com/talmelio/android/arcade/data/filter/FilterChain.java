/*
 * A list of GameFilter objects that accepts a game only when every filter in it does, stopping at
 * the first rejection, so an empty chain accepts everything.
 */
package com.talmelio.android.arcade.data.filter;

import java.util.LinkedList;

public class FilterChain extends LinkedList implements GameFilter {
    public FilterChain() {}
    public FilterChain(GameFilter filter) {
        this.add(filter);
    }

    @Override
    public boolean accepts(Game game) {
        boolean accepts = true;
        for (GameFilter filter : (Iterable<GameFilter>) this) {
            if (!filter.accepts(game)) {
                accepts = false;
                break;
            }
        }
        return accepts;
    }
}
