package com.velvonex.sdk.ui.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velvonex.sdk.utils.Log;

/**
 * Base of the JS bridges added to a WebViewBase (under the name "android"). Subclasses answer the
 * page's calls; callExit is the page asking to leave, and each page's bridge decides what that
 * does after calling super.
 */
public class BaseJsImpl {

    protected Context mContext;
    protected WebViewBase mWebViewBase;

    public BaseJsImpl(Context context, WebViewBase webViewBase) {
        this.mContext = context;
        this.mWebViewBase = webViewBase;
    }

    @JavascriptInterface
    public void callExit() {
        Log.d("JavaScriptInterface callExit invoke");
    }
}
