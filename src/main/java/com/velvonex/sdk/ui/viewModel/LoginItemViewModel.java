/*
 * Item view model for one login option, holding the LoginMethodEntity it was built from. Its click
 * command maps the entity's user type to an action on the parent LoginViewModel: opening the email
 * or phone screen, guest registration, or a third-party login through ThirdLoginManager, whose
 * result goes to the parent's myApiCallBack.
 */
package com.velvonex.sdk.ui.viewModel;

import com.velvonex.mvvm.base.ItemViewModel;
import com.velvonex.mvvm.binding.command.BindingAction;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.LoginMethodEntity;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.observer.ObserverManager;

public class LoginItemViewModel extends ItemViewModel<LoginViewModel> {

    public LoginMethodEntity loginMethodEntity;

    public LoginItemViewModel(LoginViewModel viewModel, LoginMethodEntity loginMethodEntity) {
        super(viewModel);
        this.loginMethodEntity = loginMethodEntity;

    }

    /**
     * 点击登录项
     */
    public BindingCommand onItemClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Types 0 and 8 open the email and phone screens without any event. Type 1 and every
            // third-party type also send an onLoginButtonClick event. Types with no case, such as
            // 9 or 10, do nothing.
            switch (loginMethodEntity.getUserType()) {
                case 0:
                    viewModel.goEmailLoginActivity();
                    break;
                case 1:
                    viewModel.guestLogin();
                    // af埋点
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginButtonClick(loginMethodEntity.getUserType()));
                    break;
                case 2:
                    thirdLogin(ThirdLoginType.FACEBOOK);
                    break;
                case 3:
                    thirdLogin(ThirdLoginType.GOOGLE);
                    break;
                case 5:
                    thirdLogin(ThirdLoginType.TWITTER);
                    break;
                case 4:
                    thirdLogin(ThirdLoginType.NAVER);
                    break;
                case 7:
                    thirdLogin(ThirdLoginType.KAKAO);
                    break;
                case 11:
                    thirdLogin(ThirdLoginType.VK);
                    break;
                case 6:
                    thirdLogin(ThirdLoginType.HUAWEI);
                    break;
                case 8:
                    viewModel.goPhoneLoginActivity();
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * 当前item的position
     */
    public int getPosition() {
        // Searches only the parent's listViewItems, so an item placed in the grid gets -1.
        return viewModel.getItemPosition(this);
    }

    /**
     * Shows the progress dialog, signs out of the provider, then starts its login with the
     * parent's myApiCallBack. That field is set in the parent's onCreate, so it is still null if
     * this runs before then.
     */
    private void thirdLogin(ThirdLoginType thirdLoginType) {
        // 第三方登录
        viewModel.showDialog(R.string.jh_login_process);
        ThirdLoginManager manager = ThirdLoginManager.get();
        // 清除之前的登录信息
        manager.signOut(thirdLoginType);
        // 进行登录
        manager.login(thirdLoginType, viewModel.myApiCallBack);
        // af埋点
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginButtonClick(loginMethodEntity.getUserType()));
    }
}
