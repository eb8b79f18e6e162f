/*
 * Share callback for the badge host screen that switches between the loading and content views as
 * a share starts, fails or is cancelled. Failure and cancellation both restore the content view
 * and re-enable both buttons.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.arcade.data.badge.ShareCallback;

class LoadingStateListener implements ShareCallback {
    final BadgeHostActivity owner;

    LoadingStateListener(BadgeHostActivity owner) {
        this.owner = owner;
    }

    public void onShareSucceeded() {
        owner.loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the content's layout space, so the screen does not shift while loading
        // is shown.
        owner.contentView.setVisibility(View.INVISIBLE);
    }

    public void onShareFailed() {
        owner.loadingView.setVisibility(View.GONE);
        owner.contentView.setVisibility(View.VISIBLE);
        owner.primaryButton.setEnabled(true);
        owner.secondaryButton.setEnabled(true);
    }

    public void onShareCanceled() {
        onShareFailed();
    }
}
