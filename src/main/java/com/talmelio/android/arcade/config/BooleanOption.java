package com.talmelio.android.arcade.config;

import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.Logger;

import java.util.Properties;

class BooleanOption extends Option {

    /**
     * Constructor
     *
     * @param name the key to identify this option
     * @param defaultValue the default value to use
     */
    public BooleanOption(String name, Boolean defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Resolve the value of this option.
     *
     * <p>The resolution will be done by:
     * <ol>
     * <li>Resetting the {@link #isApplied() applied} flag
     * <li>Searching the properties for a key with the name of this option, defined by the result of
     *     {@link #getName() getName}
     * <li>If no value is provided for this option, then use the result of {@link #getDefaultValue() getDefaultValue},
     *     assumed to be a {@code Boolean}
     * <li>If no current application info is available, use the default value as well
     * <li>Otherwise the hash of the option name plus a seed from the configuration, modulo 100, is used as a
     *     cut-off.  If it is <em>less</em> than the property value, return {@code true}, else {@code false}.
     * </ol>
     *
     * <p>Values of {@code "true"} or {@code "false"} will always return the corresponding boolean value.  Integral
     * numbers will be considered percentages.  Anything else is logged as invalid and the default value is used.
     *
     * @param p the properties from which to try to resolve the values
     * @return true if this option should be considered enabled, otherwise false.
     */
    public Boolean resolveBoolean(Properties p) {
        boolean result;
        /* Search for the property value.  If it is null, then use the default.  Otherwise interpret the value */
        String propValue = getPropertyValue(p);

        // Reset this at the beginning of every call to resolve
        applied = false;

        if (propValue != null) {
            propValue = propValue.toLowerCase();

            if ("false".equals(propValue) || "true".equals(propValue))
                result = Boolean.valueOf(propValue);
            else {

                try {
                    if (AppInfo.getCurrent() == null)
                        result = (Boolean)getDefaultValue();
                    else {
                        int threshold = Integer.parseInt(propValue);
                        applied = true;
                        final int hash = Math.abs(getName().hashCode());
                        result = ((hash + ArcadeConfig.getBucketSeed()) % 100L) < threshold;
                    }
                } catch (NumberFormatException nfe) {
                    Logger.warn("Invalid value for option " + getName() + ": " + propValue);
                    result = (Boolean)getDefaultValue();
                }
            }
        } else {
            result = (Boolean)getDefaultValue();
        }

        return result;
    }

}
