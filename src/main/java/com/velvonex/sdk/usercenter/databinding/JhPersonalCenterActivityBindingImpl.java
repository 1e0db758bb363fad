/*
 * Binds the personal-center screen. The user name and VIP badge come from the UserManager
 * singleton, the RecyclerView from the viewModel's items and item binding, and the wait view's
 * visibility from an ObservableInt, and the viewModel is passed on to the included head view. The
 * two included layouts are contained bindings: invalidation, pending checks, the lifecycle owner
 * and execution are all forwarded to them. Flag bits are 0 load visibility, 1 items, 2 jhLayout, 3
 * viewModel, and 4 full invalidation. UserManager data is read only under bit 4.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.velvonex.sdk.core.databinding.JhWaitViewBinding;
import com.velvonex.sdk.usercenter.BR;

public class JhPersonalCenterActivityBindingImpl extends JhPersonalCenterActivityBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The nine slots cover the root (0), the views with expressions (1 to 3), the two included
    // layouts (4 and 5) and the plain id views (6 to 8). Both includes sit directly under root
    // index 0.
    sIncludes = new IncludedLayouts(9);
    sIncludes.setIncludes(0, 
        new String[] {"jh_personal_center_head_view", "jh_wait_view"},
        new int[] {4, 5},
        new int[] {com.velvonex.sdk.core.R.layout.jh_personal_center_head_view,
            com.velvonex.sdk.core.R.layout.jh_wait_view});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.velvonex.sdk.usercenter.R.id.jh_head_layout, 6);
    sViewsWithIds.put(com.velvonex.sdk.usercenter.R.id.jh_head_img, 7);
    sViewsWithIds.put(com.velvonex.sdk.usercenter.R.id.jh_line, 8);
  }

  @NonNull
  private final JhWaitViewBinding waitViewBinding;

  public JhPersonalCenterActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private JhPersonalCenterActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // There are three registration slots: 0 for loadViewVisibleObservable, 1 for recyclerViewItems
    // and 2 for jhLayout, matching the cases in onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[7]
        , (android.widget.RelativeLayout) bindings[6]
        , (com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding) bindings[4]
        , (android.view.View) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        );
    // Registering the head-view binding as contained ties it to this binding so it is rebound
    // along with it.
    setContainedBinding(this.jhLayout);
    this.jhRecyclerViewView.setTag(null);
    this.jhRoot.setTag(null);
    this.jhUserName.setTag(null);
    this.jhVipLogo.setTag(null);
    this.waitViewBinding = (com.velvonex.sdk.core.databinding.JhWaitViewBinding) bindings[5];
    setContainedBinding(this.waitViewBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 4 (0x10) is in every mask executeBindings tests, so this refreshes everything,
      // including the UserManager-backed name and badge. The children are then invalidated too.
      mDirtyFlags = 0x10L;
    }
    jhLayout.invalidateAll();
    waitViewBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The screen counts as pending if this binding or either included binding has unapplied
    // changes.
    if (jhLayout.hasPendingBindings()) {
      return true;
    }
    if (waitViewBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((com.velvonex.sdk.usercenter.viewModel.PersonalCenterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.velvonex.sdk.usercenter.viewModel.PersonalCenterViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 3 is in masks 0x1b, 0x19, 0x1a and 0x18 but not 0x10. A new viewModel therefore
      // refreshes the wait view, the list and the head view, but not the user name, badge or
      // layout manager.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included bindings get the same lifecycle owner so any LiveData they observe follows this
    // screen.
    jhLayout.setLifecycleOwner(lifecycleOwner);
    waitViewBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLoadViewVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeViewModelRecyclerViewItems((androidx.databinding.ObservableList<com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel>) object, fieldId);
      case 2 :
        return onChangeJhLayout((com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelLoadViewVisibleObservable(
      androidx.databinding.ObservableInt ViewModelLoadViewVisibleObservable, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelRecyclerViewItems(
      androidx.databinding.ObservableList<com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel> ViewModelRecyclerViewItems,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeJhLayout(
      com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding JhLayout, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean viewModelIsVipUserManagerIsVip = false;
    int viewModelLoadViewVisibleObservableGet = 0;
    me.tatarka.bindingcollectionadapter2.ItemBinding<com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel> viewModelRecyclerViewBinding = null;
    java.lang.String viewModelUserName = null;
    com.velvonex.sdk.usercenter.viewModel.PersonalCenterViewModel viewModel = mViewModel;
    androidx.databinding.ObservableList<com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel> viewModelRecyclerViewItems = null;
    com.velvonex.sdk.database.entity.UserEntity viewModelUserManagerUser = null;
    androidx.databinding.ObservableInt viewModelLoadViewVisibleObservable = null;

    if ((dirtyFlags & 0x1bL) != 0) {


      // Mask 0x19 covers a visibility change (bit 0), a new viewModel (bit 3) or a full
      // invalidation (bit 4).
      if ((dirtyFlags & 0x19L) != 0) {

          if (viewModel != null) {
            // read viewModel.loadViewVisibleObservable
            viewModelLoadViewVisibleObservable = viewModel.loadViewVisibleObservable;
          }
          updateRegistration(0, viewModelLoadViewVisibleObservable);


        // With no viewModel or observable the value stays 0, which equals View.VISIBLE, so the
        // wait view is shown.
        if (viewModelLoadViewVisibleObservable != null) {
          // read viewModel.loadViewVisibleObservable.get()
          viewModelLoadViewVisibleObservableGet = viewModelLoadViewVisibleObservable.get();
        }
      }

      if ((dirtyFlags & 0x1aL) != 0) {

          // Both list inputs are read together, but only recyclerViewItems is registered for
          // changes. A new recyclerViewBinding is picked up only through bit 3 or 4.
          if (viewModel != null) {
            // read viewModel.recyclerViewBinding
            viewModelRecyclerViewBinding = viewModel.recyclerViewBinding;
            // read viewModel.recyclerViewItems
            viewModelRecyclerViewItems = viewModel.recyclerViewItems;
          }
          updateRegistration(1, viewModelRecyclerViewItems);

      }
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // read com.velvonex.sdk.base.UserManager.getInstance()
        viewModelIsVipUserManagerIsVip = com.velvonex.sdk.base.UserManager.getInstance().isVip();
        // read com.velvonex.sdk.base.UserManager.getInstance()
        viewModelUserManagerUser = com.velvonex.sdk.base.UserManager.getInstance().getUser();


      // With no user the name is null and the text view is cleared, while the badge still follows
      // isVip().
      if (viewModelUserManagerUser != null) {
        // read com.velvonex.sdk.base.UserManager.getInstance().getUser().getUserName()
        viewModelUserName = viewModelUserManagerUser.getUserName();
      }
    }
    if ((dirtyFlags & 0x18L) != 0) {

      // The head view gets the viewModel on a new viewModel (0x8) or a full invalidation (0x10).
      this.jhLayout.setViewModel(viewModel);
    }
    if ((dirtyFlags & 0x10L) != 0) {

      // The linear layout manager is set only on a full invalidation. That pass also matches 0x1a,
      // so the adapter set below always follows it.
      com.velvonex.mvvm.binding.viewadapter.recyclerview.ViewAdapter.setLayoutManager(this.jhRecyclerViewView, com.velvonex.mvvm.binding.viewadapter.recyclerview.LayoutManagers.linear());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhUserName, viewModelUserName);
      com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter.isVisible(this.jhVipLogo, viewModelIsVipUserManagerIsVip);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      // The adapter is set again with the current item binding and items whenever either the items
      // or the viewModel change.
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.jhRecyclerViewView, viewModelRecyclerViewBinding, viewModelRecyclerViewItems, null, null, null, null);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // The ObservableInt holds a visibility constant applied as is; for example, View.GONE hides
      // the wait view.
      this.waitViewBinding.getRoot().setVisibility(viewModelLoadViewVisibleObservableGet);
    }
    // The children run after this binding's own updates, so the head view uses the viewModel set
    // in this same pass.
    executeBindingsOn(jhLayout);
    executeBindingsOn(waitViewBinding);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.loadViewVisibleObservable
      flag 1 (0x2L): viewModel.recyclerViewItems
      flag 2 (0x4L): jhLayout
      flag 3 (0x8L): viewModel
      flag 4 (0x10L): null
  flag mapping end*/
}
