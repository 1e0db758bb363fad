package com.velvonex.sdk.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseFragment;
import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindThirdSuccessViewModel;

/**
 * Detail page of a bound third-party account, opened from the bind list with "user_info" (the
 * platform's user type) and "title". Its layout is plain: the head bar is bound to the view model,
 * the other views are filled from it here.
 */
public class PersonalCenterBindThirdSuccessFragment extends BaseFragment<ViewDataBinding,
        PersonalCenterBindThirdSuccessViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.jh_personal_center_bind_third_success_fragment;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initViewObservable() {
        viewModel.uc.unBindFailEvent.observe(this, s ->
                new NormalTipDialog.Builder(getActivity())
                        .content(s)
                        .showOneBtn()
                        .build()
                        .show());
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewModel.setTitle(bundle.getString("title"));
            viewModel.init(bundle.getInt("user_info"));
        }
        View root = requireView();
        JhPersonalCenterHeadViewBinding headBinding = DataBindingUtil.bind(root.findViewById(R.id.jh_head_layout));
        headBinding.setViewModel(viewModel);
        headBinding.setLifecycleOwner(getViewLifecycleOwner());

        // init fills the fields at once, so they are read once.
        Integer icon = viewModel.iconObservable.get();
        if (icon != null) {
            ((ImageView) root.findViewById(R.id.jh_third_login_img)).setImageResource(icon);
        }
        ((TextView) root.findViewById(R.id.jh_third_login_text)).setText(viewModel.nickNameObservable.get());
        ((TextView) root.findViewById(R.id.jh_third_login_tip)).setText(viewModel.textTipObservable.get());
        Button unBindBtn = root.findViewById(R.id.jh_unbind);
        unBindBtn.setText(viewModel.unBindBtnTextObservable.get());
        unBindBtn.setOnClickListener(v -> viewModel.onUnBindClick.execute());

        // The loading view follows the view model while the unbind request runs.
        View waitView = root.findViewById(R.id.jh_wait_layout);
        viewModel.loadViewVisibleObservable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                waitView.setVisibility(viewModel.loadViewVisibleObservable.get());
            }
        });
    }

    @Override
    public boolean isBackPressed() {
        // Back goes to the bind list, as the head bar's back button does.
        viewModel.onBack();
        return true;
    }
}
