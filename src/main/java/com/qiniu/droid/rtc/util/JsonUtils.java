/*
 * Wraps JSONObject.put so callers need no try/catch. A failed put is logged as a warning and
 * leaves the object without that key.
 */
package com.qiniu.droid.rtc.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts a value into a JSON object without the checked exception. */
public class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            // Throws for a null key or a non-finite number such as NaN.
            json.put(key, value);
        } catch (JSONException e) {
            Logger.warn("JsonUtils", "put " + key + ": " + e.getMessage());
        }
    }

    public static void putField(JSONObject json, String key, Object value) {
        put(json, key, value);
    }
}
