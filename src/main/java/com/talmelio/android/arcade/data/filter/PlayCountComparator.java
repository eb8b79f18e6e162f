package com.talmelio.android.arcade.data.filter;

public class PlayCountComparator extends FeaturedComparator {
    protected int compareFields(Game game1, Game game2) {
        Integer plays1 = game1.getGameplays();
        Integer plays2 = game2.getGameplays();

        // More plays sort first; equal counts fall back to FeaturedComparator's ordering.
        if (plays1.equals(plays2)) {
            return super.compareFields(game1, game2);
        } else {
            return plays2.compareTo(plays1);
        }
    }
}
