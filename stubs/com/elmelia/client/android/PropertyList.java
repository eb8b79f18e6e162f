// Stand-in for the outside VDO SDK's settings store: values by key, read as key=value lines.
package com.elmelia.client.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One static map is shared by all callers. initialize drops every earlier value, including any set
 * with setPropertyValueForKey.
 */
class PropertyList {
    private static final Map<String, Object> values = new HashMap<String, Object>();

    static synchronized void initialize(InputStream in) throws IOException {
        Properties read = new Properties();
        read.load(in);
        values.clear();
        for (String key : read.stringPropertyNames()) {
            values.put(key, read.getProperty(key));
        }
    }

    static synchronized String getConfiguration(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    static synchronized void setPropertyValueForKey(String key, Object value) {
        values.put(key, value);
    }
}
