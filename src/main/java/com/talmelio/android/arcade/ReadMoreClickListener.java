/*
 * Read-more link handler that opens ViewMessage for the entry held by its
 * CommentReadMoreLayoutListener, always with the MESSAGES folder name. Unlike the other
 * ViewMessage launches, it adds no username extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageFolder;

class ReadMoreClickListener implements View.OnClickListener {
  final CommentReadMoreLayoutListener parent;

  ReadMoreClickListener(CommentReadMoreLayoutListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(parent.profile, ViewMessage.class);
    intent.putExtra("com.talmelio.android.kongarcade.message", parent.entry);
    intent.putExtra("com.talmelio.android.kongarcade.messageType", MessageFolder.MESSAGES.toString());
    parent.profile.startActivity(intent);
  }
}
