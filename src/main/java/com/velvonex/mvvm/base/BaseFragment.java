package com.velvonex.mvvm.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velvonex.mvvm.widget.WaitDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the SDK's fragments, mostly shown by ContainerActivity. onCreateView inflates the layout
 * of initContentView and binds the view model (created from the second type argument) to its
 * variable initVariableId; onViewCreated then runs initData and initViewObservable. A plain layout
 * (no binding class) leaves binding null. The view model's events (wait dialog, start a screen,
 * finish) act on the host activity.
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected VM viewModel;
    private WaitDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = initContentView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding != null ? binding.getRoot() : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewDataBinding();
        registerUIChangeLiveDataCallBack();
        initData();
        initViewObservable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        if (binding != null) {
            binding.unbind();
        }
    }

    /**
     * The layout resource of this fragment.
     */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * The BR id of the layout's view model variable.
     */
    public abstract int initVariableId();

    /**
     * Reads the arguments; runs in onCreate.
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

    /**
     * Asked by ContainerActivity on a back press: true when the fragment has handled it.
     */
    public boolean isBackPressed() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding() {
        Class<?> modelClass = BaseViewModel.class;
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            modelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        viewModel = (VM) new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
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
        uc.startActivityEvent.observe(this, params -> BaseActivity.startScreen(requireActivity(), params));
        uc.finishEvent.observe(this, anim -> BaseActivity.finishScreen(requireActivity(), anim));
    }

    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new WaitDialog(requireActivity(), false);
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

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(requireActivity(), clz));
    }

    /**
     * Finishes the host activity without animation.
     */
    public void finishNoAnim() {
        BaseActivity.finishScreen(requireActivity(), false);
    }
}
