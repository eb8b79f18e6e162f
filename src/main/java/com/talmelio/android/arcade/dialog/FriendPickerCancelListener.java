/*
 * Click handler that cancels its FriendPickerDialog through DialogHelper. FriendPickerDialog
 * attaches it to the no-friends text, so tapping that message closes the picker.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class FriendPickerCancelListener implements View.OnClickListener {
    final FriendPickerDialog dialog;

    FriendPickerCancelListener(FriendPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.cancelDialog(dialog);
    }
}
