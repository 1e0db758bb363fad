// Stand-in for Google Sign-In (not served): its sign-in screen. It contacts nothing and answers at once with
// the account named by the setting standin.google.user=id:name:email, or a cancel when none is set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "standin.google.request_email";
    public static final String EXTRA_REQUEST_PROFILE = "standin.google.request_profile";
    public static final String EXTRA_ID = "standin.google.id";
    public static final String EXTRA_NAME = "standin.google.name";
    public static final String EXTRA_EMAIL = "standin.google.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = System.getProperty("standin.google.user");
        if (user == null || user.trim().isEmpty()) {
            System.out.println("[stand-in Google Sign-In] sign-in cancelled (standin.google.user is not set)");
            setResult(RESULT_CANCELED);
        } else {
            String[] parts = user.trim().split(":", 3);
            Intent data = new Intent().putExtra(EXTRA_ID, parts[0]);
            // Name and e-mail are given only when the sign-in asked for them.
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_PROFILE, false) && parts.length > 1) {
                data.putExtra(EXTRA_NAME, parts[1]);
            }
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false) && parts.length > 2) {
                data.putExtra(EXTRA_EMAIL, parts[2]);
            }
            System.out.println("[stand-in Google Sign-In] signed in " + user.trim());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
