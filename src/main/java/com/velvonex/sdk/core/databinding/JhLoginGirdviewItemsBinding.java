/*
 * Declares the cell's two views, which the generated subclass hands in, and the view model that
 * the cell binds through setViewModel.
 */
package com.velvonex.sdk.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.sdk.ui.viewModel.LoginItemViewModel;

/**
 * Binding of jh_login_girdview_items, one cell of the login method grid.
 */
public abstract class JhLoginGirdviewItemsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView jhLoginIcon;

  @NonNull
  public final TextView jhLoginText;

  @Bindable
  protected LoginItemViewModel mViewModel;

  /**
   * The subclass passes these views from its bindings array, with the icon at index 1 and the text
   * at index 2.
   */
  protected JhLoginGirdviewItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView jhLoginIcon, TextView jhLoginText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhLoginIcon = jhLoginIcon;
    this.jhLoginText = jhLoginText;
  }

  /**
   * The implementation stores the model and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable LoginItemViewModel viewModel);
}
