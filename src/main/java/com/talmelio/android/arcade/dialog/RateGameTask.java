/*
 * Background task that posts the chosen rating for a game, then closes the rating dialog and
 * reports the outcome through its owner activity. The constructor runs on the calling thread,
 * captures the rating from the bar and shows the progress bar, so doInBackground touches no views.
 * On success the rating is stored in the game's local data and passed to the listener. A session
 * error redirects to login, and any other failure shows an error toast.
 */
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

    public RateGameTask(RateGameDialog dialog) {
        this.dialog = dialog;
        rating = (int) dialog.ratingBar.getRating();
        dialog.setTitle(R.string.rating_progress_title);
        dialog.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiClient client = ApiClient.getInstance();
        HashMap postParams = new HashMap();
        postParams.put("rateable_id", String.valueOf(dialog.game.getGameId()));
        postParams.put("rating", String.valueOf(rating));
        return client.post("/ratings.json", postParams).getResult();
    }

    protected void onCancelled() {
        super.onCancelled();
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // The dialog is closed first, so it goes away even when the activity is gone or the task
        // was cancelled.
        DialogHelper.dismissDialog(dialog);
        Activity activity = dialog.getOwnerActivity();
        if (activity == null || activity.isFinishing() || isCancelled()) {
            return;
        }
        if (result.isSuccessful()) {
            Toast.makeText(activity, R.string.rating_successful_message, 5000).show();
            // The local data is updated before the listener is told, so the game's stored rating
            // matches what the server accepted.
            dialog.game.getDataStore(true).setRating(rating);
            if (dialog.listener != null) {
                dialog.listener.onRatingSubmitted(rating);
                return;
            }
        } else if (result == ApiResult.ERROR_SESSION) {
            ((ArcadeApplication) activity.getApplication()).getUserManager().redirectToLogin(activity);
            return;
        } else {
            Toast.makeText(activity, R.string.rating_unsuccessful_message, 5000).show();
            return;
        }
    }
}
