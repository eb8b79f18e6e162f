package com.talmelio.android.arcade.data.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An abstraction for images that are downloaded on-demand to the Arcade and then cached locally.
 */
public abstract class RemoteImage {

    // some default recyclable
    protected final static RemoteImageRecycler defaultRecycler = new RemoteImageRecycler();

    // simple soft cache - blindly replaced on collision.
    protected final static ConcurrentHashMap cache = new ConcurrentHashMap(50, 0.75f, 4);

    protected final String url;
    protected final String filePath;
    protected final int placeholderResId;

    public RemoteImage(String url, String filePath, int placeholderResId) {
        this.url = url;
        this.filePath = filePath;
        this.placeholderResId = placeholderResId;
    }

    /** Subclasses may override as needed */
    public boolean isCacheable() {
        return true;
    }

    public static void clearCache() {
        Logger.info("BitmapCache pre-clear");
        cache.clear();
        // trimCache acts only at 50 or more entries, so right after the clear it removes nothing
        // unless entries were added concurrently.
        System.gc();
        Logger.info("BitmapCache post-clear");
        trimCache();
    }

    /**
     * @return The url used to load this image.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The full file path to this image on local storage.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return Resource ID for an image to be displayed as a placeholder while this image asynchronously loads.
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * @return True if this image has already been saved to local storage.
     */
    public boolean isFileCached() {
        return FileUtils.exists(getFilePath());
    }

    /**
     * Downloads this image if it has not been cached locally.
     * @return True if the image is saved to local storage.
     */
    public boolean download() {
        boolean result = false;
        if ( isFileCached() ) {
            result = true;
        } else if ( !StringUtils.isEmpty(getUrl()) ) {
            final String dstFilePath = getFilePath();
            // Because of the temp file, the destination path exists only after a download has
            // completed and been moved, which is what isFileCached checks.
            final String tempFilePath = dstFilePath + ".tmp";

            // prepare the destination path before downloading
            FileUtils.prepareFile(dstFilePath);

            // download to a temp location (ensures we have a complete download)
            if ( FileUtils.downloadFile(getUrl(), tempFilePath).isSuccessful() ) {
                result = FileUtils.moveFile(tempFilePath, dstFilePath);
            } else {
                FileUtils.delete(tempFilePath);
            }
        }
        return result;
    }

    /**
     * @return Image drawable (may be null)
     */
    public final Drawable getDrawable() {
        // try at most twice, collecting garbage after running out of memory
        Drawable result = null;
        int tries = 0;
        // With tries starting at 0, the first OutOfMemoryError leads to one retry after a GC, and
        // a second one ends the loop with null. Other errors propagate.
        do {
            try {
                result = createDrawable();
                break;
            } catch (OutOfMemoryError error) {
                System.gc();
                Logger.info("Out of memory while decoding image!");
            }
        } while (++tries < 2);

        return result;
    }

    /**
     * Creates a drawable from the underlying file.
     * @return Image drawable (may be null)
     */
    protected Drawable createDrawable() {
        Drawable result = null;
        Bitmap bitmap = loadBitmap(this);
        if ( bitmap != null ) {
            result = new BitmapDrawable(FileUtils.getResources(), bitmap);
        }
        return result;
    }

    /**
     * Fetches the bitmap from cache/load it from storage into the cache.
     *
     * @param remoteImage the image to load
     * @return the requested Bitmap
     */
    protected static Bitmap loadBitmap(final RemoteImage remoteImage) {
        Bitmap result = null;
        Reference bitmapRef;
        // Non-cacheable images skip the cache on both read and write.
        if ( remoteImage.isCacheable() && ((bitmapRef = (Reference) cache.get(remoteImage)) != null) ) {
            result = (Bitmap) bitmapRef.get();
            // A cleared reference or a recycled bitmap drops the entry, and the bitmap is decoded
            // again from the file.
            if ( result == null || result.isRecycled() ) {
                cache.remove(remoteImage);
                result = null;
            }
        }
        if ( result == null ) {
            final String path = remoteImage.getFilePath();
            // bomb out if we haven't downloaded yet.
            if ( FileUtils.exists(path) ) {
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDither = false;
                // RGB_565 uses 2 bytes per pixel and has no alpha channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                result = BitmapFactory.decodeFile(path, opts);
                if ( result != null ) {
                    // only cache bitmaps of cacheable images
                    if ( remoteImage.isCacheable() ) {
                        cache.put(remoteImage, wrapBitmap(result) );
                    }
                } else {
                    Logger.warn("Failed to load " + path + ", removing file");
                    // Once the file is deleted, isFileCached turns false, so the next display
                    // downloads the image again.
                    com.talmelio.android.tasks.TaskRunner.execute(new DeleteFileTask(path));
                }
            }
        }
        // Runs after every load, whether or not anything was cached.
        trimCache();
        return result;
    }

    /**
     * Once the cache holds 50 or more entries, drops the entries whose bitmaps have been collected.
     */
    private static void trimCache() {
        // Only entries whose bitmap has been collected are dropped. Live entries stay, so the map
        // can stay above 50.
        if ( cache.size() >= 50 ) {
            // Keys are collected first and removed in a second pass, which keeps removal out of
            // the keySet loop.
            LinkedList<RemoteImage> removeList = new LinkedList<RemoteImage>();
            for ( RemoteImage key : ((AbstractMap<RemoteImage, Reference>) cache).keySet() ) {
                Reference r = (Reference) cache.get(key);
                if ( r == null || r.get() == null ) {
                    removeList.add(key);
                }
            }
            if ( removeList.size() > 0 ) {
                Logger.debug("Removing " + removeList.size() + " cached remote images, size=" + cache.size());
                for ( RemoteImage key : removeList ) {
                    cache.remove(key);
                }
            }
        }
    }

    /**
     * Subclasses override to create a special Recycler, if necessary.
     * @return the special recycler, or null
     */
    protected RemoteImageRecycler createRecycler() {
        return null;
    }

    /**
     * @return A special RemoteImageRecycler, should the subclass require it.
     */
    public RemoteImageRecycler getRecycler() {
        // Cached bitmaps are handed to every caller of loadBitmap for the same key. Recycling one
        // would break other views, so cacheable images get no recycler.
        return isCacheable() ? null : createRecycler();
    }

    // --- HashMap identity methods ---

    public String cacheKey() {
        return getClass().getSimpleName() + "-" + filePath;
    }

    @Override
    public boolean equals(Object instance) {
        // Identity depends on cacheKey alone. Two instances of the same class for the same file
        // are the same map key.
        return (instance instanceof RemoteImage) && ((RemoteImage) instance).cacheKey().equals(cacheKey());
    }

    @Override
    public int hashCode() {
        return cacheKey().hashCode();
    }

    // -------------------- STATIC ---------------------------------------------

    /**
     * Internal routine for wrapping bitmaps in a Reference
     *
     * @param bitmap bitmap to cache
     * @return reference to cached bitmap
     */
    private static Reference wrapBitmap(Bitmap bitmap) {
        // A SoftReference survives until memory runs short. A WeakReference is cleared at the next
        // GC once no view holds the bitmap.
        return ConnectivityUtils.shouldCacheImages() ? new SoftReference(bitmap) : new WeakReference(bitmap);
    }
}
