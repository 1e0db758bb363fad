package com.velvonex.sdk.afevent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pretty-prints JSON text for the log.
 */
public class JsonFormat {

    /**
     * JSON objects and arrays come back indented by 4; any other text comes back as it is.
     */
    public static String format(String json) {
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(4);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
        } catch (Exception e) {
            // not JSON: shown as it is
        }
        return json;
    }
}
