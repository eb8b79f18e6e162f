package com.talmelio.android.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Used to select items from a collection.  Subclass this and implement the following method to provide
 * your filtering.
 *
 */
public abstract class Filter {
    public abstract boolean matches(Object item);

    /**
     * Returns a new LinkedList in the collection's iteration order. The input is never modified,
     * and an empty collection yields an empty list.
     */
    public List filter(Collection collection) {
        List filtered = new LinkedList();
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            Object it = iter.next();
            if (matches(it)) {
                filtered.add(it);
            }
        }
        return filtered;
    }
}
