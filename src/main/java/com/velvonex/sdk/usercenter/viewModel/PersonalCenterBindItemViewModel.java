package com.velvonex.sdk.usercenter.viewModel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.velvonex.mvvm.base.ItemViewModel;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.BindBean;

/**
 * One row of the bind list: the label, and the bound or unbound icon after the user's binding of
 * that kind. A tap binds it, or opens the detail page of a bound third party.
 */
public class PersonalCenterBindItemViewModel extends ItemViewModel<PersonalCenterBindViewModel> {

    public ObservableField<Integer> iconObservable = new ObservableField<>();
    public ObservableField<String> titleObservable = new ObservableField<>("");

    private BindBean bindBean;

    public PersonalCenterBindItemViewModel(@NonNull PersonalCenterBindViewModel viewModel, BindBean bindBean) {
        super(viewModel);
        this.bindBean = bindBean;
        titleObservable.set(bindBean.getTitleStr());
        iconObservable.set(isBound() ? bindBean.getBindBitmap() : bindBean.getUnBindBitmap());
    }

    public BindingCommand onItemClick = new BindingCommand<>(() ->
            viewModel.bindThirdLogin(bindBean.getBindType(), bindBean.getTitleStr()));

    /**
     * The bound account of the row's kind (0 email, 8 phone, the others third parties by user
     * type); empty when none is bound.
     */
    private boolean isBound() {
        UserEntity user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        String bound;
        switch (bindBean.getBindType()) {
            case 0:
                bound = user.getEmail();
                break;
            case 8:
                bound = user.getPhone();
                break;
            case 2:
                bound = user.getBindFacebook();
                break;
            case 3:
                bound = user.getBindGoogle();
                break;
            case 4:
                bound = user.getBindNaver();
                break;
            case 5:
                bound = user.getBindTwitter();
                break;
            case 6:
                bound = user.getBindHuawei();
                break;
            case 7:
                bound = user.getBindKakao();
                break;
            case 11:
                bound = user.getBindVk();
                break;
            default:
                bound = null;
        }
        return !TextUtils.isEmpty(bound);
    }
}
