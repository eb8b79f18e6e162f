package com.talmelio.android.arcade.config;

import com.talmelio.android.util.Logger;

import java.util.Properties;

class IntegerOption extends Option {

    public IntegerOption(String name, Integer defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Resolve the Integer value of this option.
     * 
     * <p>If the property value found by {@link #getPropertyValue getPropertyValue} is a valid {@code Integer} value,
     * then it is returned.  Otherwise the default value will be used instead.
     *
     * @param p the properties to use during resolution
     * @return the option value if resolved, otherwise the default value
     */
    public Integer resolveInteger(Properties p) {
        Integer result;
        
        String propValue = getPropertyValue(p);
        if (propValue != null) {
            try { 
                result = Integer.parseInt(propValue);
            } catch (NumberFormatException nfe) {
                Logger.warn("Invalid value for option " + getName() + ": "  + propValue);
                result = (Integer)getDefaultValue();
            }
        } else 
            result = (Integer)getDefaultValue();
        
        return result;
    }

}
