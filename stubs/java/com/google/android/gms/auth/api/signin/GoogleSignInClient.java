// Stand-in for Google Sign-In (not served): its sign-in intent opens the stand-in sign-in screen
// (SignInHubActivity); signOut forgets the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.email)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_PROFILE, options.profile);
    }

    /**
     * Only prints and returns a task that is already complete, unlike Play services, whose signOut
     * clears the signed-in account.
     */
    public Task<Void> signOut() {
        System.out.println("[stand-in Google Sign-In] signOut");
        return Tasks.forResult(null);
    }
}
