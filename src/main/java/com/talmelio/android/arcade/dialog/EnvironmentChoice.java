/*
 * Holds the state shared between the environment dialog's pick listener and its reset button.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.config.Environment;

/**
 * The environment picked in the environment dialog.
 */
class EnvironmentChoice {
    /**
     * Enum names in declaration order, so label i matches ordinal i and the result of indexOf.
     */
    static final CharSequence[] labels;

    static {
        final Environment[] values = Environment.values();
        labels = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].name();
        }
    }

    Environment selected;

    static int indexOf(Environment environment) {
        return environment.ordinal();
    }
}
