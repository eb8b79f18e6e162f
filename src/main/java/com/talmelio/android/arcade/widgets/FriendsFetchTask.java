/*
 * Loads one page of the current user's friends off the main thread into the FriendsListView's
 * adapter. A progress footer is shown first. The request uses the adapter's current friend count
 * as the offset and parses entries plus next_offset and friends_count. Afterward the page is added
 * or a retry footer is shown, and loadTask is cleared. Cancellation also clears footers and
 * loadTask.
 */
package com.talmelio.android.arcade.widgets;

import android.os.AsyncTask;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class FriendsFetchTask
extends AsyncTask<Void, Void, ApiResult>
{
    final FriendsListView listView;
    protected List<FriendList.Entry> loadedFriends = new ArrayList<FriendList.Entry>();
    /**
     * -1 means the response did not supply this value.
     */
    protected int nextOffset = -1;
    protected int friendsCount = -1;
    
    FriendsFetchTask(FriendsListView listView)
    {
        super();
        this.listView = listView;
    }
    
    @Override
    protected ApiResult doInBackground(Void... params)
    {
        ApiClient client = ApiClient.getInstance();
        ArcadeApplication app = ArcadeApplication.getInstance();
        
        String username = app.getCurrentUser().getUsername();
        Logger.debug("GetFriendsTask. - " + username);
        
        // The normalized group name is used both in the request path and as the key of the JSON
        // array in the reply.
        String groupName = StringUtils.normalize(listView.adapter.getFriendData().toString());
        // The offset is the FriendList's current count. With 25 friends counted, the request asks
        // for entries starting at 25.
        ApiResponse r = client.get("/accounts/" + username + "/" + groupName + ".json" +
                "?offset=" + listView.adapter.getFriendCount() + "&sort_by=" + SortOrder.USERNAME +
                "&limit=" + FriendsListView.PAGE_SIZE);
        Logger.debug("GetFriendsTask - result =" + r.getResult());
        org.json.JSONObject root = r.getJsonObject();
        
        if (r.isSuccessful() && root != null)
        {
            org.json.JSONArray items = root.optJSONArray(groupName);
            // A missing array yields no entries, and elements that are not objects are skipped.
            for (int i = 0; items != null && i < items.length(); i++)
            {
                org.json.JSONObject o = items.optJSONObject(i);
                if (o != null)
                {
                    loadedFriends.add(new FriendList.Entry(o));
                }
            }
            nextOffset = root.optInt("next_offset", -1);
            friendsCount = root.optInt("friends_count", -1);
        }
        
        // The result is returned even on failure, so onPostExecute decides between adding the page
        // and showing the retry footer.
        return r.getResult();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        
        listView.removeFooters();
        listView.loadTask = null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        listView.addFooterView(listView.progressFooter);
    }

    @Override
    protected void onPostExecute(ApiResult result)
    {
        super.onPostExecute(result);
        listView.removeFooterView(listView.progressFooter);
        if (result.isSuccessful())
        {
            // The total is only replaced when positive, so a missing value (-1) or 0 keeps the
            // earlier total.
            if (friendsCount > 0)
            {
                listView.adapter.friendList.setTotalCount(friendsCount);
            }
            listView.adapter.setFriends(loadedFriends, nextOffset);
        }
        else
        {
            listView.addFooterView(listView.retryFooter);
        }
        listView.loadTask = null;
        // The empty notice fires only when a successful load leaves the adapter with no entries at
        // all.
        if (result.isSuccessful() && listView.adapter.getCount() == 0)
            listView.adapter.notifyListEmpty();
    }
}
