package com.talmelio.android.arcade;

import java.util.Comparator;

/**
 * Pairs a name, a Comparator and a label for one sort choice; BadgeSortClickListener tracks the
 * label. getNames returns the names in array order, so an index picked from that list maps back to
 * the same option in the array, e.g. index 1 gives options[1].
 */
class SortOption {
	private String name;

	private Comparator comparator;

	private String label;

	static String[] getNames(SortOption[] options) {
		String[] optionNames = new String[options.length];
		for (int i = 0; i < options.length; i++) {
			optionNames[i] = options[i].getName();
		}
		return optionNames;
	}


	SortOption(String name, Comparator comparator, String label) {
		this.name = name;
		this.comparator = comparator;
		this.label = label;
	}

	String getName() {
		return name;
	}

	String getLabel() {
		return label;
	}

	Comparator getComparator() {
		return comparator;
	}
}
