/*
 * Main-thread update for the scroll overlay, posted by ListOverlayScrollListener.showOverlay: it
 * fills the overlay from the holder's current game and then sets the overlay's visibility from
 * isOverlayEligible.
 */
package com.talmelio.android.arcade;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class OverlayUpdateRunnable implements Runnable {
    final ListOverlayScrollListener holder;

    OverlayUpdateRunnable(final ListOverlayScrollListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (this.holder.currentItem != null) {
            // Bind data depending on current sort mode
            if (this.holder.games.sortMode == 3) {
                this.holder.ratingBar.setVisibility(View.VISIBLE);
                this.holder.dateText.setVisibility(View.GONE);
                this.holder.ratingBar.bindCompactRating(this.holder.currentItem);
            } else if (this.holder.games.sortMode == 2) {
                this.holder.ratingBar.setVisibility(View.GONE);
                this.holder.dateText.setVisibility(View.VISIBLE);
                String date = new SimpleDateFormat("").format(new Date(this.holder.currentItem.getPublishedMillis()));
                this.holder.dateText.setText(date);
            }
        }

        // Visibility is checked again when the runnable runs, since the scroll state can change
        // between posting and running.
        this.holder.overlay.setVisibility(this.holder.isOverlayEligible() ? View.VISIBLE : View.GONE);
    }
}
