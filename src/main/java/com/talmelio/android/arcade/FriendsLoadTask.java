/*
 * Loads one page of friends or fans for the Friends screen and merges it into the adapter that
 * started the task. The request path comes from the list's source, its current count, and the
 * screen's sort order. Only the task stored in friends.loadTask hides the spinner, removes
 * footers, re-enables tabs or shows the retry footer. A superseded task can still append its page
 * to its own adapter.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;
import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loading task for the friends list.
 *
 */
class FriendsLoadTask extends AsyncTask<Void, Void, ApiResult> {
    protected List entries = new ArrayList();
    /**
     * Both counters stay -1 until a successful response is parsed, and -1 is also the fallback
     * when the response omits next_offset or friends_count.
     */
    protected int nextOffset = -1;
    protected int friendsCount = -1;
    protected final FriendsAdapter adapter;
    final Friends friends;

    FriendsLoadTask(Friends friends, FriendsAdapter adapter) {
        this.friends = friends;
        this.adapter = adapter;
    }

    /**
     * True only while the Friends activity still holds this task as its active load.
     */
    private boolean isCurrentTask() {
        return friends.loadTask == this;
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return fetchFriends(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    protected ApiResult fetchFriends(Void... params) {
        final ApiClient client = ApiClient.getInstance();
        String username = friends.getUsername();
        // The offset is the number of entries already in the list, so with 25 loaded the request
        // starts at offset 25, using the screen's page size as the limit.
        final String urlPath = "/accounts/" +
                username +
                "/" +
                StringUtils.urlEncode(adapter.list.getSource().toString()) +
                ".json?offset=" +
                adapter.list.getCount() +
                "&sort_by=" +
                friends.sortOrder +
                "&limit=" +
                Friends.pageSize;

        String messagePrefix = "GetFriendsTask";
        Logger.debug(messagePrefix + ". - " + username);

        final ApiResponse response = client.get(urlPath);
        final ApiResult result = response.getResult();
        Logger.debug(messagePrefix + " - result =" + result);

        final JSONObject json = response.getJsonObject();

        if (response.isSuccessful() && json != null) {
            // The array is read under the same encoded source string used in the path, so the JSON
            // key must match the URL segment.
            JSONArray friendArr = json.optJSONArray(StringUtils.urlEncode(adapter.list.getSource().toString()));
            for (int i = 0; friendArr != null && i < friendArr.length(); i++) {
                final JSONObject friendObj = friendArr.optJSONObject(i);
                if (friendObj != null) {
                    entries.add(new FriendList.Entry(friendObj));
                }
            }
            nextOffset = json.optInt("next_offset", -1);
            friendsCount = json.optInt("friends_count", -1);
        }

        return response.getResult();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (isCurrentTask()) {
            friends.progressView.setVisibility(View.INVISIBLE);
            friends.removeFooters();
        }
    }

    protected void handleResult(ApiResult result) {
        super.onPostExecute(result);
        if (!friends.isFinishing() && !isCancelled()) {
            boolean isCurrent = isCurrentTask();
            if (isCurrent) {
                // Only the current task clears loadTask and re-enables both tabs, so a replaced
                // task cannot unlock the UI while the newer load is still running.
                friends.loadTask = null;
                friends.progressView.setVisibility(View.INVISIBLE);
                friends.removeFooters();
                // re-enable the tabs
                friends.fansTab.setEnabled(true);
                friends.friendsTab.setEnabled(true);
            }
            if (result.isSuccessful()) {
                // update the number of friends that are displayed
                if (friendsCount > -1) {
                    // The count always goes to the friends adapter's list, even when this task
                    // loaded fans.
                    friends.friendsAdapter.list.setTotalCount(friendsCount);
                    String text = StringUtils.getString(R.string.friends_friends_tab, new Object[]{});
                    friends.friendsTab.setText(text);
                }

                adapter.list.addPage(entries, nextOffset);
                adapter.notifyDataSetChanged();

                // For fans, an empty list with no more pages switches to the friends tab, but only
                // if this task is current. Otherwise the fans tab is made visible.
                if (adapter.list.getSource().equals(FriendGroup.FANS)) {
                    if (adapter.list.isEmptyAndExhausted()) {
                        // no fans: switch to the friends tab
                        if (isCurrent) {
                            friends.tabGroup.setCurrentTab(friends.friendsTab);
                        }

                    } else {
                        friends.fansTab.setVisibility(View.VISIBLE);
                    }
                }
            } else if (isCurrent) {
                friends.friendList.addFooterView(friends.retryFooter);
            }
        }
    }
}
