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

    public static Date parseDateFromJson(org.c.c json, String field) {
        return (json != null) ?
                parseDate(json.q(field)) :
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
                d = dateFormat.parse(date);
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
    public static String getJsonString(org.c.c json, String field) {
        // The json argument must be non-null, unlike parseDateFromJson.
        return (json.h(field)) ?
               "" :
               json.a(field, "" );
    }

    /** Attempts to convert bytes into a JSON object, or null if not valid */
    public static org.c.c bytesToJsonObject(byte[] bytes) {
        // new String(bytes) decodes with the platform default charset.
        return (bytes != null) ?
                parseJsonObject(new String(bytes)) :
                null;
    }

    /** Attempts to convert bytes into a JSON array, or null if not valid */
    public static org.c.a bytesToJsonArray(byte[] bytes) {
        return (bytes != null) ?
                parseJsonArray(new String(bytes)) :
                null;
    }

    /** Attempts to convert the passed JSON string to an object, or null if parsing failed */
    public static org.c.c parseJsonObject(String jsonObjectString) {
        // Returns null both when the string fails the shape check and when parsing throws. Callers
        // cannot tell the two cases apart.
        org.c.c object = null;
        try {
            object = (StringUtils.isJsonObjectString((CharSequence) jsonObjectString))
                    ? new org.c.c(jsonObjectString)
                    : null;
        } catch (org.c.b e) {
            // ignore
        }
        return object;
    }

    /** Attempts to convert the passed JSON string to an array, or null if parsing failed */
    public static org.c.a parseJsonArray(String jsonArrayString) {
        org.c.a array = null;
        try {
            array = (StringUtils.isJsonArrayString((CharSequence) jsonArrayString)) ?
                    new org.c.a(jsonArrayString) :
                    null;
        } catch (org.c.b e) {
            // ignore
        }
       return array;
    }

    /** Converts each element of the JSON array to a long and returns a list of values */
    public static List toLongList(org.c.a array) {
        List longList;
        // A null array gives an empty list rather than null. Otherwise the list is presized to the
        // array length.
        if (array == null) {
            longList = new ArrayList(0);
        } else {
            longList = new ArrayList(array.a());
            for (int i = 0; i < array.a(); i++) {
                longList.add(array.i(i));
            }
        }
        return longList;
    }

    /** Converts each element of the JSON array to a string and returns a list of values */
    public static List toStringList(org.c.a array) {
        List stringList;
        if (array == null) {
            stringList = new ArrayList(0);
        } else {
            stringList = new ArrayList(array.a());
            for (int i = 0; i < array.a(); i++) {
                stringList.add(array.j(i));
            }
        }
        return stringList;
    }


}
