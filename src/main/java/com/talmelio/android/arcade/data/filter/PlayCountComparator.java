package com.talmelio.android.arcade.data.filter;

public class PlayCountComparator extends FeaturedComparator {
    protected int compareFields(Game game1, Game game2) {
        Integer type1 = game1.getType();
        Integer type2 = game2.getType();

        // Higher type sorts first; equal types fall back to FeaturedComparator's ordering.
        if (type1.equals(type2)) {
            return super.compareFields(game1, game2);
        } else {
            return type2.compareTo(type1);
        }
    }
}
