/*
 * WebView subclass that fixes its settings at construction, including JavaScript, DOM storage, no
 * caching and 100% text zoom. It forwards load progress to an optional listener and page-loader
 * events to its WebViewBaseClient. It maps an empty or null JavaScript interface name to
 * "android", and onDestroyWebview tears the view down in order.
 */
package com.velvonex.sdk.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.utils.Log;

public class WebViewBase extends WebView {

    private Context mContext;

    private WebSettings mSettings;

    private WebViewBaseClient mWebViewBaseClient;

    private WebViewProgressChanged webViewProgressChanged;

    public WebViewBase(Context context) {
        super(context);
        mContext = context;
        // The client must exist before initSetting, which installs it, and setIPageLoader later
        // forwards to this same instance.
        mWebViewBaseClient = new WebViewBaseClient();
        initSetting();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWebViewBaseClient = new WebViewBaseClient();
        initSetting();
    }

    private void initSetting() {
        mSettings = getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDomStorageEnabled(true);//支持DOM存储
        mSettings.setAllowFileAccess(true);//启用或禁用WebView的文件访问权限
        // With LOAD_NO_CACHE every load goes to the network instead of reusing cached responses.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true); //通过js打开新窗口
        mSettings.setUseWideViewPort(true);//大视图模式
        // A zoom of 100 keeps page text at its own size regardless of the system font scale.
        mSettings.setTextZoom(100);
        mSettings.setLoadWithOverviewMode(true);
        //Cookie代码支持
        CookieManager.getInstance().setAcceptCookie(true);
        //WebViewClient
        setWebViewClient(mWebViewBaseClient);
        setWebChromeClient(new WebChromeClient() {
            /**
             * @param newProgress (0 ~ 100)
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The listener is optional and may be set after construction, so progress before
                // then is dropped.
                if (webViewProgressChanged != null) {
                    webViewProgressChanged.onProgressChanged(view, newProgress);
                }
            }
        });

        // This is a static WebView setting, so it applies to every WebView in the process.
        setWebContentsDebuggingEnabled(false);
    }

    public void setTextZoom(int textZoom) {
        mSettings.setTextZoom(textZoom);
    }

    public void setWebViewProgressChanged(WebViewProgressChanged listener) {
        this.webViewProgressChanged = listener;
    }

    /**
     * 名称为空时使用默认名称 android
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Both null and "" become "android", which is the only name onDestroyWebview removes.
        super.addJavascriptInterface(object,
                name == null || name.isEmpty() ? "android" : name);
    }

    /**
     * 添加接口
     */
    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    /**
     * 默认添加android交互
     */
    public void addJsInterface() {
        addJavascriptInterface(new BaseJsImpl(mContext, this));
    }

    /**
     * 设置Loader
     */
    public void setIPageLoader(IPageLoader listener) {
        mWebViewBaseClient.setIPageLoader(listener);
    }

    /**
     * 页面销毁
     */
    public void onDestroyWebview() {
        try {
            // Loading an empty page first stops the current content before the clients and bridge
            // are detached.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            setWebViewClient(null);
            setWebChromeClient(null);
            removeJavascriptInterface("android");
            if (mSettings != null) {
                mSettings.setJavaScriptEnabled(false);
            }
            clearHistory();
            ViewParent parent = getParent();
            // The view is removed from its parent before destroy, because a destroyed WebView must
            // not stay attached.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
        } catch (Exception e) {
            Log.e("onDestroyWebview error " + e);
            e.printStackTrace();
        }
    }
}
