/*
 * Reads JSON without throwing: missing or null values and text that cannot be parsed come back as
 * null.
 */
package com.baidu.game.publish.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient JSON reads.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The value as a string, or null when the key is missing or null. */
    public static String getString(JSONObject o, String key) {
        // isNull is true for an absent key and for JSON null; other values are turned into
        // strings, so 5 yields "5".
        return o.isNull(key) ? null : o.optString(key);
    }

    /** The object, or null when the text is empty or not a JSON object. */
    public static JSONObject parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Empty text or a JSON array throws here and yields null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
