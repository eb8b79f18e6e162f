/*
 * Arranges views into stacked horizontal rows of at most viewsPerRow each, with the rows as the
 * only direct children. addView(View) appends to the last row or opens a new one, reflow re-reads
 * the attributes and re-adds every visible view through that path, and fillRow pads the last row
 * with invisible copies of a layout so it lines up with full rows.
 */
package com.talmelio.android.arcade.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talmelio.android.res.Styleable;

import java.util.LinkedList;
import java.util.List;

/**
 * LinearLayout based widget that wraps children onto multiple LinearLayouts.
 */
public class LinearLayoutWrap extends LinearLayout {

    private int maxChildrenPerRow;
    private int rowPadding;
    private int styleAttr;

    public LinearLayoutWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the style resource is kept, so readAttributes can re-read it later with another
        // context; attributes set directly on the tag are not read.
        styleAttr = attrs.getStyleAttribute();
        readAttributes(context);
    }
    
    /**
     * Reapply the layout
     */
    public void reflow(Activity activity, int fillerLayoutId) { 
        readAttributes(activity);
        
        List<View> children = new LinkedList<View>();
        for( int i = 0; i < getChildCount(); i++ ) {
            // Every direct child must be a row LinearLayout, or this cast fails.
            LinearLayout child = (LinearLayout) getChildAt(i);
            // Gather the children together
            for( int j = 0; j < child.getChildCount(); j++ ) {
                // INVISIBLE and GONE views are dropped, which also discards fillers left by an
                // earlier fillRow.
                if( child.getChildAt(j).getVisibility() == View.VISIBLE ) {
                    children.add( child.getChildAt(j));
                }
            }
            // Empty the children lists
            child.removeAllViews();
        }
        // Clean everything out!
        removeAllViews();
        for( View child : children ) {
            addView( child );
        }   
        
        if( fillerLayoutId > 0 ) {
            fillRow(activity, fillerLayoutId);
        }
    }

    public void fillRow( Activity activity, int layoutId ) {
        LinearLayout lastRow = (LinearLayout) getChildAt(getChildCount() - 1);
        if( lastRow == null ) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Example: 7 views at 5 per row leave 2 in the last row, so 3 invisible fillers are added.
        while( lastRow.getChildCount() < maxChildrenPerRow ) {
            View lastOne = inflater.inflate(layoutId, null);
            lastRow.addView(lastOne);
            lastOne.setVisibility(View.INVISIBLE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addView(View child) {
        LinearLayout lastRow = (LinearLayout) getChildAt(getChildCount() - 1);
        if( lastRow == null || lastRow.getChildCount() >= maxChildrenPerRow ) {
            if( lastRow != null ) {
                // Set the restrictions that need to be applied to the last row
                lastRow.setPadding(0, 0, 0, rowPadding);
            }
            lastRow = new LinearLayout( getContext() );
            lastRow.setOrientation(HORIZONTAL);
            if( getLayoutParams() != null ) {
                // Rows copy gravity from this view's own layout params, which assumes its parent
                // gives it LinearLayout.LayoutParams.
                lastRow.setGravity(((LinearLayout.LayoutParams) getLayoutParams()).gravity);
            }
            // super.addView places the row directly, bypassing this override.
            super.addView(lastRow);
        } 
        lastRow.addView( child );
    }
    
    private void readAttributes( Context context ) {
        TypedArray attr = context.obtainStyledAttributes(styleAttr, Styleable.LinearLayoutWrap);
        
        maxChildrenPerRow = attr.getInteger(Styleable.LinearLayoutWrap_viewsPerRow, 5);
        rowPadding =  attr.getDimensionPixelSize(Styleable.LinearLayoutWrap_rowSpacing, 0);

        attr.recycle();        
    }
}
