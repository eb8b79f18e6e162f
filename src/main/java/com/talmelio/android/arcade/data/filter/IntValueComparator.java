/*
 * Sorts games by the int getSearchRank returns for the key fixed at construction, boxing the first
 * value so Integer.compareTo can be used.
 */
package com.talmelio.android.arcade.data.filter;

public class IntValueComparator extends GameComparator {
	private final String key;

	public IntValueComparator(String key) {
		this.key = key;
	}

	protected int compareFields(Game game1, Game game2) {
		// Ascending by getSearchRank(key), smallest value first.
		return Integer.valueOf(game1.getSearchRank(key))
				.compareTo(game2.getSearchRank(key));
	}
}
