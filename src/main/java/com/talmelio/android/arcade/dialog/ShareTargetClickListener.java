/*
 * Maps the picked row index to its ResolveInfo and sorts it into a share type before passing both
 * to the callback. The checks run in order, so the first match decides.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * A row of the share dialog was picked: tells the callback which target and which kind of share it is.
 */
class ShareTargetClickListener implements DialogInterface.OnClickListener {
    final List shareTargets;
    final ShareListener callback;
    /**
     * Apps taken as the default mail and SMS apps; picking one counts as EMAIL or SMS, the same as
     * the placeholder entries.
     */
    final ResolveInfo defaultMail;
    final ResolveInfo defaultSms;

    ShareTargetClickListener(List shareTargets, ShareListener callback, ResolveInfo defaultMail, ResolveInfo defaultSms) {
        this.shareTargets = shareTargets;
        this.callback = callback;
        this.defaultMail = defaultMail;
        this.defaultSms = defaultSms;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes the same list the dialog shows, so this list must keep the rows' order.
        ResolveInfo target = (ResolveInfo) shareTargets.get(which);
        ShareType type;
        if (target == DialogFactory.headerEntry) {
            type = ShareType.TALMELIO;
        } else if (target == DialogFactory.mailEntry || target == defaultMail) {
            type = ShareType.EMAIL;
        } else if (target == DialogFactory.smsEntry || target == defaultSms) {
            type = ShareType.SMS;
        } else if (target.activityInfo != null && target.activityInfo.packageName.startsWith("com.facebook")) {
            type = ShareType.FACEBOOK;
        } else {
            type = ShareType.OTHER;
        }
        callback.onShareTargetSelected(target, type);
    }
}
