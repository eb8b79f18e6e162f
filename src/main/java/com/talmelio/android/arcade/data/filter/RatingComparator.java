/*
 * Sorts games by getRating in descending order, highest rating first.
 */
package com.talmelio.android.arcade.data.filter;

public class RatingComparator extends GameComparator {
  @Override
  public int compareFields(Game game1, Game game2) {
    Float rating1 = game1.getRating();
    Float rating2 = game2.getRating();
    return rating2.compareTo(rating1);
  }
}
