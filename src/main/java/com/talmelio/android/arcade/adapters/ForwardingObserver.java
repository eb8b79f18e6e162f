package com.talmelio.android.arcade.adapters;

import android.database.DataSetObserver;

/**
 * Simple data set observer which forwards change events to an underlying RowAdapterWrapper.
 */
class ForwardingObserver extends DataSetObserver {

    final RowAdapterWrapper owner;

    ForwardingObserver(RowAdapterWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        owner.refreshHeader();
        owner.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        owner.notifyDataSetInvalidated();
    }
}
