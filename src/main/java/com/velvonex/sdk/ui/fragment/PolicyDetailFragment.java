/*
 * Shows one policy page in a WebViewBase inside ContainerActivity, with a title bar, a back arrow
 * that walks the page history and a close icon that finishes at once. initData reads the title and
 * url from the arguments, builds the web view on the application context and adds it to the layout
 * container. onDestroyView tears the web view down. Load progress drives a bar that hides at 100.
 */
package com.velvonex.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseFragment;
import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.webview.WebViewBase;
import com.velvonex.sdk.ui.webview.WebViewProgressChanged;
import com.velvonex.sdk.ui.widget.VelvoNexProgressBar;

/**
 * 协议详情（协议同意界面点开的协议，ContainerActivity 中）：参数 "title" 为协议名，"url" 为协议地址。
 * Closing it returns to the consent screen.
 */
public class PolicyDetailFragment extends BaseFragment<ViewDataBinding, BaseViewModel> implements WebViewProgressChanged, View.OnClickListener {

    private WebViewBase mWebView;
    private VelvoNexProgressBar mProgress;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.jh_policy_detail_fragment;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        View root = getView();
        Bundle bundle = getArguments();
        TextView title = root.findViewById(R.id.jh_head_title);
        ImageView back = root.findViewById(R.id.jh_back);
        ImageView close = root.findViewById(R.id.jh_close);
        FrameLayout webViewLayout = root.findViewById(R.id.jh_webview_layout);
        mProgress = root.findViewById(R.id.jh_progress);
        // With no arguments the title is empty and no page loads; a missing "title" key gives
        // null, which setText shows as empty.
        title.setText(bundle == null ? "" : bundle.getString("title"));
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        // Built on the Application rather than the Activity, so the web view holds no reference to
        // the activity.
        mWebView = new WebViewBase(getActivity().getApplication());
        mWebView.setWebViewProgressChanged(this);
        webViewLayout.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String url = bundle == null ? "" : bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_back) {
            back();
        } else if (v.getId() == R.id.jh_close) {
            // Close skips the page history and finishes straight away.
            viewModel.finish();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mProgress.setProgress(newProgress);
        // The bar hides at 100, and any lower value, such as 35 on a new page load, shows it
        // again.
        mProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }

    private void back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            viewModel.finish();
        }
    }

    @Override
    public boolean isBackPressed() {
        // Always reports the key as handled; back() decides between going back a page and
        // finishing.
        back();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Destroyed and set to null before super, so a late back() finishes instead of
            // touching a destroyed view.
            mWebView.onDestroyWebview();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
