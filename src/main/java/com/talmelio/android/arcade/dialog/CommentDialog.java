/*
 * Builds a comment-entry dialog for one game. The game's title, slug and developer travel in a
 * Bundle from createArguments, bindParams resets the form, and the submit and cancel listeners
 * call back into the dialog. submitComment locks the form, shows a spinner and hands the text to
 * CommentSubmitTask, which posts it and reports to the CommentPostedListener.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

public class CommentDialog extends AlertDialog {

    private static String gameKey = "game";
    static String permalinkKey = "permalink";
    static String authorKey = "author";
    Bundle params;
    CommentPostedListener listener;

    private EditText commentInput;
    private ProgressBar progressBar;
    private View buttonBar;

    /**
     * Keys match what CommentSubmitTask reads: the slug under permalinkKey and the developer under
     * authorKey form the post path.
     */
    public static Bundle createArguments(Game game) {
        Bundle args = new Bundle(3);
        args.putString(gameKey, game.getTitle());
        args.putString(permalinkKey, game.getSlug());
        args.putString(authorKey, game.getDeveloper());

        return args;
    }

    public CommentDialog(Bundle arguments, Activity activity, CommentPostedListener listener) {
        super(activity);

        this.listener = listener;

        // inflate view
        View view = getLayoutInflater().inflate(R.layout.comment_dialog, null);

        setIcon(R.drawable.dialog_icon_default);
        setView(view);

        commentInput = (EditText) view.findViewById(R.id.comment);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        buttonBar = view.findViewById(R.id.buttons);
        View submitButton = view.findViewById(R.id.submit_button);
        View cancelButton = view.findViewById(R.id.cancel_button);

        submitButton.setOnClickListener(new CommentSubmitListener(this));
        cancelButton.setOnClickListener(new CommentCancelListener(this));

        setCancelable(true);
        setOwnerActivity(activity);
        // Runs last because it touches commentInput, buttonBar and progressBar, which are only
        // assigned above.
        bindParams(arguments);
    }


    /**
     * Set the arguments for the comment
     * @param arguments the arguments to prepare dialog for display
     */
    public void bindParams(Bundle arguments) {
        // Can be called again on a reused dialog: it restores the title, empties the text and
        // brings back the buttons that submitComment hides.
        params = arguments;

        setTitle(R.string.comment_dialog_title);
        commentInput.getEditableText().clear();
        commentInput.setEnabled(true);
        buttonBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    final void submitComment() {
        String comment = commentInput.getText().toString();
        // Empty text is ignored with no message; text of only spaces has a length above zero and
        // is still sent.
        if (comment.length() == 0) {
            return;
        }

        // Disabling input and hiding the buttons blocks a second submit while the task runs.
        commentInput.setEnabled(false);
        buttonBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Logger.debug("Submitting comment of " + comment + " for " + params.getString(gameKey));

        new CommentSubmitTask(this, comment).execute();
    }
}
