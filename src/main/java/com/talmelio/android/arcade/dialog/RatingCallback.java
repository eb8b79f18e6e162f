/*
 * Callback given the whole-star rating after the server accepts it.
 */
package com.talmelio.android.arcade.dialog;

public interface RatingCallback {
    public abstract void onRatingSubmitted(int rating);
}
