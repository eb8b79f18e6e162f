package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talmelio.android.res.Styleable;

/**
 * Custom ImageView that uses a supplied aspect ratio to set its height.  Typically should be used inside
 * a scrollview or other scrolling component.
 * 
 * <ImageView id="@+id/image" 
 *     widget:aspectRatio="1.33f" height="fill_parent" width="fill_parent" />
 */
public class AspectImageView extends ImageView {
    
    /**
     * Width-to-height ratio from the layout; 0 means the drawable's own intrinsic proportions are
     * used instead.
     */
    final private float aspectRatio;
    
    public AspectImageView(Context context) {
        super(context);
        aspectRatio = 0;
    }
    
    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styles =
            getContext().obtainStyledAttributes(attrs, Styleable.AspectImageView);
        // Index 0 of the styleable; a missing attribute reads as 0, which falls back to the
        // drawable's ratio.
        aspectRatio = styles.getFloat(Styleable.AspectImageView_ratio, 0);
        styles.recycle();
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styles =
            getContext().obtainStyledAttributes(attrs, Styleable.AspectImageView);
        aspectRatio = styles.getFloat(Styleable.AspectImageView_ratio, 0);
        styles.recycle();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // Get the drawable from the image view, and determine its resolution ratio
        Drawable d = getDrawable();
        // Only the width spec's size is used; the height spec is ignored whenever a drawable is
        // set.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if( d != null ) {
            // Example: width 400 and ratio 1.33 give height round(400 / 1.33) = 301.
            float ratio = aspectRatio != 0 ? aspectRatio : d.getIntrinsicWidth()/(float)d.getIntrinsicHeight();
            // We then set the widget height the be proportional relative to width
            int height = Math.round(width/ratio );
            // FIT_XY stretches the image to fill the computed box, so a fixed ratio that differs
            // from the drawable's distorts it rather than cropping it.
            setScaleType(ImageView.ScaleType.FIT_XY);
            // Width is already set
            setMeasuredDimension(width, height);
        } else {
            // Can't determine proper size, just keep images at original size
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
