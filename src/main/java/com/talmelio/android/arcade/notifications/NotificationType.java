/*
 * Lists the notification kinds, gives each a block of notification ids, and stores per-kind on/off
 * switches in shared preferences. Ids come from ordinal position, so reordering the constants
 * moves every kind's id range.
 */
package com.talmelio.android.arcade.notifications;

import android.content.SharedPreferences;

import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;

public enum NotificationType {
    BADGE, CLAIM_BADGES, NEW_GAMES, UPDATE_AVAILABLE, NEW_FRIEND, NEW_BADGES, NEW_MESSAGES;

    public static final NotificationType[] DISPLAY_ORDER = {UPDATE_AVAILABLE, NEW_FRIEND, NEW_GAMES, NEW_BADGES, NEW_MESSAGES };


    public int getBaseId() {
        // Each kind owns 100000 ids: NEW_GAMES, ordinal 2, spans 200000 to 299999.
        return ordinal() * 100000;
    }

    public int getMaxId() {
        final int baseId = getBaseId();
        return baseId + 100000 - 1;
    }

    public boolean isEnabled() {
        final SharedPreferences prefs = FileUtils.getSharedPreferences();
        boolean enabled = false;
        switch (this) {
            case NEW_FRIEND:
            case UPDATE_AVAILABLE:
            case NEW_GAMES:
            case NEW_BADGES:
            case NEW_MESSAGES:
                // Switchable kinds default to on when no preference is saved; BADGE and
                // CLAIM_BADGES are always on.
                enabled = prefs.getBoolean(getPreferenceKey(), true);
                break;
            default:
                enabled = true;
                break;
        }

        return enabled;
    }

    private String getPreferenceKey() {
        return "notifications." + this.toString() + ".enabled";
    }

    public void setEnabled(boolean enabled) {
        final SharedPreferences prefs = FileUtils.getSharedPreferences();
        // commit writes synchronously, so the log line below reads the new value back.
        prefs.edit().putBoolean(getPreferenceKey(), enabled).commit();
        Logger.debug(this.toString() + ": enabled=" + enabled + ", isEnabled=" + isEnabled());
    }

    public static void migratePreferences() {
        final SharedPreferences prefs = FileUtils.getSharedPreferences();
        // Converts the single legacy switch into three per-kind switches and removes it, so this
        // runs only once; NEW_BADGES and NEW_MESSAGES keep their default.
        if (prefs.contains("notifications_enabled")) {
            final boolean enableAll = prefs.getBoolean("notifications_enabled", true);
            prefs.edit().remove("notifications_enabled").commit();
            Logger.debug("Converting notification preferences, enabled=" + enableAll);
            for (NotificationType type : new NotificationType[] { NEW_FRIEND, NEW_GAMES, UPDATE_AVAILABLE }) {
                type.setEnabled(enableAll);
            }
        }


    }
}
