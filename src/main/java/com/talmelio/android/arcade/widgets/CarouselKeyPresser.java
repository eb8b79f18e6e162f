/*
 * Simulates one right D-pad press on the starter's CarouselGallery, and only while its
 * rotateEnabled flag is set.
 */
package com.talmelio.android.arcade.widgets;

import android.view.KeyEvent;

class CarouselKeyPresser
implements Runnable
{
    final CarouselStarter starter;
    
    CarouselKeyPresser(CarouselStarter starter)
    {
        this.starter = starter;
    }
    
    public void run()
    {
        // Fake up a key event of the right type
        if (starter.gallery.rotateEnabled)
        {
            // keyDriven is true only while these two synthetic events are dispatched and is
            // cleared right after.
            starter.gallery.keyDriven = true;
            // A down event followed by an up event makes one complete key press.
            starter.gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            starter.gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            starter.gallery.keyDriven = false;
        }
    }
}
