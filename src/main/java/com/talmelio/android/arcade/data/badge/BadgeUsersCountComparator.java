/*
 * Orders badges by users count. With ascending true the Integer comparison is negated, so a count
 * of 50 sorts before 10; false puts the smaller count first.
 */
package com.talmelio.android.arcade.data.badge;

import java.util.Comparator;

public class BadgeUsersCountComparator implements Comparator {
    private boolean ascending;
    
    public int compareByUsersCount(final Badge a, final Badge b) {
        return (this.ascending ? -1 : 1) * ((Integer)a.getUsersCount()).compareTo(b.getUsersCount());
    }

    public BadgeUsersCountComparator(final boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(final Object a, final Object b) {
        return this.compareByUsersCount((Badge) a, (Badge) b);
    }
}
