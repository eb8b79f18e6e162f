/*
 * Deletes one stored file when run; RemoteImage queues it after a cached image fails to decode.
 */
package com.talmelio.android.arcade.data.images;

import com.talmelio.android.util.FileUtils;

final class DeleteFileTask implements Runnable {
    DeleteFileTask(String path) {
        this.path = path;
    }

    final String path;

    @Override
    public void run() {
        FileUtils.delete(path);
    }
}
