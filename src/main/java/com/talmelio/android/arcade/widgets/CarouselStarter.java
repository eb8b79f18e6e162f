/*
 * When run, posts a CarouselKeyPresser to the gallery's handler instead of pressing keys directly.
 */
package com.talmelio.android.arcade.widgets;

class CarouselStarter
implements Runnable
{
    final CarouselGallery gallery;
    
    CarouselStarter(CarouselGallery gallery)
    {
        this.gallery = gallery;
    }
    
    public void run()
    {
        gallery.handler.post(new CarouselKeyPresser(this));
    }

}
