/*
 * Backs the list of third-party platforms a signed-in user can bind. bindThirdLogin either opens
 * the detail page for a platform that is already bound, or signs that platform out and starts a
 * bind with the shared MyApiCallBack. That callback serves two rounds. A third-party login reply
 * (codes 16, 18, 22, 24, 27, 327, 328) leads to thirdBindLogin, which sends the returned entity to
 * the server with the same callback. The server reply then opens the detail page (338), posts a
 * failure message (339), posts the already-bound event (342) or shows a failure toast. The loading
 * overlay is shown when each request starts and hidden on each reply.
 */
package com.velvonex.sdk.usercenter.viewModel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.activity.PersonalCenterActivity;
import com.velvonex.sdk.usercenter.fragment.PersonalCenterBindThirdSuccessFragment;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class PersonalCenterBindViewModel extends BaseViewModel {
    //ItemView数据绑定
    public ItemBinding<PersonalCenterBindItemViewModel> recyclerViewBinding = ItemBinding.of(BR.viewModel, R.layout.jh_personal_center_bind_item_view);
    public ObservableList<PersonalCenterBindItemViewModel> recyclerViewItems = new ObservableArrayList<>();
    public UIChangeObservable uc = new UIChangeObservable();
    /**
     * One instance serves both the third-party login round and the server bind round, so every
     * reply reaches the same switch in onFinished.
     */
    private final MyApiCallBack myApiCallBack = new MyApiCallBack();
    /**
     * userType and title are kept so a later 338 reply opens the detail page for the platform chosen
     * here.
     */
    private int userType;
    private String title;

    /**
     * View-observed events: bindThirdLoginFailEvent carries the server's message, and
     * bindThirdLoginExistEvent posts true when the third-party account is already bound elsewhere.
     */
    public static class UIChangeObservable {
        //绑定失败
        public SingleLiveEvent<String> bindThirdLoginFailEvent = new SingleLiveEvent<>();
        //已存在绑定过的账号
        public SingleLiveEvent<Boolean> bindThirdLoginExistEvent = new SingleLiveEvent<>();
    }

    public PersonalCenterBindViewModel(Application application) {
        super(application, R.string.jh_bind_account);
    }

    /**
     * userType and title are stored before the switch, so an unknown code still overwrites them and
     * then does nothing else. A platform with an empty bound name starts a bind; one with a name
     * goes straight to the detail page.
     */
    public void bindThirdLogin(int userType, String title) {
        this.userType = userType;
        this.title = title;
        switch (userType) {
            case 2:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindFacebook())) {
                    // Every branch repeats the same order: show the overlay, sign out the
                    // platform, then start the bind. Only the getter and the ThirdLoginType
                    // differ. The overlay is hidden in MyApiCallBack.onFinished.
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.FACEBOOK);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.FACEBOOK, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindGoogle())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.GOOGLE);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.GOOGLE, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 5:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindTwitter())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.TWITTER);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.TWITTER, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 6:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindHuawei())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.HUAWEI);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.HUAWEI, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 7:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindKakao())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.KAKAO);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.KAKAO, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 4:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindNaver())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.NAVER);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.NAVER, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
            case 11:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getBindVk())) {
                    loadViewVisibleObservable.set(View.VISIBLE);
                    ThirdLoginManager.get().signOut(ThirdLoginType.VK);
                    ThirdLoginManager.get().bindThirdAccount(ThirdLoginType.VK, myApiCallBack);
                } else {
                    goBindThirdSuccess(userType, title);
                }
                break;
        }
    }


    private class MyApiCallBack implements ApiCallBack<UserEntityResult> {

        @Override
        public void onFinished(int code, UserEntityResult result) {
            // The overlay is hidden before any check, so even a null result or an unlisted code
            // leaves it hidden.
            loadViewVisibleObservable.set(View.GONE);
            // A null result ends here with a generic error toast and no navigation.
            if (result == null) {
                showToast(R.string.jh_unknown_error);
                return;
            }
            // Codes not listed, such as 0, fall through silently after the overlay is hidden.
            switch (code) {
                case 16:
                case 18:
                case 22:
                case 24:
                case 27:
                case 327:
                case 328:
                    // A successful third-party login starts the second round: the server bind
                    // request.
                    thirdBindLogin(result);
                    break;
                case 338:
                    showToast(R.string.jh_bind_success);
                    // Uses the userType and title stored by bindThirdLogin, because the reply
                    // arrives after that call has returned.
                    goBindThirdSuccess(userType,title);
                    break;
                case 339:
                    uc.bindThirdLoginFailEvent.postValue(result.getMessage());
                    break;
                case 342:
                    uc.bindThirdLoginExistEvent.postValue(true);
                    break;
                case 17:
                case 19:
                case 23:
                case 25:
                case 26:
                case 326:
                case 329:
                    showToast(R.string.jh_bind_fail);
                    break;
            }

        }
    }

    /**
     * 绑定成功页面
     */
    private void goBindThirdSuccess(int userType,String title) {
        // "user_info" carries the numeric platform code, the same codes
        // PersonalCenterBindThirdSuccessViewModel.init maps to its fields.
        Bundle bundle = new Bundle();
        bundle.putInt("user_info", userType);
        bundle.putString("title", title);
        startContainerActivity(PersonalCenterBindThirdSuccessFragment.class.getCanonicalName(), bundle);
        // Closes this page, so the detail page's own onBack is what returns the user to the list.
        finishNoAnim();
    }


    /**
     * 第三方登录自动绑定
     */
    private void thirdBindLogin(UserEntityResult result) {
        // The overlay is shown again for the server request because onFinished hid it for the
        // first reply.
        loadViewVisibleObservable.set(View.VISIBLE);
        // The entity from the login reply is modified in place, gaining the current user's id and
        // access token before it is sent.
        UserEntity userEntity = result.getUserEntity();
        userEntity.setUserId(UserManager.getInstance().getUser().getUserId());
        userEntity.setAccessToken(UserManager.getInstance().getUser().getAccessToken());
        // Reuses myApiCallBack, so a 338 reply to this request opens the detail page through the
        // same switch.
        AccountHttpData.getInstance().bindThirdLogin(userEntity, myApiCallBack);
    }


    @Override
    public void onBack() {
        // Back returns to the personal center activity and closes this page without a transition
        // animation.
        startActivity(PersonalCenterActivity.class);
        finishNoAnim();
    }

}
