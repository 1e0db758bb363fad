// Stand-in for the Facebook SDK (not served): refuses content without a link or image at once (onError),
// otherwise opens the stand-in share screen (FacebookActivity) for result with the Share request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                (resultCode, data) -> {
                    // Any non-OK result or missing data becomes onCancel; errors from the share
                    // screen never reach onError in this stub.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void show(ShareContent content) {
        String refusal = content.refusal();
        if (refusal != null) {
            System.out.println("[stand-in Facebook] share refused: " + refusal);
            if (callback != null) {
                callback.onError(new FacebookException(refusal));
            }
            return;
        }
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, "share")
                .putExtra(FacebookActivity.EXTRA_CONTENT, content.toString());
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
