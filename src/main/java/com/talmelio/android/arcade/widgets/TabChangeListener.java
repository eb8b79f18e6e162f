package com.talmelio.android.arcade.widgets;

public interface TabChangeListener
{
    /**
     * Listener for a {@link Tab}'s selected state changing.
     *
     * @param newTab the new Tab that has now been selected
     */
    void onTabChanged(Tab newTab);
}
