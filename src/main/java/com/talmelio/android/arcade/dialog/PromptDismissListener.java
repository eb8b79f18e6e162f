/*
 * Dismiss handler installed by every PromptDialog. If the dialog's layout has a checked opt-out
 * box, it saves an opt-out, then offers the next queued prompt rule, if any.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

class PromptDismissListener implements android.content.DialogInterface.OnDismissListener {
    final PromptDialog dialog;

    PromptDismissListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        Logger.debug((new StringBuilder()).append(dialog.rule.getRuleName()).append(" dismissed").toString());
        CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.optout);
        if (checkbox != null && checkbox.isChecked()) {
            Logger.debug((new StringBuilder("Opting out of ")).append(dialog.rule.getRuleName()).toString());
            // PromptRule.isOptedOut reads this same key, so the rule fails shouldShow from then
            // on.
            dialog.app.getPreferences().edit().putBoolean(dialog.rule.getOptOutKey(), true).commit();
        }
        if (PromptDialog.pendingRules != null && PromptDialog.pendingRules.length > 0) {
            // showFirstEligible clears and rebuilds the queue, so each dismissal moves it forward
            // by one shown prompt.
            PromptDialog.showFirstEligible(dialog.getOwnerActivity(), PromptDialog.pendingRules);
        }
    }
}
