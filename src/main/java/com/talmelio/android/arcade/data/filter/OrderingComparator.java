/*
 * Orders games only by whether they have a user rating. Two games count as equal when both or
 * neither have one; otherwise the rated game sorts first when ascending is true and last when it
 * is false.
 */
package com.talmelio.android.arcade.data.filter;

public class OrderingComparator extends GameComparator {

    final boolean ascending;

    public OrderingComparator( boolean ascending ) {
        this.ascending = ascending;
    }

    @Override
    protected int compareFields(Game lhs, Game rhs) {
        if (lhs.hasUserRating() && rhs.hasUserRating()
                || !lhs.hasUserRating() && !rhs.hasUserRating() )
            return 0;

        return lhs.hasUserRating() ? ascending ? -1 : 1
                                   : ascending ? 1 : -1;
    }
}
