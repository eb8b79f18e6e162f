/*
 * Fetches the next page of a user's comments in the background and merges it into GameComments on
 * the UI thread. fetchComments sets the request offset to the number of entries already loaded and
 * parses each comment into a FeedEntry. It counts comments whose game is not known locally instead
 * of adding them. handleResult then records the page totals, updates the title and list, or shows
 * the retry footer on failure.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;
import android.view.View;

import com.talmelio.android.arcade.data.feed.FeedEntry;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask for loading comments from the web API.
 *
 */
class CommentsLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final GameComments comments;
    private List commentList;
    private int skippedCount;
    private int totalCount;

    CommentsLoadTask(GameComments comments) {
        this.comments = comments;
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return fetchComments(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    protected ApiResult fetchComments(Void... params) {
        final ApiClient client = ApiClient.getInstance();
        commentList = new LinkedList();

        String username = comments.getUsername();
        String messagePrefix = "GetGameCommentsTask";
        Logger.info(messagePrefix + ". - " + username);

        // The offset is the number of entries already held, so with 40 entries shown the request
        // asks for pageSize more items starting at offset 40.
        final String urlPath = "/accounts/" +
                username +
                "/comments.json" +
                "?limit=" +
                GameComments.pageSize +
                "&offset=" +
                comments.comments.getEntries().size();


        final ApiResponse response = client.get(urlPath);
        final ApiResult result = response.getResult();
        Logger.info(messagePrefix + " - result =" + result);

        final JSONObject json = response.getJsonObject();

        if (response.isSuccessful() && json != null) {
            JSONArray commentArray = json.optJSONArray("comments");
            for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
                parseComment(commentArray.optJSONObject(i));
            }
            // A response without comments_count gives -1, which makes handleResult skip recordPage
            // and the title update.
            totalCount = json.optInt("comments_count", -1);
        }

        return response.getResult();
    }

    private void parseComment(JSONObject json) {
        if (json != null) {
            String commentContent = JsonUtil.getJsonString(json, "content");
            Date commentDate = JsonUtil.parseDateFromJson(json, "created_at");
            long gameId = json.optLong("game_id", -1L);

            // A comment whose game the game manager cannot find is dropped and counted in
            // skippedCount. That count is passed to recordPage along with the total.
            Game game = comments.application.getGameManager().findGame(gameId);
            if (null == game) {
                Logger.warn("game not found for comment: " + gameId);
                skippedCount++;
            }
            else {
                commentList.add(new FeedEntry(commentContent, commentDate, game));
            }
        }
    }

    @Override
    protected void onCancelled() {
        // On cancel the progress view is hidden, the footers are removed and the activity's task
        // reference is cleared, so no load stays marked as running.
        super.onCancelled();
        comments.progressView.setVisibility(View.INVISIBLE);
        comments.removeFooters();
        comments.loadTask = null;
    }

    protected void handleResult(ApiResult result) {
        super.onPostExecute(result);
        // A result that arrives after the activity began finishing, or after the task was
        // cancelled, leaves the views untouched.
        if (!comments.isFinishing() && !isCancelled()) {
            comments.progressView.setVisibility(View.INVISIBLE);
            comments.removeFooters();

            // On failure loadTask is left set and the retry footer is added.
            // CommentsReloadListener clears the reference before loading again.
            if (result.isSuccessful()) {
                if (totalCount > -1) {
                    comments.comments.recordPage(totalCount, skippedCount);
                    comments.updateTitle(comments.comments.getTotal());
                }
                comments.comments.addEntries(commentList);
                comments.adapter.notifyDataSetChanged();
                comments.loadTask = null;
            }
            else {
                // Error loading the comments: show the retry footer.
                comments.commentList.addFooterView(comments.retryFooter);
            }
        }
    }
}
