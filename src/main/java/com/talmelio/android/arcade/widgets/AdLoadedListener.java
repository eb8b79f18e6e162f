/*
 * When MoPub reports a load through this callback, the TalmelioAdView is made visible and the
 * MoPub view's LinearLayout params are resized. If d() is 300 or more, the view gets a fixed pixel
 * size; otherwise it goes back to wrap content.
 */
package com.talmelio.android.arcade.widgets;

import android.view.View;
import android.widget.LinearLayout;

import com.talmelio.android.util.Logger;
import com.mopub.mobileads.MoPubView;

class AdLoadedListener
implements com.mopub.mobileads.p
{
    final TalmelioAdView adView;
    final MoPubView mopubView;
    
    AdLoadedListener(TalmelioAdView adView, MoPubView view)
    {
        this.adView = adView;
        this.mopubView = view;
    }

    @Override
    public void a(MoPubView view)
    {
        Logger.debug("Ad loaded: " + view.d() + "" + view.e());
        adView.setVisibility(View.VISIBLE);
        // Density turns the d() and e() values into pixels. For example, d() of 300 at density 1.5
        // gives 450 pixels.
        float scale = adView.getResources().getDisplayMetrics().density;
        
        if (mopubView.d() >= 300)
        {
            // big banner - set to actual size
            int width = (int)(mopubView.d() * scale);
            int height = (int)(mopubView.e() * scale);
            mopubView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
        else
        {
            // small banner - reset to wrap content
            mopubView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
