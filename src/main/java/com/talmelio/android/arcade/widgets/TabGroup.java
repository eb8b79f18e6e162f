/*
 * LinearLayout that makes its direct Tab children act as one exclusive group. After inflation it
 * registers itself as each Tab's checked listener. When one Tab becomes checked, it unchecks the
 * rest, records that Tab as current and notifies the TabChangeListener. setCurrentTab accepts only
 * a direct child, and setting a listener immediately reports any current tab.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.LinkedList;

public class TabGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener
{
    /**
     * This is filled only in onFinishInflate, so Tabs added later in code are not kept exclusive.
     */
    private Collection<Tab> tabs = new LinkedList<Tab>();
    private volatile Tab currentTab = null; // null implies no initial selection
    private TabChangeListener tabChangeListener = null;

    public TabGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /* Walk through all child views and bind each Tab for us
    */

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        for (int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            // Only direct children are scanned, so a Tab nested inside another layout is never
            // bound.
            if (v != null && v instanceof Tab)
            {
                Tab t = (Tab) v;
                t.setOnCheckedChangeListener(this);
                tabs.add(t);
            }
        }
    }

    public void setCurrentTab(Tab currentTab)
    {
        // Stop invalid assignment
        for (int i = 0; i < getChildCount(); i++)
        {
            // A Tab that is not a direct child leaves currentTab unchanged.
            if (getChildAt(i) == currentTab)
            {
                this.currentTab = currentTab;
                // If the tab was unchecked, this fires onCheckedChanged, which unchecks the others
                // and notifies the listener. If it was already checked, nothing fires.
                this.currentTab.setChecked(true);
            }
        }
    }

    public Tab getCurrentTab()
    {
        return currentTab;
    }

    public void setOnTabChangedListener(TabChangeListener listener)
    {
        this.tabChangeListener = listener;
        if (tabChangeListener != null && currentTab != null)
        {
            //Notify the tab change listener of the current Tab after setting the listener
            tabChangeListener.onTabChanged(currentTab);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // The unchecks made below come back here with false and return at once, which stops the
        // loop from recursing.
        if (!checked)
        {
            return;
        }

        for(Tab t : tabs)
        {
            if (t != compoundButton)
            {
                t.setChecked(false);
            }
        }

        currentTab = (Tab)compoundButton;
        if(tabChangeListener != null)
        {
            tabChangeListener.onTabChanged(currentTab);
        }
    }
}
