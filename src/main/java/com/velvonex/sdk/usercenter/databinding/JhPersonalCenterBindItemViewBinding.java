/*
 * Abstract binding for one bind-list row. It holds final references to the icon and title views
 * and the row's view model, which the Impl subclass applies in setViewModel.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindItemViewModel;

/**
 * Binding of jh_personal_center_bind_item_view, one account-binding row of the bind list: the platform's icon (bound or unbound look) and its name.
 */
public abstract class JhPersonalCenterBindItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView jhImg;

  @NonNull
  public final TextView jhItem;

  /**
   * Written by setViewModel and read on each rebind as the source of the icon, the title and the
   * click.
   */
  @Bindable
  protected PersonalCenterBindItemViewModel mViewModel;

  protected JhPersonalCenterBindItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView jhImg, TextView jhItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhImg = jhImg;
    this.jhItem = jhItem;
  }

  /**
   * The Impl marks the view model dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable PersonalCenterBindItemViewModel viewModel);
}
