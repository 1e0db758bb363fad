// Stand-in for the Facebook SDK (not served): its login and share screen. It contacts nothing and answers
// at once: login signs in the account named by the setting standin.facebook.user=id:name (a cancel when
// none is set); share prints what it is given and answers it as posted.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "standin.facebook.action";
    public static final String EXTRA_CONTENT = "standin.facebook.content";
    public static final String EXTRA_TOKEN = "standin.facebook.token";
    public static final String EXTRA_USER_ID = "standin.facebook.user_id";
    public static final String EXTRA_POST_ID = "standin.facebook.post_id";

    /** The account of the setting as {id, name}, or null when none is set. */
    static String[] account() {
        String user = System.getProperty("standin.facebook.user");
        if (user == null || user.trim().isEmpty()) {
            return null;
        }
        String[] parts = user.trim().split(":", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : parts[0]};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if ("share".equals(request.getStringExtra(EXTRA_ACTION))) {
            String postId = "post_" + System.currentTimeMillis();
            System.out.println("[stand-in Facebook] shared " + request.getStringExtra(EXTRA_CONTENT) + " as " + postId);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, postId));
        } else {
            String[] account = account();
            if (account == null) {
                System.out.println("[stand-in Facebook] login cancelled (standin.facebook.user is not set)");
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("[stand-in Facebook] login as " + account[0] + " (" + account[1] + ")");
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_TOKEN, "standin-fb-token-" + account[0] + "-" + System.currentTimeMillis())
                        .putExtra(EXTRA_USER_ID, account[0]));
            }
        }
        finish();
    }
}
