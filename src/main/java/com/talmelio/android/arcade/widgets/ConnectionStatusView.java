package com.talmelio.android.arcade.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;

/**
 * Simple widget that displays if the app is currently connected to the internet.
 */
public class ConnectionStatusView extends ImageView {

    /**
     * updateStatus compares the new value against this one to detect a change.
     */
    boolean connected;
    private StatusListener listener;
    
    public ConnectionStatusView(Context context) {
        super(context);
        init();
    }

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectionStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Unlike updateStatus, this never notifies the listener.
     */
    public void setConnectionStatus( boolean connected ) {
        this.connected = connected;
        updateVisibility();
    }

    public void setConnectionListener( StatusListener listener ) {
        this.listener = listener;
    }

    private void init() {
        setImageResource(R.drawable.disconnected);
        setOnClickListener(new ConnectionRetryClickListener(this));
    }

    /**
     * Update the view's visibility based on the current connection status.  This method triggers a connection
     * status check.
     */
    public void refresh() {
        // No flags are passed, so a refresh never opens the dialog.
        updateStatus(0);
    }

    /**
     * Update the view's visibility based on the current connection status.  This method triggers a connection
     * status check.
     * @param activeFlags flags to control dialogs, that apply in case the network status does not change, but the 
     * user has initiated some action where a dialog might be appropriate (like accessing the shop).
     */
    public void updateStatus(int activeFlags) {
        boolean oldValue = this.connected;
        this.connected = ((ArcadeApplication) getContext().getApplicationContext()).isNetworkOnline();
        // The listener fires only on a change; repeating the same state stays silent, apart from
        // the dialog case below.
        if( connected != oldValue ) {
            // if there is a change, update the connection status, fire event, and update visibility
            updateVisibility();
            if( listener != null ) {
                listener.onStatusChanged(connected, activeFlags);
            }
        } else if( !connected && (activeFlags & 2) != 0 && getContext() instanceof Activity ) {
            // If we are disconnected and the user triggered the action, show the network dialog
            DialogHelper.showDialog((Activity) getContext(), 17);
        }
    }

    private void updateVisibility() {
        // INVISIBLE rather than GONE keeps the icon's space, so the surrounding layout does not
        // shift as the status flips.
        setVisibility( connected ? View.INVISIBLE : View.VISIBLE );
    }
}
