package com.velvonex.sdk.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of jh_wait_view, the loading view. It has no variable: the including layout sets the
 * visibility of its root.
 */
public abstract class JhWaitViewBinding extends ViewDataBinding {
  protected JhWaitViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
