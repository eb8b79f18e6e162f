package com.talmelio.android.arcade.data.statistic;

 /*
  *	Represents the priority for a task to be synced
  *	CRITICAL fire after 5 seconds
  *	HIGH fire after 15 seconds
  *	MEDIUM fire after 30 seconds
  *	LOW fire after 2 minutes
  */  
public enum SyncPriority {
	/**
	 * Declaration order runs from lowest to highest, so enum comparison ranks CRITICAL above LOW.
	 */
	LOW, MEDIUM, HIGH, CRITICAL;
	
	public int getBatchSize() {
		int batchSize = 10;
		switch (this) {
		}
		return batchSize;
	}
	
	/**
	 * This is the minimum time since the last server update before shouldSync allows a sync. LOW
	 * falls to the default of 120000 ms.
	 */
	public int getIntervalMillis() {
		int intervalMillis;
		switch (this) {
			case MEDIUM:
				intervalMillis = 30000;
				break;
			case HIGH:
				intervalMillis = 15000;
				break;
			case CRITICAL:
				intervalMillis = 5000;
				break;
			default: // low priority
				intervalMillis = 120000;
		} 
		return intervalMillis;
	}
}
