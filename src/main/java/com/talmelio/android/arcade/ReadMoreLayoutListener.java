package com.talmelio.android.arcade;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;

/**
 * Listen for layout changes to the game description, so we know when to
 * show the ReadMore link.
 *
 */
class ReadMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GameInfo info;
    final TextView description;
    final View container;

    ReadMoreLayoutListener(GameInfo info, TextView description, View container) {
        this.info = info;
        this.description = description;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // Description should be fully laid out, so we can see how many lines it occupies
        if (description.getLineCount() > 4) {
            View readMore = container.findViewById(R.id.read_more);
            readMore.setVisibility(View.VISIBLE);
            readMore.findViewById(R.id.read_more_link).setOnClickListener(new ReadMoreListener(this));
        }
        description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
