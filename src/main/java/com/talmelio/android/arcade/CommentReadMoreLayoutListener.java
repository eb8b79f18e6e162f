/*
 * Runs once after a comment's text view has been laid out. When the text wraps to more than four
 * lines, it reveals the row's read-more area and wires its link to open the full message. It then
 * unregisters itself.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;
import com.talmelio.android.kongarcade.R;

class CommentReadMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final Profile profile;
  final TextView textView;
  final View itemView;
  final Entry entry;

  CommentReadMoreLayoutListener(Profile profile, TextView textView, View itemView, Entry entry) {
    this.profile = profile;
    this.textView = textView;
    this.itemView = itemView;
    this.entry = entry;
  }

  @Override
  public void onGlobalLayout() {
    if (textView.getLineCount() > 4) {
      // Too long. Show a Read More link
      View readMore = itemView.findViewById(R.id.read_more);
      readMore.setVisibility(View.VISIBLE);
      View.OnClickListener readMoreClickListener = new ReadMoreClickListener(this);
      readMore.findViewById(R.id.read_more_link).setOnClickListener(readMoreClickListener);
    }

    // Removing the listener after the first pass stops later layouts from attaching more click
    // listeners; short text leaves read-more as the layout already set it.
    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
