package com.velvonex.mvvm.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.velvonex.mvvm.widget.WaitDialog;
import com.velvonex.sdk.core.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the SDK's screens. onCreate runs initParam, sets the layout of initContentView and binds
 * the view model (created from the second type argument) to its variable initVariableId, then runs
 * initData and initViewObservable. A plain layout (no binding class) leaves binding null. The view
 * model's events (wait dialog, start a screen, finish) are carried out here.
 * <p>
 * User-centre screens are panels: setScreenSize before super.onCreate, setBottomAndStartWindow
 * after it and setRootWidthAndHeight once attached dock the window at the bottom in portrait and at
 * the start side in landscape.
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends FragmentActivity {
    protected V binding;
    protected VM viewModel;
    private WaitDialog dialog;

    private boolean isLandscape;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initViewDataBinding(savedInstanceState);
        registerUIChangeLiveDataCallBack();
        initData();
        initViewObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (binding != null) {
            binding.unbind();
        }
    }

    /**
     * The layout resource of this screen.
     */
    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * The BR id of the layout's view model variable.
     */
    public abstract int initVariableId();

    /**
     * Reads the intent's extras; runs first.
     */
    public void initParam() {
    }

    /**
     * Fills the screen; runs once the view model is bound.
     */
    public void initData() {
    }

    /**
     * Observes the view model's own events; runs last.
     */
    public void initViewObservable() {
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        Class<?> modelClass = BaseViewModel.class;
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            modelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        viewModel = (VM) new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get((Class<BaseViewModel>) modelClass);
        if (binding != null) {
            binding.setVariable(initVariableId(), viewModel);
        }
        getLifecycle().addObserver(viewModel);
    }

    private void registerUIChangeLiveDataCallBack() {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(this, this::showDialog);
        uc.dismissDialogEvent.observe(this, v -> dismissDialog());
        uc.startActivityEvent.observe(this, params -> startScreen(this, params));
        uc.finishEvent.observe(this, anim -> finishScreen(this, anim));
    }

    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new WaitDialog(this, false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setMessage(message);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Finishes with the slide-out animation: to the bottom in portrait, to the left in landscape.
     */
    public void finishAnim() {
        finishScreen(this, true);
    }

    /**
     * Keeps the screen geometry for the panel window; call before super.onCreate.
     */
    public void setScreenSize(boolean isLandscape, int screenWidth, int screenHeight) {
        this.isLandscape = isLandscape;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Docks the window at the bottom in portrait and at the start side in landscape.
     */
    public void setBottomAndStartWindow() {
        getWindow().setGravity(isLandscape ? Gravity.START : Gravity.BOTTOM);
    }

    /**
     * Sizes the panel window: as deep as the screen's short side (its width in portrait, its height
     * in landscape) and full across the other way. Without a size from setScreenSize the display's
     * own is used.
     */
    public void setRootWidthAndHeight() {
        int shortSide = Math.min(screenWidth, screenHeight);
        if (shortSide <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (isLandscape) {
            params.width = shortSide;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = shortSide;
        }
        getWindow().setAttributes(params);
    }

    /**
     * Starts the screen asked for by a view model: an activity, or ContainerActivity with a fragment
     * ("fragment": its canonical name, "bundle": its arguments).
     */
    static void startScreen(Activity activity, BaseViewModel.StartParams params) {
        Intent intent;
        if (params.clz != null) {
            intent = new Intent(activity, params.clz);
            if (params.bundle != null) {
                intent.putExtras(params.bundle);
            }
        } else {
            intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra(ContainerActivity.FRAGMENT, params.canonicalName);
            if (params.bundle != null) {
                intent.putExtra(ContainerActivity.BUNDLE, params.bundle);
            }
        }
        activity.startActivity(intent);
        if (params.anim) {
            if (inLandscape(activity)) {
                activity.overridePendingTransition(R.anim.jh_left_in, R.anim.jh_left_out);
            } else {
                activity.overridePendingTransition(R.anim.jh_bottom_in, R.anim.jh_bottom_out);
            }
        }
    }

    /**
     * Finishes activity, sliding it out (anim true) or at once.
     */
    static void finishScreen(Activity activity, boolean anim) {
        activity.finish();
        if (!anim) {
            activity.overridePendingTransition(0, 0);
        } else if (inLandscape(activity)) {
            activity.overridePendingTransition(0, R.anim.jh_left_out);
        } else {
            activity.overridePendingTransition(0, R.anim.jh_bottom_out);
        }
    }

    private static boolean inLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
