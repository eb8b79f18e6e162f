package com.talmelio.android.arcade.config;

import com.talmelio.android.util.Logger;

import java.util.Properties;

/**
 * Abstract representation of a configuration option.  Subclasses can be used to override specific types with
 * their proper resolution methods.
 */
abstract class Option {
    private final String name;
    private final Object defaultValue;

    protected boolean applied;

    public Option(String name, Object defaultValue) {
        if (name == null)
            throw new IllegalArgumentException("Name must not be null");

        this.name = name;
        this.defaultValue = defaultValue;

        this.applied = false;
    }

    public String getName() {
        return name;
    }

    protected Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isApplied() {
        return applied;
    }

    /**
     * Get the property value for this option from the properties.
     *
     * First search for a value specific to this build of the application, and then resort to just the property name
     *
     * @param p  the properties to search
     * @return the property value, or null if no value was found
     */
    protected String getPropertyValue(Properties p) {
        final String pName = getName();
        final String bpName = pName + "." + ArcadeConfig.getBuildName();
        String propValue;
        if (p.containsKey(bpName)) {
            Logger.debug("GlobalConfig: returning build specific value: " + bpName);
            propValue = p.getProperty(bpName);
        } else {
            propValue = p.getProperty(pName);
        }
        return propValue;
    }

}
