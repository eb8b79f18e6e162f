/*
 * Orders games by getMaxScore in descending order, because compareTo is called on the second
 * game's value.
 */
package com.talmelio.android.arcade.data.filter;

public class AverageRatingComparator extends GameComparator {
    public int compareFields(Game game1, Game game2) {
        Float rating1 = game1.getMaxScore();
        Float rating2 = game2.getMaxScore();

        return rating2.compareTo(rating1);
    }
}
