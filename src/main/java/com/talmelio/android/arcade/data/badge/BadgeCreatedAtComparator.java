/*
 * Orders badges by creation time. With ascending true the Long comparison is negated, so a badge
 * created at 200 sorts before one created at 100; false puts the smaller timestamp first.
 */
package com.talmelio.android.arcade.data.badge;

import java.util.Comparator;

public class BadgeCreatedAtComparator implements Comparator {
    private boolean ascending;
    
    public int compareByCreatedAt(final Badge a, final Badge b) {
        return (this.ascending ? -1 : 1) * ((Long)a.getCreatedAt()).compareTo(b.getCreatedAt());
    }

    public BadgeCreatedAtComparator(final boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(final Object a, final Object b) {
        return this.compareByCreatedAt((Badge) a, (Badge) b);
    }
}
