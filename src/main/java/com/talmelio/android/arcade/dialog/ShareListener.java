package com.talmelio.android.arcade.dialog;

import android.content.pm.ResolveInfo;

/**
 * Told which target the user picked in the share dialog (DialogFactory.shareDialog), or that none
 * was picked.
 */
public interface ShareListener {

    void onShareTargetSelected(ResolveInfo target, ShareType type);

    void onNoTargetSelected();
}
