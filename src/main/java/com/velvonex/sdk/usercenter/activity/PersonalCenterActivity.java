/*
 * Hosts the personal-centre layout, with PersonalCenterViewModel bound under BR.viewModel, and
 * starts loading the centre details in initData.
 */
package com.velvonex.sdk.usercenter.activity;

import android.os.Bundle;

import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterActivityBinding;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterViewModel;

/**
 * 个人中心 <br/>
 * The user name, the VIP mark and the user-centre items; a panel over the game like the web page.
 */
public class PersonalCenterActivity extends BaseActivity<JhPersonalCenterActivityBinding, PersonalCenterViewModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands orientation and screen size from SdkInfo to the base class before super.onCreate
        // runs.
        setScreenSize(SdkInfo.get().isLandscape(), SdkInfo.get().getScreenWidth(), SdkInfo.get().getScreenHeight());
        super.onCreate(savedInstanceState);
        setBottomAndStartWindow();
    }

    @Override
    public void onAttachedToWindow() {
        // Does not call super, so attaching to the window only sizes the root.
        setRootWidthAndHeight();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_personal_center_activity;
    }

    @Override
    public int initVariableId() {
        // The id under which the view model is set on the layout's binding.
        return BR.viewModel;
    }

    @Override
    public void initData() {
        // Only triggers the request; the details reach the screen through the view model's bound
        // fields.
        viewModel.getUserCenterDetails();
    }
}
