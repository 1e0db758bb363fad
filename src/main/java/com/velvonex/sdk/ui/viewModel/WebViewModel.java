/*
 * Holds one event channel, uc.backEvent. onBack only fires it, and whatever observes the event
 * decides what back does.
 */
package com.velvonex.sdk.ui.viewModel;

import android.app.Application;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;

/**
 * 网页界面（WebViewFragment）的 ViewModel：标题栏的返回交给界面，先退网页历史再关闭。
 */
public class WebViewModel extends BaseViewModel {

    public UIChangeObservable uc = new UIChangeObservable();

    public static class UIChangeObservable {
        public SingleLiveEvent<Boolean> backEvent = new SingleLiveEvent<>();
    }

    public WebViewModel(Application application) {
        super(application);
    }

    @Override
    public void onBack() {
        // Every call fires true. Observers react to the event itself, not to its value.
        uc.backEvent.setValue(true);
    }
}
