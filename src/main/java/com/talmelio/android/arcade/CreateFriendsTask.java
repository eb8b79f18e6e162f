/*
 * Posts one batch friend-creation request for the given user ids on a background thread, then
 * updates the FacebookFriendFinder screen on the UI thread. On success it prunes the list down to
 * the checked rows and switches the finder's shared addState to DONE_ADDING, which makes the
 * adapter show arrows and the row listener open profiles. On failure it shows the error header and
 * brings back the button bar and list so the user can try again.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.data.user.UserInfoTask;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CreateFriendsTask extends AsyncTask<Void, Void, ApiResult> {

  final FacebookFriendFinder finder;
  private List<Long> friendIds;

  public CreateFriendsTask(FacebookFriendFinder finder, List<Long> friendIds) {
    super();

    this.finder = finder;
    this.friendIds = friendIds;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return createFriends(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    handleResult(result);
  }

  /**
   * Each id becomes its own "user_id[]" pair, so ids 5 and 9 give two pairs under the same key; an
   * empty id list posts no pairs.
   */
  protected ApiResult createFriends(Void... params) {
    List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
    for (Long id : friendIds) {
      pairs.add(
          new BasicNameValuePair(
              "user_id[]",
              Long.toString(id)));
    }

    // The path embeds the current user's username, so a user must be signed in by the time the
    // background work runs.
    ApiResponse result = ApiClient.getInstance().post(
        "/accounts/" + finder.application.getCurrentUser().getUsername() +
        "/friends/create_many.json",
        pairs);

    Logger.info("CreateFriendTask - result: " + result.getResult());
    return result.getResult();
  }

  protected void handleResult(ApiResult result) { 
    super.onPostExecute(result);

    finder.progressView.setVisibility(View.INVISIBLE);

    if (result.isSuccessful()) {
      // Collect the entries whose rows are not checked
      List<FriendList.Entry> removeList = new LinkedList<FriendList.Entry>();
      SparseBooleanArray checked = finder.friendList.getCheckedItemPositions();
      for (int i = 0; i < finder.friendAdapter.getCount(); i++) {
        if (!checked.get(i)) {
          removeList.add(finder.friendAdapter.getItem(i));
        }
      }

      // Removal happens in a second loop because removing inside the index loop would shift later
      // rows and misalign them with the checked-position array.
      for (FriendList.Entry removeEntry : removeList) {
        finder.friendAdapter.remove(removeEntry);
      }

      // Notification state is reset only when at least one checked friend remains after pruning.
      if (finder.friendAdapter.getCount() > 0) {
        UserInfoTask.resetNotificationState(
            finder,
            finder.application.getCurrentUser().getId());
      }

      // The adapter and row listener read addState on each bind and tap, so this switch changes
      // how every later row looks and behaves.
      finder.addState = FriendAddState.DONE_ADDING;
      finder.friendList.setVisibility(View.VISIBLE);
      finder.doneButton.setVisibility(View.VISIBLE);
      finder.headerLabel.setText(R.string.friend_finder_success);
    } else {
      finder.headerLabel.setText(R.string.friend_finder_error);
      finder.buttonBar.setVisibility(View.VISIBLE);
      finder.friendList.setVisibility(View.VISIBLE);
      finder.friendList.invalidateViews();
    }
  }
}
