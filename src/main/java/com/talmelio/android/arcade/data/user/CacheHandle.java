/*
 * Holds one UserStatistics with a counter of outstanding get calls, so a shared cache can drop it
 * once every caller has released it.
 */
package com.talmelio.android.arcade.data.user;

class CacheHandle {
	private final UserStatistics stats;
	private int refCount;

	public CacheHandle(UserStatistics for_stats) {
		stats = for_stats;
	}

	public UserStatistics get() {
		refCount++;
		return stats;
	}

	public boolean release() {
		return --refCount <= 0;
	}
}
