package com.talmelio.android.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Used to select items from a collection.  An item matches only if
 * every filter held by this class matches it.
 *
 */
public class CompositeFilter extends Filter {

    private List filters;

    public CompositeFilter ( ) {
        this.filters = new LinkedList();
    }

    /**
     * Stops at the first filter that fails. With no filters held, every item matches.
     */
    @Override
    public boolean matches(Object item) {
        // this should only return true if a match is found in all filters
        for (Filter f : (List<Filter>)filters) {
            if (!f.matches(item)) return false;
        }
        return true;
    }
}
