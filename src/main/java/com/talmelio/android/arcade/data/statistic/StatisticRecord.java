package com.talmelio.android.arcade.data.statistic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.data.badge.AccomplishmentTask;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is one user's value for one Statistic. Every read-modify-write of the value fields locks
 * the currentValue object.
 */
public class StatisticRecord {
	/** The database table name for these records, for easy reference */
    public static String tableName = "statistic_records";

    /** The most recent time an update from the server has come in for this record. 
     * 
     * Records with lastUpdated = 0 are always due for synch.
     */
    private final AtomicReference lastUpdated = new AtomicReference(new Date(0));

    /**
     * This is set only when a non-ADD server value improves best. consumeServerUpdate reports it
     * once and then clears it.
     */
    private final AtomicBoolean serverUpdated = new AtomicBoolean(false);
    
    /** The value of the statistic that is used for display, and saving to the DB 
     * 
     * Note:  For AggregateType.Add the current value is incremented for each 
     * change on applyValue, and then decremented by the synched amount on updateFromServer 
     */
    private final AtomicLong currentValue;
    
    /** The most recent value sent to the server. 
     * 
     * For instances of aggregateType other than ADD this is set from #pendingValue
     * when the server response comes in.
     */
    private final AtomicLong lastSent;
    
    /** The current best value, as updated locally and from the server.
     * 
     * It is used for prioritization of critical records.
     */
    private final AtomicLong bestValue;

    /** the value that is currently being sent to the server.  
     * It is set by commitPending and moved into #lastSent when the
     * server response comes in.
     */
    private final AtomicLong pendingValue;
    
    /** The unique server internal id of the user that registered this statisticRecord */
    private final long userId;
    
    /** The unique server internal id of the game this statisticRecord belongs to */
    private final long gameId;

	private final Statistic statistic;

    /** the cached value of the syncPriority, recomputed by updatePriority() */
	private final AtomicReference priority = new AtomicReference(SyncPriority.LOW);

    

    /**
     * Constructor initializes values by the cursor.
     * 
     * @param cursor
     */
    public StatisticRecord(Statistic statCfg, Cursor cursor) {
    	statistic = statCfg;
        userId = cursor.getLong(cursor.getColumnIndex("user_id"));
        gameId = cursor.getLong(cursor.getColumnIndex("game_id"));
        // lastSent and pendingValue are not stored, so a reloaded record starts them at the
        // identity value. For example, a MAX record with a stored current of 5 counts as pending
        // again, since 5 beats a lastSent of 0.
        lastSent = new AtomicLong(getIdentityValue());
        pendingValue = new AtomicLong(getIdentityValue());

        int index = cursor.getColumnIndex("current_value");
        // A NULL column becomes the identity value.
        currentValue = new AtomicLong(cursor.isNull(index) ? getIdentityValue() : cursor.getLong(index));
        index = cursor.getColumnIndex("best_value");
        bestValue = new AtomicLong(cursor.isNull(index) ? getIdentityValue() : cursor.getLong(index));

        // Priority reflects the sources registered at this moment. It is recomputed only when a
        // value later changes.
        updatePriority();
    }
    

    /**
	 * Constructor initializes values from the Statistic configuration.
	 * @param statCfg
	 * @param userId
	 */
    public StatisticRecord(Statistic statCfg, long userId) {
    	this.statistic = statCfg;
    	this.userId = userId;
    	this.gameId = statCfg.getGame().getGameId();

    	currentValue = new AtomicLong(getIdentityValue());
    	lastSent = new AtomicLong(getIdentityValue());
    	bestValue = new AtomicLong(getIdentityValue());
    	pendingValue = new AtomicLong(getIdentityValue());
    	
    	updatePriority();
	}
    
    public boolean save() {
    	SQLiteDatabase db = DatabaseProvider.getDatabase();
		ContentValues values = new ContentValues();
    	
		long saved;
		// Holding the lock makes best_value and current_value a consistent snapshot.
		synchronized(currentValue) {
			values.put("statistic_id", statistic.getStatisticId());
			values.put("game_id", gameId);
			values.put("user_id", userId);
			values.put("best_value", bestValue.get());
			// current_value is written only while a change is pending. Otherwise the column is
			// left out of the replaced row.
			if (hasPendingChange()) {
				values.put("current_value", currentValue.get());
			}
		}
		// replace inserts, or overwrites a conflicting row, and returns -1 on error.
		saved = db.replace(tableName, null, values);
    	return saved >= 0;
    }
    
    public static void deleteForUser(long  userId) {
    	SQLiteDatabase db = DatabaseProvider.getDatabase();
		long deleted = db.delete(tableName, "user_id=?", new String[] { String.valueOf(userId) });
		Logger.info("Deleted " + deleted + " StatisticRecords");
    }

    public void applyValue(long value) {
		synchronized (currentValue) {
			// A value is accepted only when it strictly beats both lastSent and current. For
			// example, a MAX record with lastSent 10 and current 12 rejects 11.
			boolean changeAccepted = wouldChangeLastSent(value) && wouldChangeCurrent(value);

			// ADD accepts every value once current is nonzero, including negative ones. At 0 it
			// needs a value above lastSent and 0.
			if (changeAccepted || getAggregateType() == AggregateType.ADD && getCurrentValue() != 0) {
				if (getAggregateType() == AggregateType.ADD) {
					currentValue.addAndGet(value);
				} else {
					currentValue.set(value);
				}
				updatePriority();
			}
		}
	}
    
    /**
     * Update the statisticRecord's state based on the server state
     */
    public void updateFromServer(long val) {
		synchronized (this.currentValue) {
			this.lastUpdated.set(new Date());
			// The server acknowledged val units. They move from current into best: current 7 and
			// best 20 acknowledged with 5 become current 2 and best 25. Amounts applied after
			// commitPending stay in current.
			if (getAggregateType() == AggregateType.ADD) {
				bestValue.getAndAdd(val);
				currentValue.getAndAdd(-val);
				pendingValue.set(getIdentityValue());
			} else {
				// The committed value becomes lastSent, and pending goes back to the identity
				// value.
				lastSent.set(pendingValue.getAndSet(getIdentityValue()));
				if (wouldChangeBest(val)) {
					this.serverUpdated.set(true);
					this.bestValue.set(val);
				}
			}
			updatePriority();
			logState("updated from server");
		}
	}
    
    public boolean consumeServerUpdate() {
    	return this.serverUpdated.getAndSet(false);
    }
    
    /** Returns the current best value. */
    public long getBestValue() {
        synchronized (currentValue) {
            return bestValue.get();
        }
    }
    
    public long getLastSent() {
        synchronized (currentValue) {
            return lastSent.get();
        }
    }

    /** 
     * Updates the best value with a value from the server if it is better, and saves the record.
     * 
     * Returns true if the best value was updated.
     */
	public boolean updateBestFromServer(long val) {
		boolean wasUpdated = false;
		synchronized (currentValue) {
			// save() locks currentValue again. Java monitors are reentrant, so this does not
			// block.
			if (isBetter(getAggregateType(), getBestValue(), val)) {
				bestValue.set(val);
				logState("updated (best from server)");
				updatePriority();
				save();
				wasUpdated = true;
			}
		}
		return wasUpdated;
	}
	
	public long getCurrentValue() {
		return currentValue.get();
	}

    /** Updates and returns the value to be sent to server. */
    public long commitPending() {
        // This copies current into pending. For non-ADD types it becomes lastSent when the server
        // responds.
        synchronized (currentValue) {
            long pendingValue = getCurrentValue();
            this.pendingValue.set(pendingValue);
            
            return pendingValue;
        }

    }

    /**
     * MAX and MIN are pending when current beats lastSent. ADD is pending when an unsent amount is
     * nonzero. REPLACE is pending when current differs from lastSent.
     */
    public boolean hasPendingChange() {
        boolean hasPendingValue = false;
        synchronized (currentValue) {
            switch (getAggregateType()) {
                case MAX:
                case MIN:
                    hasPendingValue = wouldChangeLastSent(getCurrentValue());
                    break;
                case ADD:
                    hasPendingValue = getCurrentValue() != getIdentityValue();
                    break;
                case REPLACE:
                    hasPendingValue = getCurrentValue() != getLastSent();
                    break;
            }
        }

        return hasPendingValue;
    }

	public String getStatisticName() {
		return statistic.getName();
	}

	public AggregateType getAggregateType() {
		return statistic.getAggregateType();
	}
	
	public Statistic getStatistic() {
		return statistic;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public SyncPriority getPriority() {
		return (SyncPriority) priority.get();
	}
	
	public boolean shouldSync() {
		long now = new Date().getTime();
		long lastUpdatedTime = this.getLastUpdated().getTime();
		long timeSinceUpdate = now - lastUpdatedTime;
		// Syncing needs both a pending change and enough time since the last server update. For
		// example, a HIGH record updated 10 s ago waits until 15 s. lastUpdated moves only in
		// updateFromServer.
		return hasPendingChange() && timeSinceUpdate >= this.getPriority().getIntervalMillis();
	}
	
	private void updatePriority() {
		// Statistics used by tasks are synced first, then those shown in the stats table.
		if (getStatistic().hasSources()) {
			priority.set(hasCriticalSource() ? SyncPriority.CRITICAL : SyncPriority.HIGH);
		} else {
			priority.set((getStatistic().isDisplayInTable()) ? SyncPriority.MEDIUM : SyncPriority.LOW);
		}
	}

	/**
	 * Inner method - returns true if the statistic this record is tracking 
	 * has an {@link AccomplishmentTask} not yet completed by this record
	 * whose quota is already met by the best value.
	 */
	private boolean hasCriticalSource() {
		Set sources = getStatistic().getSources();
		if (sources == null) 
			return false;

		Iterator iter = sources.iterator();
		while (iter.hasNext()) {
			AccomplishmentTask task = (AccomplishmentTask) iter.next();
			// This is true when best is at least as good as the quota. For example, MAX with quota
			// 100 and best 100 is true, and MIN needs best <= quota.
			if (!task.isCompletedByEntry(this) && isNotBetter(getAggregateType(),task.getQuota(), this.getBestValue())) {
				return true;
			}
		}
		return false;
	}
	
	private long getIdentityValue() {
		return getAggregateType().getDefaultValue();
	}
	
	final Date getLastUpdated() {
		return (Date) lastUpdated.get();
	}

	public void logState(String message) {
		Logger.debug(new StringBuilder()
			.append("[").append(this.getStatisticName()).append("]")
			.append("->")
			.append(message)
			.append(": cur=").append(this.getCurrentValue())
			.append(", best=").append(this.getBestValue())
			.append(", pending=").append(this.pendingValue.get())
			.append(", lastSent=").append(this.getLastSent())
			.append(", priority=").append(this.getPriority().name())
		.toString());
	}
	
	private boolean wouldChangeCurrent(long value) {
		return isBetter(getAggregateType(), getCurrentValue(), value);
	}
	
	private boolean wouldChangeBest(long value) {
		return isBetter(getAggregateType(), getBestValue(), value);
	}
	
	private boolean wouldChangeLastSent(long value) {
		return isBetter(getAggregateType(), getLastSent(), value);
	}

	/**
	 * The check is strict, so an equal value is never better. MIN prefers smaller values; every
	 * other type prefers larger ones.
	 */
	public static boolean isBetter(AggregateType type, long current, long possibleBetter) {
		boolean isBetter;
		switch (type) {
			case MAX:
			case ADD:
			case REPLACE:
				isBetter = possibleBetter > current;
				break;
			case MIN:
				isBetter = possibleBetter < current;
				break;
			default:
				isBetter = false;
				break;
		}
		return isBetter; 
	}
	
	public static boolean isNotBetter(AggregateType type, long next, long value) {
		// This is true when value is at least as good as next. For example, MAX with next 100 and
		// value 100 gives true.
		return !isBetter(type, value, next); //use opposite order
	}
}
