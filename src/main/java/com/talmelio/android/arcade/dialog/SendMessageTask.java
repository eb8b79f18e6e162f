/*
 * Posts a message off the main thread and reports the outcome on the MessageDialog. doInBackground
 * builds form fields from the dialog's folder and reply state and posts them to the recipient's
 * messages endpoint. handleResult runs on the main thread: on failure it shows an error and
 * restores the editing views; on success it shows a toast, notifies the listener and dismisses the
 * dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;

class SendMessageTask extends AsyncTask<Void, Void, ApiResponse> {

    private String recipient;

    private String content;

    final MessageDialog dialog;

    public SendMessageTask(MessageDialog dialog, String recipient,
            String content) {
        super();
        this.dialog = dialog;
        this.recipient = recipient;
        this.content = content;
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("shout[content]", content);
        // Private messages add shout[private]=true; wall messages leave the field out.
        if (dialog.messageType.equals(MessageFolder.PRIVATE_MESSAGES)) {
            postParams.put("shout[private]", "true");
        }

        // Only replies in MESSAGES carry the parent shout id; a private reply sends none.
        if (dialog.replyTo && dialog.messageType.equals(MessageFolder.MESSAGES)) {
            postParams.put("shout[in_reply_to_shout_id]", Long
                    .toString(dialog.shoutId));
        }

        // For recipient player1 the path is /accounts/player1/messages.json, with the recipient
        // concatenated as given.
        ApiResponse rc = client.post("/accounts/" + recipient
                + "/messages.json", postParams);
        Logger.debug("send message result: " + rc.getText());
        return rc;
    }

    @Override
    protected void onPostExecute(ApiResponse apiResponse) {
        handleResult(apiResponse);
    }

    protected void handleResult(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // A null response and an unsuccessful one are handled alike. The server's error field
        // replaces the generic message only when the response parses as a JSON object containing
        // it.
        if (apiResponse == null || !apiResponse.isSuccessful()) {
            String error = StringUtils
                    .getString(R.string.send_general_error);
            if (apiResponse != null) {
                org.json.JSONObject response = apiResponse.getJsonObject();
                if (response != null) {
                    error = response.optString("error", error);
                }
            }
            dialog.statusText.setText(error);
            dialog.progressBar.setVisibility(View.GONE);
            dialog.contentField.setVisibility(View.VISIBLE);
            dialog.buttonBar.setVisibility(View.VISIBLE);
        } else {
            Toast
                    .makeText(
                            dialog.getContext(),
                            StringUtils
                                    .getString(R.string.message_sent_toast, new Object[]{}),
                            5000).show();
            // The listener receives the text captured at construction, not the text field's
            // current contents.
            if (dialog.sendListener != null) {
                dialog.sendListener.onMessageSent(content, dialog.messageType);
            }
            dialog.dismiss();
        }
    }
}
