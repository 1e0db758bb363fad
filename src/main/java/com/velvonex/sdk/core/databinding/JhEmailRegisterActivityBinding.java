/*
 * Gives typed access to the views of the jh_email_register_activity layout and to the
 * EmailRegisterViewModel bound to it. Callers get an instance from one of the inflate methods, or
 * from bind on a view that was already inflated. Each path ends in the data binding framework,
 * which finds the views by id, passes them to the constructor and returns a concrete subclass that
 * implements setViewModel.
 */
package com.velvonex.sdk.core.databinding;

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

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.viewModel.EmailRegisterViewModel;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.ui.widget.PasswordEditTextNew;

public abstract class JhEmailRegisterActivityBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout jhCodeLayout;

  @NonNull
  public final PasswordEditTextNew jhEditPassword;

  @NonNull
  public final RelativeLayout jhEmailLayout;

  @NonNull
  public final VelvoNexTextView jhEmailRegister;

  @NonNull
  public final VelvoNexTextView jhGetVerificationCode;

  /**
   * A nested binding for the included head layout, so that layout's own views are reached through
   * this field rather than directly.
   */
  @NonNull
  public final JhHeadViewBinding jhHeadTitle;

  @NonNull
  public final ImageView jhPasswordEyeImg;

  @NonNull
  public final RelativeLayout jhPasswordLayout;

  @NonNull
  public final TextView jhTv;

  @NonNull
  public final TextView jhTv2;

  @NonNull
  public final TextView jhTv3;

  @Bindable
  protected EmailRegisterViewModel mViewModel;

  /**
   * _localFieldCount tells the framework how many observable fields it tracks. The view arguments
   * are assigned by position, so they must come in this exact order.
   */
  protected JhEmailRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout jhCodeLayout, PasswordEditTextNew jhEditPassword,
      RelativeLayout jhEmailLayout, VelvoNexTextView jhEmailRegister,
      VelvoNexTextView jhGetVerificationCode, JhHeadViewBinding jhHeadTitle, ImageView jhPasswordEyeImg,
      RelativeLayout jhPasswordLayout, TextView jhTv, TextView jhTv2, TextView jhTv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jhCodeLayout = jhCodeLayout;
    this.jhEditPassword = jhEditPassword;
    this.jhEmailLayout = jhEmailLayout;
    this.jhEmailRegister = jhEmailRegister;
    this.jhGetVerificationCode = jhGetVerificationCode;
    this.jhHeadTitle = jhHeadTitle;
    this.jhPasswordEyeImg = jhPasswordEyeImg;
    this.jhPasswordLayout = jhPasswordLayout;
    this.jhTv = jhTv;
    this.jhTv2 = jhTv2;
    this.jhTv3 = jhTv3;
  }

  /**
   * Abstract because storing the model and updating the views is left to the concrete subclass.
   */
  public abstract void setViewModel(@Nullable EmailRegisterViewModel viewModel);

  @Nullable
  public EmailRegisterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static JhEmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil. With attachToRoot false, the root
    // view is returned unattached but still takes its layout parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhEmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<JhEmailRegisterActivityBinding>inflateInternal(inflater, R.layout.jh_email_register_activity, root, attachToRoot, component);
  }

  @NonNull
  public static JhEmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JhEmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is inflated without layout parameters from a container
    // and the caller must attach it, for example with setContentView.
    return ViewDataBinding.<JhEmailRegisterActivityBinding>inflateInternal(inflater, R.layout.jh_email_register_activity, null, false, component);
  }

  public static JhEmailRegisterActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JhEmailRegisterActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a jh_email_register_activity layout for this cast to succeed.
    return (JhEmailRegisterActivityBinding)bind(component, view, R.layout.jh_email_register_activity);
  }
}
