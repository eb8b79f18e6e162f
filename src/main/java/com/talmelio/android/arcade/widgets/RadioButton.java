/*
 * RadioButton whose typeface follows its checked state. The constructors read optional normalFont
 * and pressedFont names from Styleable.RadioButton attributes. Every setChecked call reapplies the
 * typeface for the new state through the application's getTypeface lookup.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.util.Logger;

public class RadioButton extends android.widget.RadioButton
{
    private String uncheckedFontName;
    private String checkedFontName;

    public RadioButton(Context context)
    {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs)
    {
        // Passing radioButtonStyle keeps the platform radio button look when no style is given.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.RadioButton);
        uncheckedFontName = a.getString(Styleable.RadioButton_normalFont);
        checkedFontName = a.getString(Styleable.RadioButton_pressedFont);

        a.recycle();

        // The base constructor may already call setChecked while both font names are still null.
        // This call applies the fonts that were just read.
        updateTypeface();
    }

    @Override
    public void setChecked(boolean checked)
    {
        super.setChecked(checked);
        updateTypeface();
    }

    private void updateTypeface()
    {
        // The checked state uses the pressedFont name and the unchecked state uses normalFont.
        String fontName = isChecked() ? checkedFontName : uncheckedFontName;

        ArcadeApplication app = (ArcadeApplication) getContext().getApplicationContext();

        if (fontName != null)
        {
            Typeface tf = app.getTypeface(fontName);
            // An unknown font logs a warning and leaves the current typeface in place.
            if (tf != null)
            {
                setTypeface(tf);
            }
            else
            {
                Logger.warn("Custom RadioButton [" + getId() + "] used with font " + fontName + ", but font file was not found");
            }
        }
        else
        {
            // With no font named for this state, the default typeface is used, bold when checked
            // and normal otherwise.
            setTypeface(null, isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
