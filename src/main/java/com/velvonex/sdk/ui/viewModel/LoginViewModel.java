/*
 * Backs the login-method screen: it splits item view models into a list part and a grid part and
 * runs the login flows those items trigger. Guest registration has its own callback. Third-party
 * and follow-up logins all report to MyApiCallBack, which closes the screen on success, clears the
 * stored user on a set of failure codes, and sends a new login request built from the returned
 * user on other listed codes. Screen changes use BaseViewModel's startActivity, finish and dialog
 * helpers, and the grid size is published through uc.
 */
package com.velvonex.sdk.ui.viewModel;

import android.app.Application;
import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;
import com.velvonex.sdk.base.LoginRuleManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.request.FacebookEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.ui.activity.GuestScreenShotActivity;
import com.velvonex.sdk.ui.activity.OfficialLoginActivity;
import com.velvonex.sdk.ui.activity.PhoneLoginActivity;
import com.velvonex.sdk.utils.Log;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class LoginViewModel extends BaseViewModel {

    public ItemBinding<LoginItemViewModel> listViewBinding = ItemBinding.of(BR.viewModel, R.layout.jh_login_listview_items);
    public ObservableList<LoginItemViewModel> listViewItems = new ObservableArrayList<>();

    public ObservableList<LoginItemViewModel> gridViewItems = new ObservableArrayList<>();
    public ItemBinding<LoginItemViewModel> gridBinding = ItemBinding.of(BR.viewModel, R.layout.jh_login_girdview_items);

    /**
     * Created in onCreate, so it is null before that lifecycle call. LoginItemViewModel and
     * login() both pass it as the result target.
     */
    public MyApiCallBack myApiCallBack;

    public UIChangeObservable uc = new UIChangeObservable();

    public static class UIChangeObservable {
        /**
         * Carries the grid item count; initData posts it once per call.
         */
        public SingleLiveEvent<Integer> gridViewSingleLiveEvent = new SingleLiveEvent<>();
    }

    public LoginViewModel(Application application) {
        super(application);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        myApiCallBack = new MyApiCallBack();
    }

    /**
     * 按照顺序，前3个放在listView，后面的放在gridView中
     */
    public void initData(List<LoginItemViewModel> listViewItemList) {
        // Position decides placement: indexes 0 to 2 go to the list and the rest to the grid. With
        // 5 items the list gets 3, the grid gets 2, and 2 is posted. Items are appended to any
        // already present, so a second call adds to the lists rather than replacing them.
        for (int i = 0; i < listViewItemList.size(); i++) {
            if (i < 3) {
                listViewItems.add(listViewItemList.get(i));
            } else {
                gridViewItems.add(listViewItemList.get(i));
            }
        }
        // postValue hands the value to the main thread, so initData may run off it.
        uc.gridViewSingleLiveEvent.postValue(gridViewItems.size());
    }

    private void login(UserEntity entity) {
        // 正在登录
        showDialog(R.string.jh_login_process);
        RequestEntity requestEntity = RequestEntity.create();
        // For user type 2, the entity's temp token is wrapped in a FacebookEntity on the request.
        // The reply comes back to myApiCallBack, so a retry code there can trigger another call to
        // this method.
        if (entity.getUserType().equals(2)) {
            Log.d("facebook login request");
            requestEntity.setFacebook(new FacebookEntity(entity.getTempToken()));
        }
        requestEntity.setUser(entity);
        AccountHttpData.getInstance().login(requestEntity, myApiCallBack, true);
    }

    /**
     * 前往邮箱登录界面。
     */
    public void goEmailLoginActivity() {
        startActivity(OfficialLoginActivity.class);
        // Leaves this screen after opening the email login screen; goPhoneLoginActivity below does
        // the same for phone login.
        finish();
    }

    /**
     * 前往手机登录界面。
     */
    public void goPhoneLoginActivity() {
        startActivity(PhoneLoginActivity.class);
        finish();
    }

    /**
     * 游客登录
     */
    public void guestLogin() {
        // 正在注册
        showDialog(R.string.jh_regist_process);
        // Code 0 records the guest through LoginRuleManager, passes the returned user as user_info
        // to GuestScreenShotActivity and closes this screen. Any other code shows the server
        // message and stays here.
        AccountHttpData.getInstance().guestRegister((code, result) -> {
            dismissDialog();
            switch (code) {
                case 0:
                    LoginRuleManager.getInstance().createGuest();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_info", result.getUserEntity());
                    startActivity(GuestScreenShotActivity.class, bundle);
                    finish();
                    break;
                default:
                    showToast(result.getMessage());
                    break;
            }
        });
    }

    /**
     * 获取当前item的下标
     */
    public int getItemPosition(LoginItemViewModel item) {
        // Uses indexOf, so any item that sits in gridViewItems or is absent yields -1.
        return listViewItems.indexOf(item);
    }

    class MyApiCallBack implements ApiCallBack<UserEntityResult> {
        @Override
        public void onFinished(int code, UserEntityResult result) {
            // The progress dialog is removed first for every outcome, including a null result.
            dismissDialog();
            if (result == null) {
                showToast(R.string.jh_unknown_error);
                return;
            }
            // Code 0 saves the returned user type as the last login method and closes the screen.
            // The first failure group shows the message and clears the stored user. Codes 22, 24,
            // 27, 327, 328, 16 and 18 call login with the returned user, whose reply comes back
            // here. Any other code only removes the dialog.
            switch (code) {
                case 0:
                    UserManager.getInstance().setLastLoginMethod(result.getUserEntity().getUserType());
                    finish();
                    break;
                case 1:
                case 2:
                case 17:
                case 19:
                case 23:
                case 25:
                case 26:
                case 326:
                case 329:
                    showToast(result.getMessage());
                    // 清除用户信息
                    UserManager.getInstance().clearUser();
                    break;
                case 22:
                case 24:
                case 27:
                case 328:
                case 327:
                    login(result.getUserEntity());
                    break;
                case 16:
                case 18:
                    login(result.getUserEntity());
                    break;
                default:
                    break;
            }
        }
    }
}
