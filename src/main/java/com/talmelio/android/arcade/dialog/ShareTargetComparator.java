package com.talmelio.android.arcade.dialog;

import java.util.Comparator;

/**
 * Orders the share targets: this app's friends entry first, then the mail and text message entries, then the
 * other apps in the order the package manager gave them.
 */
class ShareTargetComparator implements Comparator<Object> {

    public int compare(Object a, Object b) {
        return rank(a) - rank(b);
    }

    private static int rank(Object target) {
        if (target == DialogFactory.headerEntry) {
            return 0;
        } else if (target == DialogFactory.mailEntry) {
            return 1;
        } else if (target == DialogFactory.smsEntry) {
            return 2;
        }
        return 3;
    }
}
