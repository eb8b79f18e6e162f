package com.talmelio.android.arcade.data.statistic;

import java.util.Comparator;

/*
 * Orders statistic records by the time of their last update
 */
public class RecordDateComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareByLastUpdated((StatisticRecord) o1, (StatisticRecord) o2);
	}

	/**
	 * The oldest lastUpdated sorts first. Records never updated from the server hold epoch 0 and
	 * sort ahead of all others.
	 */
	public int compareByLastUpdated(StatisticRecord o1, StatisticRecord o2) {
		return o1.getLastUpdated().compareTo(o2.getLastUpdated());
	}

}
