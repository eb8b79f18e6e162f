package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RadioButton subclass whose type lets TabGroup find its tabs. The two-argument constructor passes
 * 0, so no default radio button style is applied.
 */
public class Tab extends android.widget.RadioButton
{
    public Tab(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public Tab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public Tab(Context context)
    {
        super(context);
    }
}
