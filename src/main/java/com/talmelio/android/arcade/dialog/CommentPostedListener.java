/*
 * Callback told of a successfully posted comment; the comment passed can be null.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.rating.Comment;

public interface CommentPostedListener {
    void onCommentPosted(Comment comment);
}
