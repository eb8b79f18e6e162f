/*
 * Click handler that dismisses dialog 44 on the LoginActivity; ShowDialogClickListener shows that
 * same id and LoginClickListener also dismisses it.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class DialogOpenClickListener implements View.OnClickListener {
    final LoginActivity activity;


    DialogOpenClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissDialog(activity, 44);
    }
}
