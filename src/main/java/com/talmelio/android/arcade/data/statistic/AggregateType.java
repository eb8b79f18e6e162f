package com.talmelio.android.arcade.data.statistic;

import com.talmelio.android.util.StringUtils;

public enum AggregateType {
	MAX, MIN, REPLACE, ADD;
	
	/**
	 * MIN starts at Long.MAX_VALUE so that any real value beats it. All other types start at 0.
	 */
	public long getDefaultValue() {
		long defaultValue = 0L;

		switch (this) {
			case MIN:
				defaultValue = Long.MAX_VALUE;
		}
		return defaultValue;
	}
	
	/**
	 * Decodes a string value from the server into its AggregateType enum
	 * 
	 * Defaults to Max if the AggregateType is null or not recognized.
	 * 
	 * @param typeString
	 */
	public static AggregateType fromString(String typeString) {
		// Matching ignores case, so "max" and "MAX" both give MAX. Null, empty and unrecognised
		// strings also give MAX.
		if (StringUtils.isEmpty(typeString)) {
			return MAX;
		} else if (typeString.equalsIgnoreCase("Max")) {
			return MAX;
		} else if (typeString.equalsIgnoreCase("Add")) {
			return ADD;
		} else if (typeString.equalsIgnoreCase("Min")) {
			return MIN;
		} else if (typeString.equalsIgnoreCase("Replace")) {
			return REPLACE;
		} else {
			return MAX;
		}
	} 
}
