package com.velvonex.sdk.ui.webview;

import android.webkit.WebView;

/**
 * Load progress of a WebViewBase, relayed from its WebChromeClient.
 */
public interface WebViewProgressChanged {

    /**
     * @param newProgress (0 ~ 100)
     */
    void onProgressChanged(WebView view, int newProgress);
}
