/*
 * Send button handler that starts a SendMessageTask with the recipient and current text. It then
 * shows the sending state: progress visible, text hidden, and buttons invisible until
 * SendMessageTask restores them.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.kongarcade.R;

class MessageDialogSendListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageDialogSendListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new SendMessageTask(dialog, dialog.recipient, dialog.contentField
                .getText().toString()).execute();

        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.contentField.setVisibility(View.GONE);
        dialog.buttonBar.setVisibility(View.INVISIBLE);
        dialog.statusText.setText(R.string.sending_your_message_label);
    }
}
