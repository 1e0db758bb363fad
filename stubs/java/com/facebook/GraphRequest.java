// Stand-in for the Facebook SDK (not served): a Graph API that contacts nothing; it answers "/me" from the
// account the stand-in signed in (setting standin.facebook.user=id:name) and prints every request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** The answer arrives on the main thread, after the caller has returned. */
    public void executeAsync() {
        String fields = parameters == null ? null : parameters.getString("fields");
        System.out.println("[stand-in Facebook] graph " + httpMethod + " " + graphPath + " fields=" + fields);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer(fields))));
    }

    private JSONObject answer(String fields) {
        String[] account = FacebookActivity.account();
        if (!"/me".equals(graphPath) || accessToken == null || account == null || !account[0].equals(accessToken.getUserId())) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                if ("id".equals(field.trim())) {
                    me.put("id", account[0]);
                } else if ("name".equals(field.trim())) {
                    me.put("name", account[1]);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
