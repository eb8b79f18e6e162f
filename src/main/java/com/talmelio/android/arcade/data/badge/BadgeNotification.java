package com.talmelio.android.arcade.data.badge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents an in-database Notification record. 
 *
 */
public class BadgeNotification {
    private final long userId;
    private final long gameId;
    private final long badgeId;
    
    /**
     * Constructor
     * @param userId The user that has unviewed badge earned notifications
     * @param badge The Badge that was last earned
     */
    public BadgeNotification(long userId, Badge badge) {
        super();
        
        this.userId = userId;
        this.gameId = badge.getGame().getGameId();
        this.badgeId = badge.getBadgeId();
        
        this.trackEarned();
    }
    
    /**
     * Saves this object in the database
     * @param db The database to save in
     * @return TRUE if the save was successful
     */
    public boolean save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("game_id", gameId);
        values.put("badge_id", badgeId);
        
        return (db.replace("badge_notifications", null, values) >= 0);
    }
    
    /**
     * Deletes this object from the database
     * @param db The database to delete from
     */
    public void delete(SQLiteDatabase db) {
        int count = db.delete("badge_notifications", "user_id=? AND game_id=? AND badge_id=?",
                new String [] { String.valueOf(userId), String.valueOf(gameId), String.valueOf(badgeId) });
        
        if (count == 1) {
            Logger.info("BadgeNotification [" + userId + "," + gameId + "," + badgeId + "] deleted");
        } else {
            Logger.warn("BadgeNotification [" + userId + "," + gameId + "," + badgeId + "] failed to delete properly");
        }
    }
    
    /**
     * Deletes all non-guest notifications from the database
     * @param db The database to delete from
     */
    public static void deleteOldUserNotifications(SQLiteDatabase db) {
        Logger.info("Deleted " + db.delete("badge_notifications", "user_id != 0", null) + " old user BadgeNotification(s)");
    }
    
    /**
     * Deletes all guest notifications from the database.
     * @param db The database to delete from
     */
    public static void deleteGuestNotifications(SQLiteDatabase db) {
        Logger.info("Deleted " + db.delete("badge_notifications", "user_id=?", new String [] { String.valueOf(0L) }) + " BadgeNotification(s)");
    }

    /**
     * Gets the badge earned notification's id.
     * @return The badge ID of this notification's last badge earned
     */
    public long getBadgeId() {
        return badgeId;
    }
    
    /**
     * Loads all badge notifications for the given user.
     * @param db The database to load from
     * @param userId The user to load notifications for
     * @return A List of BadgeNotification for the user
     */
    public static List loadForUser(SQLiteDatabase db, long userId) {
        List list = new LinkedList();
        Cursor cursor = db.query("badge_notifications", null,
                "user_id=?", new String [] { String.valueOf(userId) },
                null, null, null);
        
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(new BadgeNotification(cursor));
            }
            
        } catch (Exception e) {
            Logger.info("Exception while loading badge notifications", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
    
    /**
     * Loads all the guest badge notifications.
     * @param db The database to load from
     * @return A List of BadgeNotification for the guest user
     */
    public static List loadForGuest(SQLiteDatabase db) {
        return loadForUser(db, 0L);
    }

    // Constructs a notification record from a cursor object
    private BadgeNotification(Cursor cursor) {
        this.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
        this.gameId = cursor.getLong(cursor.getColumnIndex("game_id"));
        this.badgeId = cursor.getLong(cursor.getColumnIndex("badge_id")); 
    }
    
    // Track the Badge earned event
    private void trackEarned()
    {
        Map properties = new HashMap();
        properties.put("guest", String.valueOf(this.userId == 0L));
        properties.put("badge_id", String.valueOf(this.badgeId));
        ArcadeApplication.getInstance().trackEvent("Badges", "BadgeEarned", properties);
    }
}
