/*
 * Tracks pending work in a two-bit dirty mask: setViewModel sets 0x1, invalidateAll sets 0x2, and
 * both schedule a rebind. executeBindings takes and clears the mask under the lock and, if any bit
 * was set, copies the icon, title text, row background and click command from the current view
 * model into the views. No field is observed, so a later change inside the view model, including
 * its position, shows only after setViewModel or invalidateAll runs again.
 */
package com.velvonex.sdk.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.LoginMethodEntity;
import com.velvonex.sdk.ui.viewModel.LoginItemViewModel;

/**
 * Binds one login method row: icon and name of viewModel.loginMethodEntity, the main colour for
 * the first row (viewModel.getPosition() 0), and viewModel.onItemClick on a tap.
 */
public class JhLoginListviewItemsBindingImpl extends JhLoginListviewItemsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public JhLoginListviewItemsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the count of bound views: the root layout at index 0, the icon at 1 and the text at
        // 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JhLoginListviewItemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed field: loginMethodEntity is a plain field, read when the view model is set.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.jhLoginIcon.setTag(null);
        this.jhLoginText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so the binding can be found from the view.
        setRootTag(root);
        // Fills the views once, even before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 alone is enough, because executeBindings rebinds everything for any set bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is known; any other id is left unset and reported with false.
        if (BR.viewModel == variableId) {
            // The cast throws for a value that is not a LoginItemViewModel.
            setViewModel((LoginItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered, so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the mask is zeroed under the lock, a change made while binding sets a new
            // bit and schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginItemViewModel viewModel = mViewModel;
        LoginMethodEntity viewModelLoginMethodEntity = null;
        BindingCommand viewModelOnItemClick = null;
        // These are the defaults when the view model or its entity is null: icon 0 leaves no image
        // and a null title empties the text.
        int viewModelLoginMethodEntityIconResId = 0;
        String viewModelLoginMethodEntityTitle = null;
        // The value stays -1 when there is no view model, so such a row never takes the first-row
        // colour.
        int viewModelPosition = -1;

        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.loginMethodEntity
                viewModelLoginMethodEntity = viewModel.loginMethodEntity;
                // read viewModel.onItemClick
                viewModelOnItemClick = viewModel.onItemClick;
                // read viewModel.getPosition()
                viewModelPosition = viewModel.getPosition();
            }
            if (viewModelLoginMethodEntity != null) {
                // read viewModel.loginMethodEntity.getIconResId() / getTitleResId()
                viewModelLoginMethodEntityIconResId = viewModelLoginMethodEntity.getIconResId();
                // The entity holds a string resource id; an id with no resource makes getString
                // throw Resources.NotFoundException.
                viewModelLoginMethodEntityTitle = getRoot().getContext().getString(viewModelLoginMethodEntity.getTitleResId());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.jhLoginIcon.setImageResource(viewModelLoginMethodEntityIconResId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhLoginText, viewModelLoginMethodEntityTitle);
            // The first row of the list is the main login method.
            this.mboundView0.setBackgroundResource(viewModelPosition == 0 ? R.color.jh_login_item_main_bg : R.color.jh_login_item_bg);
            com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnItemClick, true);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
