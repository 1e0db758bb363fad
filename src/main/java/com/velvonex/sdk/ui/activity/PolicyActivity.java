/*
 * Shows the logo and the policy text, and continues the login when the player taps enter game. The
 * text comes from the view model through titleSingleLiveEvent and is set when the event fires. The
 * tap runs the view model's enterGameClick command.
 */
package com.velvonex.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.viewModel.PolicyViewModel;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;

/**
 * 协议同意界面：协议名可点开详情，"进入游戏"同意全部协议后继续登录。
 */
public class PolicyActivity extends BaseActivity<ViewDataBinding, PolicyViewModel> {

    private TextView mPolicyTv;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_policy_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        ImageView logo = findViewById(R.id.jh_logo);
        if (!TextUtils.isEmpty(SdkInfo.get().getLogoUrl())) {
            Glide.with(this).load(SdkInfo.get().getLogoUrl()).error(R.drawable.jh_logo).into(logo);
        }
        // Without a link movement method, clickable spans in this view are drawn but never receive
        // taps.
        mPolicyTv = findViewById(R.id.jh_policy_tv);
        // The policy names are clickable spans.
        mPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        VelvoNexTextView enterGame = findViewById(R.id.jh_enter_game);
        enterGame.setOnClickListener(v -> viewModel.enterGameClick.execute());
    }

    @Override
    public void initViewObservable() {
        // The view model may send the text after initData, so the view is kept in a field and
        // filled when the event fires.
        viewModel.uc.titleSingleLiveEvent.observe(this, title -> mPolicyTv.setText(title));
    }
}
