// Stand-in for the outside Mobclix SDK's image loader. It makes no network call: the handler's
// bitmap stays null and the handler is signalled at once, as after a failed load.
package com.mobclix.android.sdk;

class ImageLoader implements Runnable {
    private final BitmapHandler handler;

    ImageLoader(String url, BitmapHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
