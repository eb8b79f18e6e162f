/*
 * Each click shows dialog 44 on LoginActivity, the dialog that LoginClickListener and
 * DialogOpenClickListener dismiss.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final LoginActivity activity;


    ShowDialogClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(44);
    }
}
