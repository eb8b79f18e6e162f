/*
 * Builds the flag form from a layout and keeps its arguments in one bundle that later calls add
 * to. On submit it swaps the buttons for a progress bar and starts FlagGameTask with the reason
 * and the text. applyArguments puts the form back in its editable state, so the same dialog can be
 * reused.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;

/**
 * Flags a game: the user picks a reason and may describe the problem; FlagGameTask sends it to
 * /games/&lt;owner&gt;/&lt;game&gt;/flags.json. Arguments that carry a reason (KEY_REASON) fix it
 * and hide the choice.
 */
public class FlagDialog extends AlertDialog {

    static final String KEY_OWNER = "owner";
    static final String KEY_GAME = "game";
    static final String KEY_REASON = "reason";

    /**
     * Grows by putAll on each applyArguments call; keys from earlier calls stay, so once a reason
     * is given the chooser stays hidden.
     */
    Bundle args = new Bundle();
    /**
     * May be null: MissingBadgeDialog passes null.
     */
    final FlagCompleteCallback callback;

    private final Spinner reasonChooser;
    private final EditText descriptionInput;
    private final ProgressBar progressBar;
    private final View buttons;

    public static Bundle createArguments(Game game) {
        Bundle bundle = new Bundle(2);
        bundle.putString(KEY_OWNER, game.getDeveloper());
        bundle.putString(KEY_GAME, game.getSlug());
        return bundle;
    }

    public FlagDialog(Bundle arguments, Activity activity, FlagCompleteCallback callback) {
        super(activity);
        this.callback = callback;

        View view = getLayoutInflater().inflate(R.layout.flag_dialog, null);
        setIcon(R.drawable.dialog_icon_default);
        setView(view);

        reasonChooser = (Spinner) view.findViewById(R.id.flag_reason);
        descriptionInput = (EditText) view.findViewById(R.id.flag_description);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        buttons = view.findViewById(R.id.buttons);
        view.findViewById(R.id.submit_button).setOnClickListener(new FlagSubmitListener(this));
        view.findViewById(R.id.cancel_button).setOnClickListener(new FlagCancelListener(this));

        setCancelable(true);
        setOwnerActivity(activity);
        // Runs after every view is found, because applyArguments touches them; a subclass override
        // also runs here, before the subclass constructor body.
        applyArguments(arguments);
    }

    /** Adds the arguments to those held and resets the form for a new flag. */
    public void applyArguments(Bundle arguments) {
        args.putAll(arguments);

        setTitle(R.string.flag_game_title);
        reasonChooser.setVisibility(args.containsKey(KEY_REASON) ? View.GONE : View.VISIBLE);
        // Clears any text left from an earlier flag.
        descriptionInput.getEditableText().clear();
        descriptionInput.setEnabled(true);
        buttons.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    final void submitFlag() {
        // A fixed reason wins over the spinner; if nothing is selected, String.valueOf gives
        // "null" instead of throwing.
        String reason = args.containsKey(KEY_REASON) ? args.getString(KEY_REASON)
            : String.valueOf(reasonChooser.getSelectedItem());

        // Locks the form and hides the buttons, so the flag cannot be sent twice while the task
        // runs.
        descriptionInput.setEnabled(false);
        buttons.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The description is read after the field is disabled, and it may be empty.
        new FlagGameTask(this, reason, descriptionInput.getText().toString()).execute();
    }
}
