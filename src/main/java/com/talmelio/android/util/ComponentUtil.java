/*
 * Switches one of the app's own manifest components on or off through the PackageManager.
 */
package com.talmelio.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Turns the app's own manifest components (receivers, services) on and off. */
public class ComponentUtil {

    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        // The state set here overrides the manifest's enabled attribute, and DONT_KILL_APP keeps
        // the app's process running through the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
