package com.velvonex.sdk.usercenter.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.velvonex.sdk.ui.webview.BaseJsImpl;
import com.velvonex.sdk.ui.webview.WebViewBase;

/**
 * The JS bridge ("android") of the user-centre web pages.
 */
public class VipJsImpl extends BaseJsImpl {

    private final Activity activity;

    public VipJsImpl(Activity activity, WebViewBase baseWebView) {
        super(activity, baseWebView);
        this.activity = activity;
    }

    /**
     * The page asks to leave, so its screen closes. Bridge calls arrive off the main thread.
     */
    @Override
    @JavascriptInterface
    public void callExit() {
        super.callExit();
        activity.runOnUiThread(activity::finish);
    }
}
