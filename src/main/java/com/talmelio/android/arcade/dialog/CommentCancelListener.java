/*
 * Closes the comment dialog through DialogHelper when its cancel button is clicked; CommentDialog
 * attaches this listener in its constructor.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class CommentCancelListener implements View.OnClickListener {
    final CommentDialog dialog;
    CommentCancelListener(CommentDialog dialog) {
        this.dialog = dialog;
    }
    @Override public void onClick(View view) {
        DialogHelper.dismissDialog(dialog);
    }
}
