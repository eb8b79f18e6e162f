package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.IOException;

public class AccomplishmentTask {

    private final Badge badge;
    private final long taskId;
    private final String name;
    private final String description;
    private final long quota;
    private final long statisticId;
    
    AccomplishmentTask(Badge badge, org.json.JSONObject jsonObject) {
        this.badge = badge;
        this.taskId = jsonObject.optLong("");
        this.name = jsonObject.optString("name");
        this.description = jsonObject.optString("description");
        this.quota = jsonObject.optLong("quota");
        this.statisticId = jsonObject.optLong("statistic_id");
    }

    public AccomplishmentTask(Badge badge, org.codehaus.jackson.JsonParser jp) throws IOException {
        if (jp.getCurrentToken() != org.codehaus.jackson.JsonToken.START_OBJECT) {
            throw new IOException("AccomplishmentTask parsing needs to begin with START_OBJECT");
        }
        
        String name = null;
        String description = null;
        long taskId = 0;
        long quota = 0;
        long statisticId = 0;
        
        while (jp.nextToken() != org.codehaus.jackson.JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("".equals(fieldName)) {
                taskId = jp.getIntValue();
            } else if ("name".equals(fieldName)) {
                name = jp.getText();
            } else if ("description".equals(fieldName)) {
                description = jp.getText();
            } else if ("quota".equals(fieldName)) {
                quota = jp.getLongValue();
            } else if ("statistic_id".equals(fieldName)) {
                statisticId = jp.getLongValue();
            } else {
                jp.skipChildren();
            }
        }
        
        this.badge = badge;
        this.taskId = taskId;
        this.name = name;
        this.description = description;
        this.quota = quota;
        this.statisticId = statisticId;
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        
        try {
            json.put("", taskId);
            json.put("name", name);
            json.put("description", description);
            json.put("quota", quota);
            json.put("statistic_id", statisticId);
        } catch (org.json.JSONException e) {
            Logger.info("JSONException", e);
        }
        
        return json;
    }
    
    /**
     * Gets the name of the task
     * @return The name of the task
     */
    public String getName() {
        return name;
    }
    
    /**
     * Gets the description of the task
     * @return The description of the task
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the task ID.
     * @return the task ID
     */
    public long getTaskId() {
        return taskId;
    }
    
    /**
     * Gets the statistic ID of the task
     * @return The statistic id of the task
     */
    public long getStatisticId() {
        return statisticId;
    }

    /**
     * Gets the name and description of this task
     * @return A string in the format of 'NAME - DESCRIPTION' if the task has a description. 'NAME' otherwise
     */
    public String getDisplayName() {
        final String name = this.getName();
        return StringUtils.isNotEmpty(this.getDescription()) ? (name + " - " + this.getDescription()) : name;
    }

    /**
     * Determines if the task has been completed by the given user
     * @param userStatistics The {@link UserStatistics} to check against
     * @return TRUE if the task has been completed
     */
    public boolean isCompletedBy(UserStatistics userStatistics) {
        return this.isCompletedByEntry(this.findEntry(userStatistics));
    }
    
    /**
     * Determines whether this AccomplishmentTask has been completed based on the given entry
     * @param entry A {@link StatisticRecord} to check against
     * @return TRUE if the task has been completed, FALSE otherwise
     */
    public boolean isCompletedByEntry(StatisticRecord entry) {
        boolean isAchieved;
        
        if (entry == null) {
            // Task is defintely not achieved without a matching entry.
            isAchieved = false;
        } else if (entry.getUserId() == 0) {
            // Guest user, must achieve the quota
            if ((entry.getStatistic().getStatisticId() != this.statisticId) ||
                StatisticRecord.isBetter(entry.getAggregateType(), entry.getCurrentValue(), this.quota)) {
                isAchieved = false;
            } else {
                isAchieved = true;
            }
        } else {
            // When authenticated, must match statistic by id and achieve quota
            if ((entry.getStatistic().getStatisticId() != this.statisticId) ||
                StatisticRecord.isBetter(entry.getAggregateType(), entry.getBestValue(), this.quota)) {
                isAchieved = false;
            } else {
                isAchieved = true;
            }
        }
        
        return isAchieved;
    }
    
    /**
     * Gets the quota of this task
     * @return The quota
     */
    public long getQuota() {
        return quota;
    }
    
    /**
     * Gets a user-friendly message about this task's status based on the
     * given statistic aggregate.
     * @param userStatistics The {@link UserStatistics} to check against
     * @return A status message for this task.
     */
    public String getStatusText(UserStatistics userStatistics) {
        String results = "";
        
        final StatisticRecord entry = this.findEntry(userStatistics);
        if (entry == null) {
            results = StringUtils.getString(R.string.best_so_far_string, new Object[]{});
        } else {
            if (userStatistics.getUserId() == 0) {
                // This is a guest user so compare to the statistic's minimum or maximum
                if (entry.getBestValue() == entry.getStatistic().getDefaultValue()) {
                    results = StringUtils.getString(R.string.best_so_far_string, new Object[]{});
                } else {
                    results = StringUtils.getString(R.string.best_so_far_string, new Object[]{});
                }
            } else {
                // This is a regular user so compare to the entry's minimum or maximum
                if (entry.getBestValue() == entry.getAggregateType().getDefaultValue()) {
                    results = StringUtils.getString(R.string.best_so_far_string, new Object[]{});
                } else {
                    results = StringUtils.getString(R.string.best_so_far_string, new Object[]{});
                }
            }
        }
        
        return results;
    }

    /**
     * Finds a specific statistic entry from the given aggregate that matches this task
     * @param userStatistics A {@link UserStatistics} to search in
     * @return An entry that matches this task; null if no match found
     */
    private StatisticRecord findEntry(UserStatistics userStatistics) {
        return userStatistics != null ? userStatistics.getRecordById(this.statisticId) : null;
    }
    
    /**
     * Gets the {@link Badge} this task belongs to
     * @return The {@link Badge} this task belongs to
     */
    public Badge getBadge() {
        return badge;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccomplishmentTask && ((AccomplishmentTask)o).getTaskId() == this.getTaskId();
    }

    @Override
    public int hashCode() {
        return new Long(this.getTaskId()).hashCode();
    }
}
