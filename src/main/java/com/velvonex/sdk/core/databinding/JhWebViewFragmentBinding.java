/*
 * Gives typed access to the views of the jh_web_view_fragment layout and to the WebViewModel it
 * displays. Each static inflate or bind overload supplies the default binding component when none
 * is passed and hands off to ViewDataBinding, which builds the concrete binding. The constructor
 * then stores the located views in final fields. The view model is read here, but only a
 * subclass's setViewModel stores it.
 */
package com.velvonex.sdk.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.viewModel.WebViewModel;
import com.velvonex.sdk.ui.widget.VelvoNexProgressBar;

public abstract class JhWebViewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final JhPersonalCenterHeadViewBinding jhHeadLayout;

  @NonNull
  public final VelvoNexProgressBar jhProgress;

  @NonNull
  public final TextView jhProgressTv;

  @NonNull
  public final RelativeLayout jhRoot;

  @NonNull
  public final RelativeLayout jhWebviewLayout;

  /**
   * Null until setViewModel is first called; getViewModel returns it as is.
   */
  @Bindable
  protected WebViewModel mViewModel;

  /**
   * The views arrive already located and cast by the subclass; _localFieldCount is the number of
   * observed fields the subclass tracks.
   */
  protected JhWebViewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JhPersonalCenterHeadViewBinding jhHeadLayout, VelvoNexProgressBar jhProgress,
      TextView jhProgressTv, RelativeLayout jhRoot, RelativeLayout jhWebviewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhHeadLayout = jhHeadLayout;
    this.jhProgress = jhProgress;
    this.jhProgressTv = jhProgressTv;
    this.jhRoot = jhRoot;
    this.jhWebviewLayout = jhWebviewLayout;
  }

  public abstract void setViewModel(@Nullable WebViewModel viewModel);

  @Nullable
  public WebViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static JhWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<JhWebViewFragmentBinding>inflateInternal(inflater, R.layout.jh_web_view_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is detached and gets no parent layout parameters.
   */
  @NonNull
  public static JhWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<JhWebViewFragmentBinding>inflateInternal(inflater, R.layout.jh_web_view_fragment, null, false, component);
  }

  public static JhWebViewFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view is expected to be the root inflated from jh_web_view_fragment, the layout id passed
   * along here.
   */
  @Deprecated
  public static JhWebViewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (JhWebViewFragmentBinding)bind(component, view, R.layout.jh_web_view_fragment);
  }
}
