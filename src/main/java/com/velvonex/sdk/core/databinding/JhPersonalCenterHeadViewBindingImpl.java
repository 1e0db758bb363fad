/*
 * Registers the view model's title and back-visibility observables as local fields 0 and 1. Their
 * change callbacks reach onFieldChange and set dirty bits 0x1 and 0x2, while setViewModel sets 0x4
 * and invalidateAll sets 0x8. executeBindings rereads and rewrites only what the taken bits touch:
 * the title under mask 0xd, visibility under 0xe and the back command under 0xc. So a title change
 * alone rewrites only jhTitle, while swapping the view model rebinds all three.
 */
package com.velvonex.sdk.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.core.BR;

/**
 * Binds the head bar: jhTitle shows viewModel.titleObservable, jhBack shows while
 * viewModel.backVisibleObservable is true and runs viewModel.onBackClick when tapped.
 */
public class JhPersonalCenterHeadViewBindingImpl extends JhPersonalCenterHeadViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public JhPersonalCenterHeadViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 3 bound views: the root layout at index 0, the back button at 1 and the title
        // at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JhPersonalCenterHeadViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: viewModel.titleObservable is id 0, viewModel.backVisibleObservable id 1.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.jhBack.setTag(null);
        this.jhTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 falls in every mask of executeBindings, so the whole bar is rebound.
            mDirtyFlags = 0x8L;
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
        if (BR.viewModel == variableId) {
            setViewModel((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BaseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in all three masks, so a new view model refreshes the title, the visibility
            // and the click command.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the updateRegistration calls in executeBindings; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitleObservable((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelBackVisibleObservable((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitleObservable(ObservableField<String> ViewModelTitleObservable, int fieldId) {
        // Only a whole-value change, BR._all, marks the title dirty; returning true makes the base
        // class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackVisibleObservable(ObservableBoolean ViewModelBackVisibleObservable, int fieldId) {
        // The same rule as for the title, setting bit 0x2 for the back button's visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the mask under the lock keeps changes made during binding for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseViewModel viewModel = mViewModel;
        ObservableField<String> viewModelTitleObservable = null;
        String viewModelTitleObservableGet = null;
        ObservableBoolean viewModelBackVisibleObservable = null;
        // This stays false when there is no view model or observable, and that false is the value
        // passed for visibility.
        boolean viewModelBackVisibleObservableGet = false;
        BindingCommand viewModelOnBackClick = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x1|0x4|0x8, meaning a title change, a new view model or invalidateAll; a
            // visibility change alone, 0x2, skips the title.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.titleObservable
                    viewModelTitleObservable = viewModel.titleObservable;
                }
                // Moves listener slot 0 onto the current title field and off any replaced one;
                // passing null only unregisters.
                updateRegistration(0, viewModelTitleObservable);
                if (viewModelTitleObservable != null) {
                    viewModelTitleObservableGet = viewModelTitleObservable.get();
                }
            }
            // 0xe is 0x2|0x4|0x8, so a title change alone leaves visibility untouched.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.backVisibleObservable
                    viewModelBackVisibleObservable = viewModel.backVisibleObservable;
                }
                updateRegistration(1, viewModelBackVisibleObservable);
                if (viewModelBackVisibleObservable != null) {
                    viewModelBackVisibleObservableGet = viewModelBackVisibleObservable.get();
                }
            }
            // onBackClick is a plain field, so it is reread only for a new view model or
            // invalidateAll.
            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    // read viewModel.onBackClick
                    viewModelOnBackClick = viewModel.onBackClick;
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter.onClickCommand(this.jhBack, viewModelOnBackClick, true);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter.isVisible(this.jhBack, viewModelBackVisibleObservableGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhTitle, viewModelTitleObservableGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.titleObservable
        flag 1 (0x2L): viewModel.backVisibleObservable
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
