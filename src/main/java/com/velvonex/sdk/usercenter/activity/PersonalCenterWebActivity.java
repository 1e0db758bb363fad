/*
 * Shows one personal-center item's web page inside a WebView. initParam reads the item and an
 * optional sub-activity id from the intent extras, and initData depends on both. initData adds the
 * id to the link as a query and builds the WebView, with a JavaScript bridge and a keyboard-aware
 * root container. Progress callbacks switch between a progress bar and the page. Back navigation
 * walks the WebView history before closing, and activity results go to the social and third-party
 * login managers.
 */
package com.velvonex.sdk.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.social.SocialManager;
import com.velvonex.sdk.ui.webview.WebViewBase;
import com.velvonex.sdk.ui.webview.WebViewProgressChanged;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterWebActivityBinding;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterWebViewModel;
import com.velvonex.sdk.usercenter.webview.VipJsImpl;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SoftKeyBoardListener;

public class PersonalCenterWebActivity extends BaseActivity<JhPersonalCenterWebActivityBinding, PersonalCenterWebViewModel> implements WebViewProgressChanged {

    private UserCenterItem userCenterItem;
    private String jumpLink;
    private String subActivityId;
    private WebViewBase mWebView;

    @Override
    public void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The item must be present whenever extras exist, because its jump link is read
            // straight away.
            userCenterItem = (UserCenterItem) bundle.getSerializable("action_params");
            jumpLink = userCenterItem.getJumpLink();
            subActivityId = bundle.getString("sub_activity_id");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScreenSize(SdkInfo.get().isLandscape(), SdkInfo.get().getScreenWidth(), SdkInfo.get().getScreenHeight());
        super.onCreate(savedInstanceState);
        setBottomAndStartWindow();
    }

    @Override
    public void onAttachedToWindow() {
        setRootWidthAndHeight();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_personal_center_web_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initViewObservable() {
        // Both the viewModel's back event and the hardware back key go through back().
        viewModel.uc.backEvent.observe(this, aBoolean -> back());
    }

    @Override
    public void initData() {
        setSoftKeyBoardListener();
        viewModel.setTitle(userCenterItem.getTitle());
        if (!TextUtils.isEmpty(subActivityId)) {
            // A link "page" with subActivityId "12" becomes "page?type=12".
            jumpLink = jumpLink + "?type=" + subActivityId;
        }
        initWebView();
    }

    /**
     * 设置软键盘显示时，布局中预留空间
     */
    private void setSoftKeyBoardListener() {
        //软键盘状态监听
        new SoftKeyBoardListener(this).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The keyboard height becomes bottom padding on jhRoot, so the WebView inside it
                // shrinks above the keyboard instead of being covered.
                binding.jhRoot.setPadding(0, 0, 0, height);
            }

            @Override
            public void keyBoardHide(int height) {
                binding.jhRoot.setPadding(0, 0, 0, 0);
            }
        });
    }

    public void initWebView() {
        // The WebView is built with the application context rather than this activity, and it is
        // created here instead of in the layout.
        mWebView = new WebViewBase(getApplication());
        mWebView.setWebViewProgressChanged(this);
        VipJsImpl vipJs = new VipJsImpl(this, mWebView);
        // JavaScript in the loaded page reaches VipJsImpl's exposed methods through the global
        // name "android".
        mWebView.addJavascriptInterface(vipJs, "android");
        binding.jhRoot.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With an empty link, the WebView is added but no page is loaded.
        if (!TextUtils.isEmpty(jumpLink)) {
            mWebView.loadUrl(jumpLink);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the page is revealed and the back control follows canGoBack(). Below that the
        // page stays INVISIBLE, keeping its layout, while the bar shows the percentage.
        if (newProgress == 100) {
            binding.jhProgress.setVisibility(View.GONE);
            binding.jhProgressTv.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            viewModel.setBackVisibility(view.canGoBack());
        } else {
            binding.jhProgress.setVisibility(View.VISIBLE);
            binding.jhProgressTv.setVisibility(View.VISIBLE);
            binding.jhProgress.setProgress(newProgress);
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    public void back() {
        // History is unwound one page at a time, and the activity closes only once there is
        // nothing left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishAnim();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroying, so a later back() finishes the activity instead
        // of touching the destroyed view.
        if (mWebView != null) {
            mWebView.onDestroyWebview();
            mWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("UserCenterWebActivity onActivityResult, requestCode = " + requestCode);
        // Every result is passed to both managers whatever its request code.
        SocialManager.get().onActivityResult(requestCode, resultCode, data);
        ThirdLoginManager.get().onActivityResult(requestCode, resultCode, data);
    }
}
