// Stand-in for the outside VDO SDK's shared helpers: ad and tracker types, logging, and the
// ${name} variables filled into tracker addresses.
package com.elmelia.client.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * VLog tags each line with the simple name of a Class tag, or of the tag's class. replaceVars
 * swaps each ${key} in a text for that key's value in the map.
 */
class Elmelia {
    enum TrackerType {
        /** Ad timed out. */
        ato
    }

    enum AdType {
        preappvideo, inappvideo, vdobanner
    }

    static class VLog {
        static void d(Object tag, String message) {
            Log.d(tagOf(tag), message);
        }

        static void v(Object tag, String message) {
            Log.v(tagOf(tag), message);
        }

        private static String tagOf(Object tag) {
            return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : tag.getClass().getSimpleName();
        }
    }

    static String getExceptionStack(Throwable e) {
        return Log.getStackTraceString(e);
    }

    static Map<String, String> createInitReplaceMap(String placement, String content, AdType adType,
            String apiKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("placement", placement);
        map.put("content", content);
        map.put("adtype", adType.toString());
        map.put("apikey", apiKey);
        return map;
    }

    static void updateReplaceMap(Map<String, String> map, TrackerType tracker) {
        map.put("tracker", tracker.toString());
    }

    static String replaceVars(String text, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text = text.replace("${" + entry.getKey() + "}", entry.getValue());
        }
        return text;
    }
}
