/*
 * Compose dialog for wall posts and private messages. The caller builds a Bundle with
 * createArguments and passes it to showWithArguments, which loads the fields and resets the views.
 * MessageDialogSendListener then reads those fields to start a SendMessageTask, which later
 * restores or dismisses the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class MessageDialog extends AlertDialog {
    /**
     * SendMessageTask notifies this listener only after a successful send; it may be null.
     */
    MessageSentListener sendListener;

    private TextView sendButton;

    /**
     * Packs the four values that showWithArguments reads back. A null type throws
     * NullPointerException here, and a type string that is not a constant name makes
     * MessageFolder.valueOf throw later.
     */
    public static Bundle createArguments(String sendTo, MessageFolder type,
            boolean replyTo, long shoutId) {
        Bundle args = new Bundle(2);
        args.putString("sendTo", sendTo);
        args.putString("type", type.toString());
        args.putBoolean("replyTo", replyTo);
        args.putLong("", shoutId);
        return args;
    }

    /**
     * Package-visible so that the send listener and SendMessageTask can switch between the editing
     * and sending layouts.
     */
    View progressBar, buttonBar;
    EditText contentField;
    TextView statusText;

    /**
     * Set by showWithArguments and read at send time, so showWithArguments must run before the
     * send button is pressed.
     */
    String recipient;
    MessageFolder messageType;
    boolean replyTo;
    long shoutId;


    public MessageDialog(Activity activity) {
        super(activity);

        final View root = getLayoutInflater().inflate(R.layout.message_dialog,
                null);

        setIcon(R.drawable.dialog_icon_default);
        setView(root);
        setTitle(R.string.comment_on_wall_post_dlog_title);
        setIcon(R.drawable.dialog_icon_star);

        final View cancelButton = root.findViewById(R.id.cancel_button);
        sendButton = (TextView) root
                .findViewById(R.id.send_button);
        progressBar = root.findViewById(R.id.progress_bar);
        buttonBar = root.findViewById(R.id.button_bar);
        contentField = (EditText) root.findViewById(R.id.content);
        statusText = (TextView) root.findViewById(R.id.status);

        cancelButton.setOnClickListener(new MessageDialogCancelListener(this));

        sendButton.setOnClickListener(new MessageDialogSendListener(this));
    }

    public void setListener(MessageSentListener listener) {
        sendListener = listener;
    }

    /**
     * Resets the dialog to its editing state each time, because an earlier send may have left the
     * progress bar showing and the text field hidden.
     */
    public void showWithArguments(Bundle args) {
        recipient = args.getString("sendTo");
        messageType = MessageFolder.valueOf(args.getString("type"));
        replyTo = args.getBoolean("replyTo");
        shoutId = args.getLong("");

        progressBar.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
        contentField.setVisibility(View.VISIBLE);
        statusText.setText(R.string.your_message_label);
        contentField.getEditableText().clear();

        setTitle(buildTitle());
        // Example: replyTo true with MESSAGES gives the add-comment label. replyTo true with
        // PRIVATE_MESSAGES, or any message that is not a reply, gives the send label.
        if (replyTo && MessageFolder.MESSAGES.equals(messageType)) {
            sendButton.setText(R.string.message_add_comment_label);
        } else {
            sendButton.setText(R.string.message_send_label);
        }
    }

    /**
     * Picks one of four titles: reply or new message, crossed with MESSAGES or any other folder.
     */
    private String buildTitle() {
        if (replyTo) {
            return StringUtils.getString(MessageFolder.MESSAGES
                    .equals(messageType) ? R.string.comment_on_wall_post_dlog_title
                    : R.string.reply_to_private_post_dlog_title);
        } else {
            return StringUtils.getString(MessageFolder.MESSAGES
                    .equals(messageType) ? R.string.send_to_wall_post_dlog_title
                    : R.string.send_to_private_post_dlog_title);
        }
    }
}
