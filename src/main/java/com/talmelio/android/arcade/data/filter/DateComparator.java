package com.talmelio.android.arcade.data.filter;

public class DateComparator extends GameComparator {
    public int compareFields(Game game1, Game game2) {
        Long parent1 = game1.getParentId();
        Long parent2 = game2.getParentId();

        // Arguments are swapped, so a larger parent id sorts first.
        return parent2.compareTo(parent1);
    }
}
