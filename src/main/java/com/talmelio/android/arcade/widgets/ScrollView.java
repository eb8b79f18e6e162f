/*
 * When scrollingEnabled is false, each touch and key entry point skips the base ScrollView. Touch
 * and key methods report the event as handled, and interception is declined, so nothing scrolls
 * until it is set true again.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A simple wrapper around ScrollView that can be turned off temporarily
 */
public class ScrollView extends android.widget.ScrollView
{
    private boolean scrollingEnabled = true;

    public ScrollView(Context context)
    {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(boolean enable)
    {
        scrollingEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning true consumes the touch, so it is not passed on to parent views either.
        return scrollingEnabled ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Declining interception lets child views keep receiving touches while scrolling is off.
        return scrollingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Swallowing at dispatch also keeps key events from reaching child views while disabled.
        return scrollingEnabled ? super.dispatchKeyEvent(event) : true;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event)
    {
        return scrollingEnabled ? super.executeKeyEvent(event) : true;
    }

    @Override
    public boolean arrowScroll(int direction)
    {
        return scrollingEnabled ? super.arrowScroll(direction) : true;
    }
}
