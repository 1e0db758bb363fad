package com.velvonex.sdk.iapi.common;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Page load events of a WebViewBase, relayed by its WebViewBaseClient.
 */
public interface IPageLoader {

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    void onPageFinished(WebView webView, String url);

    void onPageError(WebView webView, WebResourceRequest request, WebResourceError error);
}
