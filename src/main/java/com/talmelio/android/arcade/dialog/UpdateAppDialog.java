/*
 * Builds the update-app prompt and wires its responses: Learn more goes to LearnMoreListener,
 * while No thanks and cancelling both record a Nag cancel event. The shared UpdateAppNag rule
 * decides when it appears.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class UpdateAppDialog extends PromptDialog {
    public static final PromptRule updateNag = new UpdateAppNag();

    public UpdateAppDialog(Activity activity) {
        super(activity, updateNag);
        // The shown event is recorded when the dialog is constructed, before it is actually
        // displayed.
        app.trackEvent("Nag", "UpdateAppDialogShown");

        // The message goes into the inflated layout's own TextView, not through setMessage.
        View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.optout_alert_dialog, null);
        TextView messageText = (TextView) dialogContent.findViewById(R.id.message);
        messageText.setText(R.string.update_version_nag_message);

        setTitle(R.string.update_version_nag_title);
        setIcon(R.drawable.dialog_icon_exclamation);
        setView(dialogContent);
        setButton(StringUtils.getString(R.string.learn_more_button), new LearnMoreListener(this, activity));
        setButton2(StringUtils.getString(R.string.no_thanks), new NoThanksListener(this));
        setOnCancelListener(new UpdateAppCancelListener(this));
    }

    /**
     * Package-level hook that lets UpdateAppCancelListener record through the app field this
     * dialog inherits.
     */
    final void trackCancel() {
        app.trackEvent("Nag", "UpdateAppDialogCancel");
    }
}
