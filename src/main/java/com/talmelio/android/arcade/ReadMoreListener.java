/*
 * Created by ReadMoreLayoutListener for the read-more link. A click calls showAllComments on the
 * GameInfo activity held by that parent listener.
 */
package com.talmelio.android.arcade;

import android.view.View;

/**
 * Click listener for the read-more link.
 *
 */
class ReadMoreListener implements View.OnClickListener {
    final ReadMoreLayoutListener parent;

    ReadMoreListener(ReadMoreLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.info.showAllComments();
    }
}
