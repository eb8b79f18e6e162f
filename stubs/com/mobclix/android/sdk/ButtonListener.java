// Stand-in for the outside Mobclix SDK: a dialog button listener carrying up to three values.
package com.mobclix.android.sdk;

import android.content.DialogInterface;

abstract class ButtonListener implements DialogInterface.OnClickListener {
    final Object first;
    final Object second;
    final Object third;

    ButtonListener(Object first) {
        this(first, null, null);
    }

    ButtonListener(Object first, Object second) {
        this(first, second, null);
    }

    ButtonListener(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
