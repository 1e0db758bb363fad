package com.velvonex.sdk.usercenter.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;

/**
 * Head bar of a user-centre web page. The back button is left to the activity, which steps back
 * through the page history before it closes.
 */
public class PersonalCenterWebViewModel extends BaseViewModel {

    public UIChangeObservable uc = new UIChangeObservable();

    public static class UIChangeObservable {
        //返回
        public SingleLiveEvent<Boolean> backEvent = new SingleLiveEvent<>();
    }

    public PersonalCenterWebViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onBack() {
        uc.backEvent.setValue(true);
    }
}
