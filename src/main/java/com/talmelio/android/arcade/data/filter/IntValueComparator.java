package com.talmelio.android.arcade.data.filter;

public class IntValueComparator extends GameComparator {
	private final String key;

	public IntValueComparator(String key) {
		this.key = key;
	}

	protected int compareFields(Game game1, Game game2) {
		// Ascending by getIndexByName(key), smallest value first.
		return Integer.valueOf(game1.getIndexByName(key))
				.compareTo(game2.getIndexByName(key));
	}
}
