package com.velvonex.sdk.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseViewModel;

/**
 * Binding of jh_head_view, the head bar of a screen: its back button and title follow the head-bar state
 * every BaseViewModel holds.
 */
public abstract class JhHeadViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView jhBack;

  @NonNull
  public final TextView jhTitle;

  @Bindable
  protected BaseViewModel mViewModel;

  protected JhHeadViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView jhBack, TextView jhTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhBack = jhBack;
    this.jhTitle = jhTitle;
  }

  public abstract void setViewModel(@Nullable BaseViewModel viewModel);
}
