/*
 * Outcomes a share flow can report; ShareBadgeTask calls onShareSucceeded from onPreExecute.
 */
package com.talmelio.android.arcade.data.badge;

public interface ShareCallback {
    public void onShareSucceeded();
    public void onShareFailed();
    public void onShareCanceled();
}
