/*
 * TextView that applies a custom typeface named by the textFont attribute in Styleable.TextView,
 * looked up through the application's getTypeface. Only the constructors that receive attributes
 * do this; the context-only one keeps the default font.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.util.Logger;

public class TextView extends android.widget.TextView
{
    public TextView(Context context)
    {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs)
    {
        // The cast requires the application context to be an ArcadeApplication.
        ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TextView);

        String fontName = a.getString(Styleable.TextView_textFont);
        if (fontName != null)
        {
            Typeface tf = app.getTypeface(fontName);
            // An unknown font logs a warning and keeps the typeface from the base constructor.
            if (tf != null)
            {
                setTypeface(tf);
            }
            else
            {
                Logger.warn("Custom TextView [" + getId() + "] used with font " + fontName + ", but font file was not found");
            }
        }

        // The TypedArray is recycled on every path, including when no font is named.
        a.recycle();
    }
}
