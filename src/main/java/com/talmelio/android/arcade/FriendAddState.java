package com.talmelio.android.arcade;

/**
 * Read by the adapter and the row listener. CreateFriendsTask moves it to DONE_ADDING on success.
 */
enum FriendAddState {
  /** Rows toggle the selection of friends to add. */
  ADD_FRIENDS,

  /** Adding is finished; tapping a row opens that friend's profile. */
  DONE_ADDING;
}
