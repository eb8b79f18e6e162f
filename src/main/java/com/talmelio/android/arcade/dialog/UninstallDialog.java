/*
 * Builds the prompt that offers to uninstall the package that UninstallOkListener names, with the
 * shared UninstallNagAlert rule deciding when it appears.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class UninstallDialog extends PromptDialog {
    /**
     * One static rule for the whole class, so its nagShown flag is shared by every
     * UninstallDialog.
     */
    public static final PromptRule uninstallNag = new UninstallNagAlert();

    public UninstallDialog(Context context) {
        super(context, uninstallNag);

        setTitle(R.string.uninstall_dialog_title);
        setIcon(android.R.drawable.ic_dialog_alert);
        setMessage(StringUtils.getString(R.string.uninstall_dialog_body));
        setButton(StringUtils.getString(R.string.uninstall_dialog_ok), new UninstallOkListener(this));
        // The second button has no listener; it only closes the dialog.
        setButton2(StringUtils.getString(R.string.uninstall_dialog_no_thanks), (DialogInterface.OnClickListener)null);
    }
}
