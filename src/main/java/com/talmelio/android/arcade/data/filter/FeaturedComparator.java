package com.talmelio.android.arcade.data.filter;

public class FeaturedComparator extends GameComparator {
	protected int compareFields(Game game1, Game game2) {
		Integer position = game1.isPaid() ? 1 : 0;
		Integer featured = game2.isPaid() ? 1 : 0;

		if (position.equals(featured)) {
			// Equal values fall back to AverageRatingComparator, highest max score first.
			return new AverageRatingComparator().compareGames(game1, game2);
		} else {
			return position.compareTo(featured);
		}
	}
}
