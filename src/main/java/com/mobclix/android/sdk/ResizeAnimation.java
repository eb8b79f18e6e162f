/*
 * Animates a view's layout width and height linearly between two sizes by rewriting its layout
 * params on each frame.
 */
package com.mobclix.android.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ResizeAnimation extends Animation {
    final MobclixBrowserActivity browserActivity;
    
    View view;
    float startHeight;
    float heightDelta;
    float startWidth;
    float widthDelta;
    
    ResizeAnimation(MobclixBrowserActivity b, View v, float fromWidth, float toWidth, float fromHeight, float toHeight) {
        browserActivity=b;
        view = v;
        // The width pair comes before the height pair in the arguments.
        startHeight = fromHeight;
        // A height going from 100 to 300 stores a start of 100 and a delta of 200.
        heightDelta = toHeight - startHeight;
        startWidth = fromWidth;
        widthDelta = toWidth - startWidth;
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // interpolatedTime runs from 0 to 1, so halfway the height is 100 + 200 × 0.5 = 200; the
        // int cast drops any fraction.
        lp.height = (int)(startHeight + heightDelta * interpolatedTime);
        lp.width = (int)(startWidth + widthDelta * interpolatedTime);
        // Setting the params again makes the view lay out at the new size.
        view.setLayoutParams(lp);
    }
}
