/*
 * Shows the account-binding list in the personal center. initData() shows a loading state, asks
 * SdkHttpData for user info, and when the callback arrives hides the loading state and builds the
 * list. The list always has email and phone rows, followed by one row per third-party login that
 * is both present as a module and allowed by the login config. Each BindBean is wrapped in an item
 * view model and added to the view model's recyclerViewItems. Activity results are passed on to
 * ThirdLoginManager, and back navigation returns to PersonalCenterActivity.
 */
package com.velvonex.sdk.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvonex.mvvm.base.BaseFragment;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.entity.BindBean;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.activity.PersonalCenterActivity;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterBindFragmentBinding;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindItemViewModel;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindViewModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterBindFragment extends BaseFragment<JhPersonalCenterBindFragmentBinding,
        PersonalCenterBindViewModel> {

    /**
     * Collects BindBean rows during setItems() before they are turned into item view models; the
     * list is only appended to, never cleared.
     */
    private final ArrayList<BindBean> mBindList = new ArrayList<>();

    /**
     * 初始化根布局
     *
     * @return 布局layout的id
     */
    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.jh_personal_center_bind_fragment;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    /**
     * 注册ViewModel与View的契约UI回调事件
     */
    @Override
    public void initViewObservable() {
        // A binding refused because the third-party account already exists shows a fixed tip
        // string, while a general failure shows the message carried by the event.
        viewModel.uc.bindThirdLoginExistEvent.observe(this, aBoolean ->
                new NormalTipDialog.Builder(getActivity())
                        .contentResId(R.string.jh_bind_fail_tip)
                        .showOneBtn()
                        .build()
                        .show());
        viewModel.uc.bindThirdLoginFailEvent.observe(this, s ->
                new NormalTipDialog.Builder(getActivity())
                        .content(s)
                        .showOneBtn()
                        .build()
                        .show());
    }

    @Override
    public void initData() {
        viewModel.loadViewVisibleObservable.set(View.VISIBLE);
        // The callback hides the loading view and builds the list without looking at code or msg,
        // so rows appear even when the request fails.
        SdkHttpData.getInstance().getUserInfo((code, msg) -> {
            viewModel.loadViewVisibleObservable.set(View.GONE);
            setItems();
        });
    }

    private void setItems() {
        mBindList.add(new BindBean(R.string.jh_bind_email, R.drawable.jh_bind_email, R.drawable.jh_unbind_email, 0));
        mBindList.add(new BindBean(R.string.jh_bind_phone, R.drawable.jh_bind_phone, R.drawable.jh_unbind_phone, 8));
        // Copies the installed third-party logins so that retainAll does not change the list
        // ThirdLoginManager holds.
        List<String> canCenterLoginModule = new ArrayList<>(ThirdLoginManager.get().getAllThirdLogin());
        List<String> loginMethod = SdkInfo.get().getLoginConfig().getLoginMethods();
        // The config filters only when it lists more than one method. With modules facebook and
        // google and methods ["google", "guest"], only google remains. A single configured method
        // leaves every installed module offered.
        if (loginMethod.size() > 1) {
            canCenterLoginModule.retainAll(loginMethod);
        }
        // Each row needs both the login module and its config name; VK is matched by "vkontakte",
        // not "vk".
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.FACEBOOK) && canCenterLoginModule.contains("facebook")) {
            mBindList.add(new BindBean(R.string.jh_bind_facebook, R.drawable.jh_bind_facebook, R.drawable.jh_unbind_facebook, 2));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.GOOGLE) && canCenterLoginModule.contains("google")) {
            mBindList.add(new BindBean(R.string.jh_google_signin, R.drawable.jh_unbind_google, R.drawable.jh_unbind_google, 3));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.TWITTER) && canCenterLoginModule.contains("twitter")) {
            mBindList.add(new BindBean(R.string.jh_bind_twitter, R.drawable.jh_bind_twitter, R.drawable.jh_unbind_twitter, 5));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.KAKAO) && canCenterLoginModule.contains("kakao")) {
            mBindList.add(new BindBean(R.string.jh_bind_kakao, R.drawable.jh_bind_kakao, R.drawable.jh_unbind_kakao, 7));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.NAVER) && canCenterLoginModule.contains("naver")) {
            mBindList.add(new BindBean(R.string.jh_bind_naver, R.drawable.jh_bind_naver, R.drawable.jh_unbind_naver, 4));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.HUAWEI) && canCenterLoginModule.contains("huawei")) {
            mBindList.add(new BindBean(R.string.jh_bind_huawei, R.drawable.jh_bind_huawei, R.drawable.jh_unbind_huawei, 6));
        }
        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.VK) && canCenterLoginModule.contains("vkontakte")) {
            mBindList.add(new BindBean(R.string.jh_bind_vk, R.drawable.jh_bind_vk, R.drawable.jh_unbind_vk, 11));
        }
        // Rows keep the order in which they were added: email, phone, then facebook, google,
        // twitter, kakao, naver, huawei, vk.
        for (BindBean item : mBindList) {
            PersonalCenterBindItemViewModel itemViewModel = new PersonalCenterBindItemViewModel(viewModel, item);
            viewModel.recyclerViewItems.add(itemViewModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that third-party sign-in flows started from this screen can finish
        // binding.
        ThirdLoginManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isBackPressed() {
        // Back opens PersonalCenterActivity, closes this screen without an animation, and returns
        // true.
        startActivity(PersonalCenterActivity.class);
        finishNoAnim();
        return true;
    }
}
