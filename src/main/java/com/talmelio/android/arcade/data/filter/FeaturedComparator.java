/*
 * Sorts unpaid games (0) before paid ones (1), and breaks ties with AverageRatingComparator's
 * descending getMaxScore order.
 */
package com.talmelio.android.arcade.data.filter;

public class FeaturedComparator extends GameComparator {
	protected int compareFields(Game game1, Game game2) {
		Integer paid1 = game1.isPaid() ? 1 : 0;
		Integer paid2 = game2.isPaid() ? 1 : 0;

		if (paid1.equals(paid2)) {
			return new AverageRatingComparator().compareGames(game1, game2);
		} else {
			return paid1.compareTo(paid2);
		}
	}
}
