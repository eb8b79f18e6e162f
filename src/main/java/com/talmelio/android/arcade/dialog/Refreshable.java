package com.talmelio.android.arcade.dialog;

/**
 * Indicates that a Badge dialog can be 'refreshed', reloading the
 * dialog from data in the database.
 */
public interface Refreshable {
    public void refresh();
}
