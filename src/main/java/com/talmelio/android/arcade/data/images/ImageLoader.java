package com.talmelio.android.arcade.data.images;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ConnectivityUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Responsible for handling loading game icon images in a thread-pooled manner.  Applications must call
 * pause and resume in the Active/Inactive callbacks for this to work properly.
 */
public class ImageLoader {

    /**
     * Guards pendingViews, which DisplayTask also reads under this lock.
     */
    final Object lock = new Object();

    /**
     * A no-argument Handler binds to the looper of the thread that constructs it. DisplayTask runs
     * on that thread.
     */
    final android.os.Handler handler = new android.os.Handler();

    /**
     * Maps a WeakReference to an ImageView onto the RemoteImage requested for it. WeakReference
     * has identity equality, so every put adds a new key.
     */
    final HashMap pendingViews = new HashMap();

    private final com.talmelio.android.tasks.PausableExecutor executor = com.talmelio.android.tasks.PausableExecutor.create();

    public ImageLoader() {
        ConnectivityUtils.registerExecutor(executor);
    }

    // these methods satisfy the Activity Active/Inactive callbacks
    public void pause() { executor.pause(); }
    public void resume() { executor.resume(); }

    public void display(final RemoteImage remoteImage, final ImageView imageView) {
        synchronized (lock) {
            // drop any pending request for this view
            for (Iterator iterator = pendingViews.keySet().iterator(); iterator.hasNext(); ) {
            	WeakReference weakRef = (WeakReference) iterator.next();
            	if ( weakRef == null || weakRef.get() == null || weakRef.get() == imageView ) {
                    iterator.remove();
            	}
            }
            // clear the callback before making changes to the view
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            // No cached local image: fetch.
            if (!remoteImage.isFileCached()) {
                imageView.setImageResource(remoteImage.getPlaceholderResId());
                pendingViews.put(new WeakReference(imageView), remoteImage);
                // The view keeps the placeholder until DisplayTask applies the result. If the
                // download fails, it stays.
                executor.execute(new LoadTask(this, remoteImage));
            } else { // Image on local storage
                // With the file already on storage, decoding happens on the calling thread.
                drawable = remoteImage.getDrawable();
                if (drawable != null) {
                    applyDrawable(imageView, drawable, remoteImage.getRecycler());
                } else {
                    imageView.setImageResource(remoteImage.getPlaceholderResId());
                }
            }
        }
    }

    /**
     * Update a target view with the selected drawable, on the appropriate thread.
     *
     * @param view      the target view
     * @param drawable  the drawable to display
     * @param recycler an injected recycler
     */
    final void applyDrawable(ImageView view, Drawable drawable, RemoteImageRecycler recycler) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
            // After setImageDrawable, the drawable no longer holds the view as its callback.
            drawable.setCallback(null);
            // A null recycler leaves any tag set earlier in place.
            if ( recycler != null ) {
                view.setTag(R.id.tag_recycler, recycler);
            }
        }
    }
}
