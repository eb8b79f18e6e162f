package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.DialogHelper;

import java.util.HashMap;

class RateGameTask extends AsyncTask<Void, Void, ApiResult> {
    final RateGameDialog dialog;
    private final int rating;

    public RateGameTask(RateGameDialog rategamedialog) {
        dialog = rategamedialog;
        rating = (int) rategamedialog.ratingBar.getRating();
        rategamedialog.setTitle(R.string.rating_progress_title);
        rategamedialog.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ApiResult doInBackground(Void... avoid) {
        ApiClient apiclient = ApiClient.getInstance();
        HashMap hashmap = new HashMap();
        hashmap.put("rateable_id", String.valueOf(dialog.game.getGameId()));
        hashmap.put("rating", String.valueOf(rating));
        return apiclient.post("/ratings.json", hashmap).getResult();
    }

    protected void onCancelled() {
        super.onCancelled();
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    protected void onPostExecute(ApiResult apiresult) {
        super.onPostExecute(apiresult);
        DialogHelper.dismissDialog(dialog);
        Activity activity = dialog.getOwnerActivity();
        if (activity == null || activity.isFinishing() || isCancelled()) {
            return;
        }
        if (apiresult.isSuccessful()) {
            Toast.makeText(activity, R.string.rating_successful_message, 5000).show();
            dialog.game.getDataStore(true).setRating(rating);
            if (dialog.listener != null) {
                dialog.listener.onRatingSubmitted(rating);
                return;
            }
        } else if (apiresult == ApiResult.ERROR_SESSION) {
            ((ArcadeApplication) activity.getApplication()).getUserManager().redirectToLogin(activity);
            return;
        } else {
            Toast.makeText(activity, R.string.rating_unsuccessful_message, 5000).show();
            return;
        }
    }
}
