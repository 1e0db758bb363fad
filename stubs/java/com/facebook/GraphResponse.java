// Stand-in for the Facebook SDK (not served): the answer of the stand-in Graph API.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** Null when the stand-in Graph API had no answer for the request. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
