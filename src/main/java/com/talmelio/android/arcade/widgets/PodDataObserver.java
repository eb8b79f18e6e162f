/*
 * Observer that calls relayout on its PodView whenever the observed data set reports a change.
 */
package com.talmelio.android.arcade.widgets;

import android.database.DataSetObserver;

class PodDataObserver
extends DataSetObserver
{
    final PodView podView;
    
    PodDataObserver(PodView podView)
    {
        this.podView = podView;
    }
    
    @Override
    public void onChanged()
    {
        super.onChanged();
        podView.relayout();
    }

    
}
