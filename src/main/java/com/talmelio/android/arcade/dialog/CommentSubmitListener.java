/*
 * Forwards submit-button clicks to CommentDialog.submitComment, which ignores empty input and
 * otherwise starts the background post.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class CommentSubmitListener implements View.OnClickListener {
    final CommentDialog dialog;
    CommentSubmitListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        dialog.submitComment();
    }
}
