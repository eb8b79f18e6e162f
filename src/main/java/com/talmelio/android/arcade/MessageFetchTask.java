/*
 * Loads the next page of a message folder in the background. Before the request, it shows a
 * full-screen spinner if the list is empty, or a progress footer if it is not. The request runs
 * off the UI thread; back on the UI thread the JSON is appended to the adapter's list and the view
 * is refreshed. Any failure adds a try-again footer. Clearing messages.loadTask at the end lets
 * the scroll listener start the next page.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;
import android.view.View;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

import org.json.JSONObject;

class MessageFetchTask extends AsyncTask<Void, Object, ApiResponse> {
  final Messages messages;

  private MessageListAdapter adapter;

  MessageFetchTask(Messages messages, MessageListAdapter adapter) {
    this.messages = messages;
    this.adapter = adapter;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (adapter.isEmpty()) {
      messages.progressBar.setVisibility(View.VISIBLE);
    } else {
      messages.messageList.addFooterView(messages.progressFooter);
    }
  }

  @Override
  protected ApiResponse doInBackground(Void... params) {
    Logger.info("GetMessageTask - moreUrl: " + adapter.list.getNextUrl());
    if (adapter.list.hasMore()) {

      return ApiClient.getInstance().get(adapter.list.getNextUrl());
    } else {
      // With no more pages, null reaches onPostExecute, which treats it like a failed request and
      // shows the try-again footer.
      return null;
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    // loadTask is not cleared here; the scroll listener also treats a cancelled task as finished.
    messages.removeFooterViews();
  }

  @Override
  protected void onPostExecute(ApiResponse result) {
    super.onPostExecute(result);
    messages.progressBar.setVisibility(View.GONE);
    messages.removeFooterViews();
    boolean success = false;
    if (result != null && result.isSuccessful()) {
      JSONObject obj = result.getJsonObject();
      if (obj != null) {
        success = true;
        adapter.list.addMessages(obj);
        adapter.notifyDataSetChanged();
        // A successful load with a total count of zero swaps in the empty-folder message.
        if (adapter.list.getTotalCount() == 0) {
          messages.showEmptyMessage(adapter);
        }
      }
    }
    if (!success) {
      messages.messageList.addFooterView(messages.tryAgainFooter);
    }
    messages.loadTask = null;
  }
}
