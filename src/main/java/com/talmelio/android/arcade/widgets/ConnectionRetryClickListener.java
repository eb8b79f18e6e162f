/*
 * Click handler that calls updateStatus(2) on its ConnectionStatusView only when the view is not
 * connected. Clicks while connected do nothing.
 */
package com.talmelio.android.arcade.widgets;

import android.view.View;

class ConnectionRetryClickListener
implements android.view.View.OnClickListener
{
    final ConnectionStatusView statusView;
    
    ConnectionRetryClickListener(ConnectionStatusView statusView)
    {
        this.statusView = statusView;
    }
    
    @Override
    public void onClick(View view)
    {
        if (!statusView.connected)
        {
            statusView.updateStatus(2);
        }
    }

}
