package com.velvonex.mvvm.base;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;
import com.velvonex.mvvm.utils.ToastUtils;

/**
 * Base of the SDK's view models. It observes the lifecycle of its screen (override onCreate and
 * the other DefaultLifecycleObserver methods), holds the state of the head bar (title, back
 * button) and of the loading view, and asks its screen (BaseActivity or BaseFragment) to show the
 * wait dialog, start screens and finish through one-off events.
 */
public class BaseViewModel extends AndroidViewModel implements DefaultLifecycleObserver {
    /**
     * Visibility of the loading view (View.VISIBLE / View.GONE); hidden at first.
     */
    public ObservableInt loadViewVisibleObservable = new ObservableInt(View.GONE);
    /**
     * Text of the head bar's title.
     */
    public ObservableField<String> titleObservable = new ObservableField<>("");
    /**
     * Whether the head bar's back button shows; it does at first.
     */
    public ObservableBoolean backVisibleObservable = new ObservableBoolean(true);
    /**
     * Bound to the head bar's back button.
     */
    public BindingCommand onBackClick = new BindingCommand<>(() -> onBack());

    private final UIChangeLiveData uc = new UIChangeLiveData();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * titleRes becomes the head bar's title.
     */
    public BaseViewModel(@NonNull Application application, int titleRes) {
        super(application);
        titleObservable.set(application.getString(titleRes));
    }

    public void setTitle(String title) {
        titleObservable.set(title);
    }

    public void setBackVisibility(boolean visible) {
        backVisibleObservable.set(visible);
    }

    /**
     * What the back button does; by default the screen finishes.
     */
    public void onBack() {
        finish();
    }

    /**
     * Shows the wait dialog with the string resId.
     */
    public void showDialog(int resId) {
        post(uc.showDialogEvent, getApplication().getString(resId));
    }

    public void dismissDialog() {
        post(uc.dismissDialogEvent, null);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        post(uc.startActivityEvent, new StartParams(clz, null, bundle, false));
    }

    /**
     * Opens ContainerActivity holding the fragment of that canonical class name.
     */
    public void startContainerActivity(String canonicalName) {
        startContainerActivity(canonicalName, null);
    }

    /**
     * Opens ContainerActivity holding the fragment of that canonical class name, with bundle as
     * its arguments.
     */
    public void startContainerActivity(String canonicalName, Bundle bundle) {
        post(uc.startActivityEvent, new StartParams(null, canonicalName, bundle, false));
    }

    /**
     * Like startContainerActivity, with the slide-in animation (from the bottom in portrait, from
     * the left in landscape).
     */
    public void startContainerActivityAnim(String canonicalName, Bundle bundle) {
        post(uc.startActivityEvent, new StartParams(null, canonicalName, bundle, true));
    }

    /**
     * Finishes the screen with the slide-out animation.
     */
    public void finish() {
        post(uc.finishEvent, true);
    }

    /**
     * Finishes the screen without animation.
     */
    public void finishNoAnim() {
        post(uc.finishEvent, false);
    }

    UIChangeLiveData getUC() {
        return uc;
    }

    /**
     * Set at once on the main thread, so the screen acts before the caller's next line; posted to
     * the main thread otherwise.
     */
    private static <T> void post(SingleLiveEvent<T> event, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }

    /**
     * The one-off events the screen observes.
     */
    static final class UIChangeLiveData {
        final SingleLiveEvent<String> showDialogEvent = new SingleLiveEvent<>();
        final SingleLiveEvent<Void> dismissDialogEvent = new SingleLiveEvent<>();
        final SingleLiveEvent<StartParams> startActivityEvent = new SingleLiveEvent<>();
        /**
         * true: finish with animation.
         */
        final SingleLiveEvent<Boolean> finishEvent = new SingleLiveEvent<>();
    }

    /**
     * A screen to start: an activity class, or a fragment's canonical class name for
     * ContainerActivity.
     */
    static final class StartParams {
        final Class<?> clz;
        final String canonicalName;
        final Bundle bundle;
        final boolean anim;

        StartParams(Class<?> clz, String canonicalName, Bundle bundle, boolean anim) {
            this.clz = clz;
            this.canonicalName = canonicalName;
            this.bundle = bundle;
            this.anim = anim;
        }
    }
}
