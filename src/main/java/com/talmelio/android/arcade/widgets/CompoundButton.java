package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Concrete CompoundButton that can be used directly from layouts.
 */
public class CompoundButton extends android.widget.CompoundButton {
    
    /**
     * The framework class is abstract; this subclass lets layouts inflate one.
     */
    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
