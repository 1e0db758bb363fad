/*
 * Shows a web page in a WebViewBase inside ContainerActivity, with data binding and a WebViewModel
 * for the title bar. initData gives the title argument to the view model and loads url into a web
 * view built on the application context. The view model's backEvent and the system back key both
 * go to back(), which walks the page history before finishing. While a page loads it stays hidden,
 * and a bar and a percent text show the progress.
 */
package com.velvonex.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvonex.mvvm.base.BaseFragment;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.core.databinding.JhWebViewFragmentBinding;
import com.velvonex.sdk.ui.viewModel.WebViewModel;
import com.velvonex.sdk.ui.webview.WebViewBase;
import com.velvonex.sdk.ui.webview.WebViewProgressChanged;

/**
 * 网页界面（ContainerActivity 中）：参数 "title" 为标题，"url" 为页面地址。
 * The page stays hidden behind the progress bar until it has loaded.
 */
public class WebViewFragment extends BaseFragment<JhWebViewFragmentBinding, WebViewModel> implements WebViewProgressChanged {

    private WebViewBase mWebView;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.jh_web_view_fragment;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initViewObservable() {
        // Any backEvent value, true or false, calls back(); observing with this fragment ties the
        // subscription to its lifecycle.
        viewModel.uc.backEvent.observe(this, aBoolean -> back());
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String title = bundle == null ? "" : bundle.getString("title");
        // With no arguments the title is empty and no page loads.
        String url = bundle == null ? "" : bundle.getString("url");
        viewModel.setTitle(title);
        // Built on the Application rather than the Activity, so the web view holds no reference to
        // the activity.
        mWebView = new WebViewBase(getActivity().getApplication());
        mWebView.setWebViewProgressChanged(this);
        binding.jhWebviewLayout.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: 42 sets the bar to 42 and the text to "42%" with the page invisible; 100 hides
        // both and shows the page. INVISIBLE rather than GONE keeps the web view laid out while it
        // loads.
        if (newProgress == 100) {
            binding.jhProgress.setVisibility(View.GONE);
            binding.jhProgressTv.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        } else {
            binding.jhProgress.setVisibility(View.VISIBLE);
            binding.jhProgressTv.setVisibility(View.VISIBLE);
            binding.jhProgress.setProgress(newProgress);
            binding.jhProgressTv.setText(newProgress + "%");
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 先返回网页上一页，没有上一页时关闭界面
     */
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
