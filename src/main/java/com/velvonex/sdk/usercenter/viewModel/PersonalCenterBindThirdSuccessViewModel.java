/*
 * Drives the detail page for one already-bound third-party account and lets the user unbind it.
 * init(userType) must run first: it maps a numeric platform code to the platform key kept in
 * userFrom and fills the nickname, tip, button text and icon fields the layout observes. A click
 * on onUnBindClick goes ahead only if the current user has a password or more than one counted
 * binding; otherwise it posts unBindFailEvent. unBind sends userFrom with the current user's id
 * and access token, and on code 0 it leaves the page through the inherited back command.
 */
package com.velvonex.sdk.usercenter.viewModel;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.binding.command.BindingAction;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.fragment.PersonalCenterBindFragment;

public class PersonalCenterBindThirdSuccessViewModel extends BaseViewModel {
    //昵称
    public ObservableField<String> nickNameObservable = new ObservableField<>("");
    //提示
    public ObservableField<String> textTipObservable = new ObservableField<>("");
    //解绑
    public ObservableField<String> unBindBtnTextObservable = new ObservableField<>("");
    //图标
    public ObservableField<Integer> iconObservable = new ObservableField<>();

    /**
     * Events the view observes; unBindFailEvent carries the localized refusal text shown when
     * unbinding would leave the account with no way to sign in.
     */
    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * Platform key sent to the server by unBind. Only init sets it, so it stays null until init
     * runs or when init gets a code it does not list.
     */
    private String userFrom;

    public static class UIChangeObservable {
        //解绑失败
        public SingleLiveEvent<String> unBindFailEvent = new SingleLiveEvent<>();
    }

    public PersonalCenterBindThirdSuccessViewModel(Application application) {
        super(application);
    }

    //解绑
    public BindingCommand onUnBindClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Unbinding is allowed when a password is set (getSetPassword() == 1) or at least two
            // bindings are counted. Example: no password, only Google bound, so getBindTotalNum()
            // returns 1 and the fail event is posted. With Google and Facebook both bound and both
            // modules present, it returns 2 and unBind runs.
            if (UserManager.getInstance().getUser().getSetPassword() == 1 ||
                    getBindTotalNum() > 1) {
                unBind();
            } else {
                uc.unBindFailEvent.postValue(getApplication().getString(R.string.jh_unbind_fail_tip));
            }
        }
    });

    /**
     * Codes are the same ones PersonalCenterBindViewModel.bindThirdLogin switches on: 2 facebook,
     * 3 google, 4 naver, 5 twitter, 6 huawei, 7 kakao, 11 vkontakte. Any other code leaves every
     * observable at its initial value and userFrom null.
     */
    public void init(int userType) {
        switch (userType) {
            case 2:
                userFrom = "facebook";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_facebook));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindFacebook());
                // jh_unbind_tip is a format string; the platform's display name fills its
                // argument.
                textTipObservable.set(getApplication().getString(R.string.jh_unbind_tip, "Facebook"));
                iconObservable.set(R.drawable.jh_facebook_logo);
                break;
            case 3:
                userFrom = "google";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_google));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindGoogle());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Google"));
                iconObservable.set(R.drawable.jh_google_logo);
                break;
            case 5:
                userFrom = "twitter";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_twitter));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindTwitter());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Twitter"));
                iconObservable.set(R.drawable.jh_twitter_logo);
                break;
            case 6:
                userFrom = "huawei";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_huawei));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindHuawei());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Huawei"));
                iconObservable.set(R.drawable.jh_huawei_logo);
                break;
            case 7:
                userFrom = "kakao";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_kakao));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindKakao());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Kakao"));
                iconObservable.set(R.drawable.jh_kakao_logo);
                break;
            case 4:
                userFrom = "naver";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_naver));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindNaver());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Naver"));
                iconObservable.set(R.drawable.jh_naver_logo);
                break;
            case 11:
                // The server key here is "vkontakte" while the tip text uses "Vk"; the two are not
                // interchangeable.
                userFrom = "vkontakte";
                unBindBtnTextObservable.set(getApplication().getString(R.string.jh_unbind_vk));
                nickNameObservable.set(UserManager.getInstance().getUser().getBindVk());
                textTipObservable.set(getApplication().getResources().getString(R.string.jh_unbind_tip,"Vk"));
                iconObservable.set(R.drawable.jh_vk_logo);
                break;
        }
    }

    /**
     * 解除绑定
     */
    private void unBind() {
        // The loading overlay stays visible until the request callback hides it, on success and
        // failure alike.
        loadViewVisibleObservable.set(View.VISIBLE);
        // A fresh entity carrying only user id, platform key and access token is enough for the
        // unbind request.
        UserEntity userEntity = new UserEntity();
        userEntity.setUserId(UserManager.getInstance().getUser().getUserId());
        userEntity.setUserFrom(userFrom);
        userEntity.setAccessToken(UserManager.getInstance().getUser().getAccessToken());
        AccountHttpData.getInstance().unbindThirdLogin(userEntity, (code, result) -> {
            loadViewVisibleObservable.set(View.GONE);
            // Code 0 is the only success path; every other code shows the message carried in
            // result.
            if (code == 0) {
                showToast(R.string.jh_unbind_success);
                // Runs the inherited back command so the page closes after a successful unbind.
                onBackClick.execute();
            } else {
                showToast(result.getMessage());
            }
        });
    }

    /**
     * 获取已绑定的信息数量
     */
    private int getBindTotalNum() {
        // Counts a platform only when its bound name is non-empty and its login module is present.
        // A binding whose module is absent therefore does not count toward the two-binding rule in
        // onUnBindClick.
        int bindNum = 0;
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindFacebook()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.FACEBOOK)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindGoogle()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.GOOGLE)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindTwitter()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.TWITTER)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindHuawei()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.HUAWEI)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindKakao()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.KAKAO)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindNaver()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.NAVER)) {
            bindNum++;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getBindVk()) && ThirdLoginManager.get().hasLoginModule(ThirdLoginType.VK)) {
            bindNum++;
        }
        return bindNum;
    }


    @Override
    public void onBack() {
        // Back reopens the binding list inside the container activity, then closes this page
        // without a transition animation.
        startContainerActivity(PersonalCenterBindFragment.class.getCanonicalName());
        finishNoAnim();
    }

}
