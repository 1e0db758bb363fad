package com.velvonex.sdk.usercenter.viewModel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.velvonex.mvvm.base.ItemViewModel;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.usercenter.activity.PersonalCenterWebActivity;
import com.velvonex.sdk.usercenter.fragment.PersonalCenterBindFragment;
import com.velvonex.sdk.utils.ApkInfo;

/**
 * One personal-centre item. The bind item opens the bind list; the others go by type as the menu
 * items do: 2 the web page, 3 and 5 the browser, 4 the browser after login.
 */
public class PersonalCenterItemViewModel extends ItemViewModel<PersonalCenterViewModel> {

    public ObservableField<Integer> iconObservable = new ObservableField<>();
    public ObservableField<String> titleObservable = new ObservableField<>("");

    private UserCenterItem item;

    public PersonalCenterItemViewModel(@NonNull PersonalCenterViewModel viewModel, UserCenterItem item) {
        super(viewModel);
        this.item = item;
        iconObservable.set(item.getIconResId());
        titleObservable.set(item.getTitle());
    }

    public BindingCommand onItemClick = new BindingCommand<>(() -> {
        int type = item.getType();
        if ("bind".equals(item.getItemIdentifier())) {
            // The bind list reopens the personal centre on its back, so this one closes.
            viewModel.startContainerActivity(PersonalCenterBindFragment.class.getCanonicalName());
            viewModel.finishNoAnim();
        } else if (type == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("action_params", item);
            viewModel.startActivity(PersonalCenterWebActivity.class, bundle);
        } else if (type == 3 || type == 5) {
            ApkInfo.gotoBrowser(item.getJumpLink());
        } else if (type == 4) {
            ApkInfo.gotoBrowserAndLogin(item.getJumpLink());
        }
    });
}
