/*
 * Uploads the dialog's avatarBitmap in two API steps off the UI thread and reports the outcome in
 * a toast. The PNG bytes are first posted to the image importer, whose JSON reply gives the
 * imported filename; that filename is then posted to the current user's update_avatar endpoint,
 * and a returned new_avatar_url is stored on the user. onPostExecute dismisses the dialog and
 * tells its listener on success.
 */
package com.talmelio.android.arcade.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UploadAvatarTask extends AsyncTask<Void, Void, ApiResult> {
    final UpdateAvatarDialog dialog;

    public UploadAvatarTask(UpdateAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected ApiResult doInBackground(Void... ignored) {
        ApiResult result;
        // A missing bitmap fails without any network call.
        if (dialog.avatarBitmap == null) {
            Logger.warn("Avatar not set");
            result = ApiResult.FAILURE;
        } else {
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            try {
                dialog.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bitmapStream);
                // Closing a ByteArrayOutputStream has no effect, and toByteArray still works
                // afterwards.
                bitmapStream.close();
            } catch (IOException e) {
                Logger.info("Ex writting file", e);
                return ApiResult.FAILURE;
            }

            ApiClient client = ApiClient.getInstance();
            ArcadeApplication app = ArcadeApplication.getInstance();
            User user = app.getCurrentUser();
            ApiResponse imageResponse = client.postData("/image_importer.json", bitmapStream.toByteArray());
            // An empty filename marks a failed import: a failed request, a null JSON object and a
            // missing key all leave it empty.
            String filename = "";
            if (imageResponse.isSuccessful()) {
                org.json.JSONObject response = imageResponse.getJsonObject();
                if (response != null) {
                    filename = response.optString("filename", "");
                }
            }
            Logger.debug("imported filename= " + filename);
            if (StringUtils.isEmpty(filename)) {
                Logger.warn("Failed to import file");
                result = ApiResult.FAILURE;
            } else {
                Map params = new HashMap();
                params.put("filename", filename);
                // Needs a current user; a null one fails here with NullPointerException.
                ApiResponse updateResponse = client.post("/accounts/" + user.getUsername() + "/update_avatar.json", params);
                org.json.JSONObject response = updateResponse.getJsonObject();
                // The user's URL changes only when the reply is successful and carries a non-empty
                // new_avatar_url; otherwise the old one stays.
                if (updateResponse.isSuccessful() && response != null) {
                    String updatedAvatarUrl = response.optString("new_avatar_url", "");
                    Logger.debug("new avatar URL: " + updatedAvatarUrl);
                    if (StringUtils.isNotEmpty(updatedAvatarUrl)) {
                        user.setAvatarUrl(updatedAvatarUrl);
                    }
                }
                // The outcome comes from the update call alone, so it can be successful even when
                // no new URL was stored.
                result = updateResponse.getResult();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onUploadFinished(result);
    }

    protected void onUploadFinished(ApiResult result) {
        super.onPostExecute(result);
        // The dialog is dismissed first, and both toasts below still use its context.
        dialog.dismiss();
        if (result.isSuccessful()) {
            // The listener is told only on success, before the success toast is shown.
            if (dialog.listener != null) {
                dialog.listener.onAvatarUpdated();
            }
            Toast.makeText(dialog.getContext(), R.string.update_avatar_successful_message, 5000).show();
        } else {
            Toast.makeText(dialog.getContext(), R.string.update_avatar_unsuccessful_message, 5000).show();
        }
    }
}
