package com.talmelio.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JsonUtil {
    /**
     * Pattern is year/month/day, 24-hour time, then a numeric zone offset such as -0800.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.US);

    public static Date parseDateFromJson(org.json.JSONObject json, String field) {
        return (json != null) ?
                parseDate(json.optString(field)) :
                null;
    }

    /**
     * Returns null for null, empty or unparseable input, logging each case.
     */
    public static Date parseDate(String date) {
        Date d = null;
        if (date == null || date.length() == 0) {
            Logger.warn("Invalid date: " + date);
        } else {
            try {
                synchronized (dateFormat) {
                    d = dateFormat.parse(date);
                }
            } catch (ParseException pe) {
                Logger.error("exception parsing date: [" + date + "]", pe);
            }
        }
        return d;
    }

    /**
     * Unparseable input gives 0, the same value as the epoch itself.
     */
    public static long parseTimeMillis(String date) {
        Date d = parseDate(date);
         return (d != null) ? d.getTime() : 0;
    }

    /**
     * Retrieves a field from the passed JSON, or default to an empty string if not present
     */
    public static String getJsonString(org.json.JSONObject json, String field) {
        // The json argument must be non-null, unlike parseDateFromJson.
        return (json.isNull(field)) ?
               "" :
               json.optString(field, "" );
    }

    /** Attempts to convert bytes into a JSON object, or null if not valid */
    public static org.json.JSONObject bytesToJsonObject(byte[] bytes) {
        // new String(bytes) decodes with the platform default charset.
        return (bytes != null) ?
                parseJsonObject(new String(bytes)) :
                null;
    }

    /** Attempts to convert bytes into a JSON array, or null if not valid */
    public static org.json.JSONArray bytesToJsonArray(byte[] bytes) {
        return (bytes != null) ?
                parseJsonArray(new String(bytes)) :
                null;
    }

    /** Attempts to convert the passed JSON string to an object, or null if parsing failed */
    public static org.json.JSONObject parseJsonObject(String jsonObjectString) {
        // Returns null both when the string fails the shape check and when parsing throws. Callers
        // cannot tell the two cases apart.
        org.json.JSONObject object = null;
        try {
            object = (StringUtils.isJsonObjectString(jsonObjectString))
                    ? new org.json.JSONObject(jsonObjectString)
                    : null;
        } catch (org.json.JSONException e) {
            // ignore
        }
        return object;
    }

    /** Attempts to convert the passed JSON string to an array, or null if parsing failed */
    public static org.json.JSONArray parseJsonArray(String jsonArrayString) {
        org.json.JSONArray array = null;
        try {
            array = (StringUtils.isJsonArrayString(jsonArrayString)) ?
                    new org.json.JSONArray(jsonArrayString) :
                    null;
        } catch (org.json.JSONException e) {
            // ignore
        }
       return array;
    }

    /** Converts each element of the JSON array to a long and returns a list of values */
    public static List toLongList(org.json.JSONArray array) {
        List longList;
        // A null array gives an empty list rather than null. Otherwise the list is presized to the
        // array length.
        if (array == null) {
            longList = new ArrayList(0);
        } else {
            longList = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                longList.add(array.optLong(i));
            }
        }
        return longList;
    }

    /** Converts each element of the JSON array to a string and returns a list of values */
    public static List toStringList(org.json.JSONArray array) {
        List stringList;
        if (array == null) {
            stringList = new ArrayList(0);
        } else {
            stringList = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                stringList.add(array.optString(i));
            }
        }
        return stringList;
    }


}
