package com.talmelio.android.arcade.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder to create valid Maps of analytics params, with all
 * values kept shorter than 255 chars
 * 
 */
public class ParamsBuilder {
    private Map params = new HashMap();
    
    /**
     * Goes through putTruncated, so a null value throws here.
     */
    public ParamsBuilder put(String key, String value) {
        AnalyticsParams.putTruncated(params, key, value);
        return this;
    }
    
    /**
     * Returns the live map, not a copy, so later puts appear in it.
     */
    public Map getParams() {
        return params;
    }
}
