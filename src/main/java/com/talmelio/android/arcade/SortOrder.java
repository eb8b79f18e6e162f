/*
 * Sort choices for the friends list. SortDialogListener picks them by dialog position, so
 * declaration order matters.
 */
package com.talmelio.android.arcade;

enum SortOrder {
    RECENT, USERNAME, POINTS
}
