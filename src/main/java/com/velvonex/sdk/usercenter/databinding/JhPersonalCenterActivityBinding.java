/*
 * Declares the binding for the jh_personal_center_activity layout. It exposes the layout's views
 * as final fields, including jhLayout, the included head-view binding. It holds the bound
 * PersonalCenterViewModel. Its static inflate and bind methods hand layout inflation and binding
 * to ViewDataBinding for that layout, so the object they return is the concrete binding for it.
 * Subclasses must implement setViewModel.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterViewModel;

public abstract class JhPersonalCenterActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView jhHeadImg;

  @NonNull
  public final RelativeLayout jhHeadLayout;

  /**
   * This is the binding of the included head-view layout rather than a view, so callers reach its
   * views and variables through it.
   */
  @NonNull
  public final JhPersonalCenterHeadViewBinding jhLayout;

  @NonNull
  public final View jhLine;

  @NonNull
  public final RecyclerView jhRecyclerViewView;

  @NonNull
  public final RelativeLayout jhRoot;

  @NonNull
  public final TextView jhUserName;

  @NonNull
  public final ImageView jhVipLogo;

  /**
   * This is written only by setViewModel in subclasses, and getViewModel returns it as is, null
   * included.
   */
  @Bindable
  protected PersonalCenterViewModel mViewModel;

  protected JhPersonalCenterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView jhHeadImg, RelativeLayout jhHeadLayout, JhPersonalCenterHeadViewBinding jhLayout,
      View jhLine, RecyclerView jhRecyclerViewView, RelativeLayout jhRoot, TextView jhUserName,
      ImageView jhVipLogo) {
    // _localFieldCount tells the base binding how many observable slots the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.jhHeadImg = jhHeadImg;
    this.jhHeadLayout = jhHeadLayout;
    this.jhLayout = jhLayout;
    this.jhLine = jhLine;
    this.jhRecyclerViewView = jhRecyclerViewView;
    this.jhRoot = jhRoot;
    this.jhUserName = jhUserName;
    this.jhVipLogo = jhVipLogo;
  }

  public abstract void setViewModel(@Nullable PersonalCenterViewModel viewModel);

  @Nullable
  public PersonalCenterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static JhPersonalCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component pass DataBindingUtil's default component to the deprecated
    // overloads that do the work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhPersonalCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<JhPersonalCenterActivityBinding>inflateInternal(inflater, R.layout.jh_personal_center_activity, root, attachToRoot, component);
  }

  @NonNull
  public static JhPersonalCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhPersonalCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root is inflated detached: the root is null and attachToRoot is false.
    return ViewDataBinding.<JhPersonalCenterActivityBinding>inflateInternal(inflater, R.layout.jh_personal_center_activity, null, false, component);
  }

  public static JhPersonalCenterActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JhPersonalCenterActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a jh_personal_center_activity layout for the cast to hold.
    return (JhPersonalCenterActivityBinding)bind(component, view, R.layout.jh_personal_center_activity);
  }
}
