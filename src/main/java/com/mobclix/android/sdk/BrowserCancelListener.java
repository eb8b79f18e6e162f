/*
 * Closes the browser activity when the dialog it listens to is cancelled.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class BrowserCancelListener implements DialogInterface.OnCancelListener
{
    final MobclixBrowserActivity browserActivity;
    
    BrowserCancelListener(MobclixBrowserActivity b)
    {
        browserActivity=b;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        browserActivity.finish();
    }

}
