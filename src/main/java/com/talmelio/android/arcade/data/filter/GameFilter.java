/*
 * A predicate over games; accepts returns true to keep one.
 */
package com.talmelio.android.arcade.data.filter;

public interface GameFilter {
    public boolean accepts(Game game);
}
