package com.velvonex.sdk.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.utils.Log;

/**
 * The WebViewClient of WebViewBase: passes page start, finish and errors on to the IPageLoader set
 * on it, if any.
 */
public class WebViewBaseClient extends WebViewClient {

    private IPageLoader mIPageLoader;

    public void setIPageLoader(IPageLoader listener) {
        this.mIPageLoader = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("WebViewBaseClient onPageStarted " + url);
        if (mIPageLoader != null) {
            mIPageLoader.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("WebViewBaseClient onPageFinished " + url);
        if (mIPageLoader != null) {
            mIPageLoader.onPageFinished(view, url);
        }
    }

    /**
     * Only a failure of the page itself counts; a failed image or script of the page does not.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e("WebViewBaseClient onReceivedError " + request.getUrl());
        if (mIPageLoader != null && request.isForMainFrame()) {
            mIPageLoader.onPageError(view, request, error);
        }
    }
}
