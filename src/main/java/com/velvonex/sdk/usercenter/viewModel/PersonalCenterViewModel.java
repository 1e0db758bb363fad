package com.velvonex.sdk.usercenter.viewModel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Personal centre: the user name and VIP mark come from UserManager in the layout, the items from
 * the server's user-centre details.
 */
public class PersonalCenterViewModel extends BaseViewModel {
    //ItemView数据绑定
    public ItemBinding<PersonalCenterItemViewModel> recyclerViewBinding = ItemBinding.of(BR.viewModel, R.layout.jh_personal_center_item_view);
    public ObservableList<PersonalCenterItemViewModel> recyclerViewItems = new ObservableArrayList<>();

    public PersonalCenterViewModel(@NonNull Application application) {
        super(application, R.string.jh_personal);
    }

    /**
     * The loading view covers the list until the answer; a failure leaves the list empty and says
     * so.
     */
    public void getUserCenterDetails() {
        loadViewVisibleObservable.set(View.VISIBLE);
        SdkHttpData.getInstance().getUserCenterDetails((code, items) -> {
            loadViewVisibleObservable.set(View.GONE);
            if (code != 0 || items == null) {
                showToast(R.string.jh_unknown_error);
                return;
            }
            recyclerViewItems.clear();
            for (UserCenterItem item : items) {
                recyclerViewItems.add(new PersonalCenterItemViewModel(this, item));
            }
        });
    }
}
