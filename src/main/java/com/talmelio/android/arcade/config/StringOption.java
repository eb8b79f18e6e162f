package com.talmelio.android.arcade.config;

import java.util.Properties;

class StringOption extends Option {

    /**
     * Constructor
     *
     * @param name the key for this string
     * @param defaultValue the default value if none is found
     */
    public StringOption(String name, String defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Resolve the property value as a string -- the default value if none is found.
     * 
     * @param p the properties to search
     * @return the first non-null value found in either the properties, or the default value
     */
    public String resolveString(Properties p) {
        String result;
        String propValue = getPropertyValue(p);
        if (propValue != null) {
            result = propValue;
        } else {
            result = (String)getDefaultValue();
        }
        
        return result;
    }
}
