/*
 * Receives progress counts and ratio updates, plus individual ApiResult events.
 */
package com.talmelio.android.util;

public interface ProgressListener {
    public void onProgress(int started, int completed, double ratio);

    public void onEvent(ApiResult result);
}
