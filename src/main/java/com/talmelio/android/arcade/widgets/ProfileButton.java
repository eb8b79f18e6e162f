/*
 * Inflates the profile_button layout into itself, fills the header text and icon from the styled
 * attributes once at construction, and keeps the counter TextView so clearCounter and setCounter
 * can change it later.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.res.Styleable;

/**
 * Special button used on profile elements
 */
public class ProfileButton extends LinearLayout {

    private TextView counterText;

    public ProfileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_button, this);
        TypedArray styles =
            context.obtainStyledAttributes(attrs, Styleable.ProfileButton);
        ((TextView)findViewById(R.id.header)).setText(styles.getString(Styleable.ProfileButton_headerText));
        ((ImageView)findViewById(R.id.icon)).setImageResource(styles.getResourceId(Styleable.ProfileButton_iconSrc, 0));
        counterText = ((TextView)findViewById(R.id.counter_text));
        styles.recycle();
    }

    public void clearCounter() {
        counterText.setText("");
    }

    public void setCounter(int newCount) {
        // Shows the count in decimal, for example 12 as "12"; clearCounter blanks the text rather
        // than showing 0.
        counterText.setText(Integer.toString(newCount));
    }
}
