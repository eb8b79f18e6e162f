/*
 * When a comment's author is clicked, opens the Profile screen from the GameInfo activity and
 * passes the comment's username as an intent extra; GameInfo serves as both the Intent's context
 * and the activity that starts it.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.rating.Comment;

/**
 * Listener to open the profile of a review's author.
 *
 */
class CommentProfileClickListener implements View.OnClickListener {
    final GameInfo info;
    final Comment item;

    CommentProfileClickListener(GameInfo info, Comment item) {
        this.info = info;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(info, Profile.class);
        intent.putExtra("com.talmelio.android.kongarcade.username", item.getUsername());
        info.startActivity(intent);
    }
}
