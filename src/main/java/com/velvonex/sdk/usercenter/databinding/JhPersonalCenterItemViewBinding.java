/*
 * Abstract binding for one list row: it holds the row's image and text views, handed in by the
 * subclass constructor, and the PersonalCenterItemViewModel that setViewModel stores for the
 * subclass to bind from.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel;

/**
 * Binding of jh_personal_center_item_view, one row of the personal centre's list: the item's icon and title.
 */
public abstract class JhPersonalCenterItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView jhImg;

  @NonNull
  public final TextView jhItem;

  @Bindable
  protected PersonalCenterItemViewModel mViewModel;

  protected JhPersonalCenterItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView jhImg, TextView jhItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhImg = jhImg;
    this.jhItem = jhItem;
  }

  /**
   * Implementations store the model in mViewModel and schedule a rebind, and they accept null.
   */
  public abstract void setViewModel(@Nullable PersonalCenterItemViewModel viewModel);
}
