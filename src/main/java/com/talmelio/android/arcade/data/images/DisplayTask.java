/*
 * Runs on the loader's handler after LoadTask has downloaded an image, and gives the decoded
 * drawable to each waiting view still alive.
 */
package com.talmelio.android.arcade.data.images;

import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles notifying our view to do the work of displaying the game icon image.
 */
class DisplayTask implements Runnable {
    final ImageLoader loader;

    public DisplayTask(ImageLoader loader, RemoteImage remoteImage) {
        this.loader = loader;
        this.image = remoteImage;
    }

    private final RemoteImage image;

    @Override
    public void run() {
        // The loader lock keeps display() from changing pendingViews during this scan.
        synchronized (loader.lock) {
            for (Iterator<Map.Entry<WeakReference,RemoteImage>> iterator = loader.pendingViews.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<WeakReference,RemoteImage> entry = iterator.next();
                // This is an identity check, so a view that was later re-requested with a
                // different image is skipped.
                if ( entry.getValue() == image ) {
                    ImageView imageView = (ImageView) entry.getKey().get();
                    // The weak reference is cleared once the view has been collected.
                    if ( imageView != null ) {
                        loader.applyDrawable(imageView, image.getDrawable(), image.getRecycler());
                    }
                }
            }
        }
    }
}
