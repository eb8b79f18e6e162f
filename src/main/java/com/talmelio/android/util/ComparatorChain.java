/*
 * Orders objects by a list of comparators consulted in the order they were added, so each later
 * comparator only breaks ties left by the earlier ones.
 */
package com.talmelio.android.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Compares with each comparator in turn; the first non-zero result wins. */
public class ComparatorChain implements Comparator {

    private final List<Comparator> comparators = new ArrayList<Comparator>();

    public void add(Comparator comparator) {
        comparators.add(comparator);
    }

    @Override
    public int compare(Object a, Object b) {
        for (Comparator comparator : comparators) {
            int result = comparator.compare(a, b);
            if (result != 0) {
                return result;
            }
        }
        // With no comparators added, or when every one reports equality, the two objects count as
        // equal.
        return 0;
    }
}
