/*
 * Abstract binding for the web page's layout. It holds the included head bar binding, the progress
 * bar and its text, and jhRoot, all handed in by the subclass constructor. It also holds the
 * PersonalCenterWebViewModel that setViewModel stores and the subclass forwards to the head bar.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.ui.widget.VelvoNexProgressBar;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterWebViewModel;

/**
 * Binding of jh_personal_center_web_activity: the head bar (an included binding fed with the view
 * model), and jhRoot, the area the web view is added to, over the progress views.
 */
public abstract class JhPersonalCenterWebActivityBinding extends ViewDataBinding {
  /**
   * This is a binding, not a view: it has its own variable and dirty state, and this binding
   * drives it.
   */
  @NonNull
  public final JhPersonalCenterHeadViewBinding jhHeadLayout;

  @NonNull
  public final VelvoNexProgressBar jhProgress;

  @NonNull
  public final TextView jhProgressTv;

  @NonNull
  public final RelativeLayout jhRoot;

  @Bindable
  protected PersonalCenterWebViewModel mViewModel;

  protected JhPersonalCenterWebActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JhPersonalCenterHeadViewBinding jhHeadLayout, VelvoNexProgressBar jhProgress,
      TextView jhProgressTv, RelativeLayout jhRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhHeadLayout = jhHeadLayout;
    this.jhProgress = jhProgress;
    this.jhProgressTv = jhProgressTv;
    this.jhRoot = jhRoot;
  }

  /**
   * Implementations store the model and schedule a rebind, and they accept null.
   */
  public abstract void setViewModel(@Nullable PersonalCenterWebViewModel viewModel);
}
