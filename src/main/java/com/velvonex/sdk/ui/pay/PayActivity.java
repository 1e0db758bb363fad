/*
 * Hosts a web payment page. The URL and a PayEntity come from the intent, and a PayJsImpl bridge
 * built from them is added to the WebViewBase before the page loads. IPageLoader callbacks drive a
 * loading dialog and an error layout that reloads the same URL when tapped. Leaving goes through a
 * quit dialog whose cancel button reports code 201 to the game's pay callback, while the back key
 * first walks back through web history. The window runs full screen with navigation hidden, and
 * getResources resets the configuration to defaults whenever the font scale is not 1.
 */
package com.velvonex.sdk.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.ui.webview.PayJsImpl;
import com.velvonex.sdk.ui.webview.WebViewBase;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements IPageLoader,
        View.OnClickListener {

    private WebViewBase mWebViewBase;
    private ImageView mClose;
    private RelativeLayout mErrorLayout;

    private PayEntity mPayInfo;
    private Context mContext;
    private PayJsImpl payJs;
    /**
     * Kept so the error layout can reload the same page after onPageError has replaced it with
     * about:blank.
     */
    private String webUrl;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            showPayQuitDialog();
        } else if (v.getId() == R.id.jh_error_layout) {
            // Tapping the error layout restores the web view and retries webUrl.
            mWebViewBase.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.INVISIBLE);
            mWebViewBase.loadUrl(webUrl);
        }
    }

    @Override
    protected void hideBottomUIMenu() {
        View v = getWindow().getDecorView();
        // Hides the status and navigation bars in sticky immersive mode, and the window flags
        // below let content draw under them.
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or app switches, so the bars are hidden again whenever a
        // navigation bar is detected.
        if (hasFocus && navigationBarExist()) {
            hideNavigationBar(getWindow().getDecorView());
        }
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideNavigationBar(View view) {
        // 获取WindowManager对象
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Compares the full display size with the size left to apps, which a navigation bar reduces.
     * For example, a real height of 2400 px and an app height of 2280 px give a difference of 120,
     * so the result is true; equal sizes in both directions give false.
     */
    public boolean navigationBarExist() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        // 可能有虚拟按键的情况
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // 不包含虚拟按键的情况
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the window flags are in place when the layout is first
        // drawn.
        hideBottomUIMenu();
        setContentView(R.layout.jh_web_pay);

        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mWebViewBase = findViewById(R.id.jh_web_view);
        mWebViewBase.setIPageLoader(this);

        mErrorLayout = findViewById(R.id.jh_error_layout);
        mClose = findViewById(R.id.jh_close);

        mPayInfo = (PayEntity) getIntent().getSerializableExtra("action_params");
        webUrl = getIntent().getStringExtra("web_pay_url");
        // The bridge gets the same PayEntity the intent carried and is registered before initView
        // loads the page, so the page's scripts can reach it from the start.
        payJs = new PayJsImpl(mContext, mWebViewBase, mPayInfo);

        mWebViewBase.addJavascriptInterface(payJs);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mWebViewBase.loadUrl(this.webUrl);
    }

    private void showPayQuitDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.jh_dialog_pay_quit_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.jh_dialog_pay_quit, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        Button confirm = view.findViewById(R.id.jh_confirm);
        Button cancel = view.findViewById(R.id.jh_cancel);

        // Confirm only dismisses the dialog and keeps the payment page open.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports code 201 with an empty PayResult to the game's pay callback, then
                // closes the dialog and the page.
                PayManager.getInstance().getGamePayCallback().onFinished(201, new PayResult(""));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Each page start shows the loading dialog and each finish hides it.
        hideMyDialog();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        showMyDialog(R.string.jh_load_web_process);
    }

    @Override
    public void onPageError(WebView webView,
                            WebResourceRequest request, WebResourceError error) {
        // Loading about:blank clears the failed page; the web view is made INVISIBLE, keeping its
        // layout space, while the error layout shows in its place.
        mWebViewBase.loadUrl("about:blank");
        mErrorLayout.setVisibility(View.VISIBLE);
        mWebViewBase.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(getClass().getSimpleName() + " handle activity result, resultCode = "
                + resultCode);
        // Results from screens started during payment are forwarded to PayManager.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showPayQuitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, back steps within it; otherwise the default key handling
        // leads to onBackPressed and the quit dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebViewBase.canGoBack()) {
            Log.d("mWebViewBase.goBack........");
            mWebViewBase.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebViewBase != null) {
            // Releases the web view before the activity's own teardown.
            mWebViewBase.onDestroyWebview();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from the quit dialog, plays the jh_bottom_silent and
        // jh_bottom_out transition.
        overridePendingTransition(R.anim.jh_bottom_silent, R.anim.jh_bottom_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //Configuration对象中的systemScale为系统字号大小比例
        float systemScale = newConfig.fontScale;
        if (systemScale != 1) {
            // Calling getResources() here runs its reset when the system font scale changes; the
            // returned object is not needed.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        //Configuration对象中的systemScale为系统字号大小比例
        float systemScale = resources.getConfiguration().fontScale;
        // After setToDefaults, a fresh Configuration has font scale 1, so with a system scale of
        // 1.3 text is laid out at 1.0; every other field of the configuration is reset to its
        // default as well.
        if (systemScale != 1) {
            //获取Configuration对象
            Configuration configuration = new Configuration();
            //设置fontScale为默认大小
            configuration.setToDefaults();
            //更新Configuration
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
