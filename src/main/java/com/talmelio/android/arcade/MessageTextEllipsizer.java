/*
 * Pre-draw hook that makes one decision per rebind: if a message's content runs past three lines,
 * it shortens it to two ellipsized lines and shows the read-more view.
 */
package com.talmelio.android.arcade;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;

class MessageTextEllipsizer implements ViewTreeObserver.OnPreDrawListener {
  View itemView;
  /**
   * Set by the adapter on each bind and cleared after one decision, so later frames draw
   * unchanged.
   */
  boolean pending;

  MessageTextEllipsizer(View itemView) {
    this.itemView = itemView;
  }

  @Override
  public boolean onPreDraw() {
    if (pending) {
      TextView contentView = (TextView) itemView.getTag(R.id.content);
      View readMoreView = (View) itemView.getTag(R.id.read_more);
      // Returning false cancels this frame, so the view is laid out again with the new line count
      // before it is drawn.
      if (contentView.getLineCount() > 3 && readMoreView.getVisibility() != View.VISIBLE) {
        contentView.setLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        readMoreView.setVisibility(View.VISIBLE);
        pending = false;
        return false;
      } else if (contentView.getLineCount() > 0 && readMoreView.getVisibility() != View.GONE) {
        contentView.setLines(3);
        contentView.setEllipsize(null);
        readMoreView.setVisibility(View.GONE);
        pending = false;
        return false;
      } else if (contentView.getLineCount() < 3 && readMoreView.getVisibility() != View.VISIBLE) {
        contentView.setLines(2);
        pending = false;
        return true;
      } else {
        pending = false;
        return true;
      }
    } else {
      return true;
    }
  }
}
