/*
 * Sort options. FriendsFetchTask puts USERNAME's name into its request query.
 */
package com.talmelio.android.arcade.widgets;

public enum SortOrder { RECENT, USERNAME, POINTS }
