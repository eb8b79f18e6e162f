/*
 * Dialog for rating one game with a star bar. Choosing a rating by touch, a key press or the OK
 * button calls onRatingChosen, which sends guests to login and submits for everyone else.
 * submitRating locks the controls and starts a RateGameTask, which reads the bar, posts the rating
 * and closes the dialog. populate puts the controls back in their editable state with the game's
 * stored rating.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

public class RateGameDialog extends AlertDialog {
    final com.talmelio.android.arcade.data.filter.Game game;
    final RatingCallback listener;
    final RatingBar ratingBar;
    final ProgressBar progressBar;
    private final View okButton;
    private final View cancelButton;
    private final View buttons;

    public RateGameDialog(Activity activity, com.talmelio.android.arcade.data.filter.Game game, RatingCallback listener) {
        super(activity);
        this.game = game;
        this.listener = listener;
        View view = getLayoutInflater().inflate(R.layout.rate_dialog, null);
        setView(view);
        setIcon(R.drawable.dialog_icon_default);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        // Only whole-star steps are allowed, so the later int casts of the rating lose nothing.
        ratingBar.setStepSize(1.0F);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        ratingBar.setOnKeyListener(new RatingKeyListener(this));
        okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new RateSubmitListener(this));
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new RateCancelListener(this));
        buttons = view.findViewById(R.id.buttons);
        setCancelable(true);
        // onRatingChosen, submitCurrentRating and RateGameTask all read the owner activity through
        // getOwnerActivity, so it must be set here.
        setOwnerActivity(activity);
        populate();
    }

    public void populate() {
        setTitle(R.string.rate_title);
        // The bar starts from the user's existing rating of this game.
        ratingBar.setRating(game.getUserRating());
        ratingBar.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        buttons.setVisibility(View.VISIBLE);
    }

    public static RateGameDialog create(Activity activity, com.talmelio.android.arcade.data.filter.Game game, RatingCallback listener) {
        return new RateGameDialog(activity, game, listener);
    }

    public static RateGameDialog show(Activity activity, com.talmelio.android.arcade.data.filter.Game game, RatingCallback listener) {
        RateGameDialog dialog = create(activity, game, listener);
        if (dialog != null) {
            // Touching outside the dialog cancels it; only dialogs opened through show get this
            // setting.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        return dialog;
    }

    public void submitCurrentRating() {
        // Guests submit nothing here; a rating of 0 is dropped later by submitRating.
        if (!((ArcadeApplication) getOwnerActivity().getApplicationContext()).getUserManager().getCurrentUser().isGuest()) {
            submitRating((int) ratingBar.getRating());
        }
    }

    final void onRatingChosen() {
        int rating = (int) ratingBar.getRating();
        // A rating of 0, such as an untouched empty bar, does nothing.
        if (rating > 0) {
            android.app.Activity activity = getOwnerActivity();
            ArcadeApplication app = (ArcadeApplication) activity.getApplicationContext();
            if (app.getUserManager().getCurrentUser().isGuest()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("notification", StringUtils.getString(R.string.rating_login_required_message));
                // The login screen shows the message and returns under this request code, so the
                // activity can react to the sign-in result.
                activity.startActivityForResult(intent, R.id.requestCode_rate_prompt_sign_in);
                return;
            }
            // The event is tracked only for registered users, before the request starts.
            app.trackEvent("RateGame", "Rate", Integer.toString(rating));
            submitRating(rating);
        }
    }

    private void submitRating(int rating) {
        if (rating > 0) {
            // Disabling the bar and hiding the buttons prevent a second submission while the
            // request runs.
            ratingBar.setEnabled(false);
            buttons.setVisibility(View.GONE);
            Logger.info((new StringBuilder("Submitting rating of ")).append(rating).append(" for ").append(game.getTitle()).toString());
            (new RateGameTask(this)).execute(new Void[0]);
        }
    }
}
