package com.talmelio.android.arcade.data.filter;

public class DateComparator extends GameComparator {
    public int compareFields(Game game1, Game game2) {
        Long published1 = game1.getPublishedMillis();
        Long published2 = game2.getPublishedMillis();

        // Arguments are swapped, so the most recently published sorts first.
        return published2.compareTo(published1);
    }
}
