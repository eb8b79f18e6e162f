package com.talmelio.android.arcade.data.images;

/**
 * Handle downloading of game icon images, then push the display to the main loop.
 */
class LoadTask implements Runnable {
    final ImageLoader loader;

    public LoadTask(ImageLoader loader, RemoteImage remoteImage) {
        this.loader = loader;
        this.image = remoteImage;
    }

    private final RemoteImage image;

    @Override
    public void run() {
        // Runs on the executor thread. Nothing is posted when the download fails.
        if ( image.download() ) {
            loader.handler.post(new DisplayTask(loader, image));
        }
    }
}
