/*
 * Abstract binding for the bind fragment layout. It holds final references to the layout's views
 * and the bound view model. The Impl subclass fills these fields in its constructor and applies
 * the model in setViewModel.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindViewModel;

/**
 * Binding of jh_personal_center_bind_fragment: head bar, the list of bind items and the loading
 * view, all fed by PersonalCenterBindViewModel.
 */
public abstract class JhPersonalCenterBindFragmentBinding extends ViewDataBinding {
  /**
   * A child binding for the included head layout, not a plain view. It receives the same view
   * model.
   */
  @NonNull
  public final JhPersonalCenterHeadViewBinding jhHeadLayout;

  @NonNull
  public final RecyclerView jhRecyclerView;

  @NonNull
  public final RelativeLayout jhRoot;

  @Bindable
  protected PersonalCenterBindViewModel mViewModel;

  protected JhPersonalCenterBindFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JhPersonalCenterHeadViewBinding jhHeadLayout, RecyclerView jhRecyclerView, RelativeLayout jhRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhHeadLayout = jhHeadLayout;
    this.jhRecyclerView = jhRecyclerView;
    this.jhRoot = jhRoot;
  }

  /**
   * The Impl marks the view model dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable PersonalCenterBindViewModel viewModel);
}
