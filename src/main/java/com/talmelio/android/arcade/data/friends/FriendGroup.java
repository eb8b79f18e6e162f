/*
 * The two groups a FriendList can hold: the user's friends or fans.
 */
package com.talmelio.android.arcade.data.friends;

public enum FriendGroup {
    FRIENDS,
    FANS
}
