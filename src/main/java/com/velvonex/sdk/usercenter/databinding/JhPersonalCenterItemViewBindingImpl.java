/*
 * Keeps a row's icon, title and click command in step with a PersonalCenterItemViewModel through
 * bits in mDirtyFlags. setViewModel and the change callbacks of the two observed fields set bits
 * and request a rebind. executeBindings then takes and clears the bits under the lock,
 * re-registers the observed fields, reads only the values whose bits are set and writes them to
 * the views. Bit 3, from invalidateAll, is in every mask and so refreshes everything. Bit 2, a new
 * model, is also in all three masks, because each part is read from the model.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterItemViewModel;

/**
 * Binds one row: jhImg shows the drawable viewModel.iconObservable, jhItem the text
 * viewModel.titleObservable, and a tap on the row runs viewModel.onItemClick.
 */
public class JhPersonalCenterItemViewBindingImpl extends JhPersonalCenterItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public JhPersonalCenterItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds 3 views: slot 0 is the root layout, 1 the image and 2 the text. Both
        // tables are null because the layout has no includes and no views kept only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JhPersonalCenterItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: viewModel.iconObservable is id 0, viewModel.titleObservable id 1.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the views.
        this.jhImg.setTag(null);
        this.jhItem.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough here, since 0x8 alone already selects every
            // part in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero bits mean a change was recorded but executeBindings has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known here; any other id returns false, so the caller can
        // tell it was not set.
        if (BR.viewModel == variableId) {
            setViewModel((PersonalCenterItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PersonalCenterItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 is in masks 0xd, 0xe and 0xc, so a new model refreshes the icon, the title and
            // the click command together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIconObservable((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelTitleObservable((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIconObservable(ObservableField<Integer> ViewModelIconObservable, int fieldId) {
        // Only a whole-value change (BR._all, as ObservableField.set sends) marks the field. Other
        // property ids return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleObservable(ObservableField<String> ViewModelTitleObservable, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // The bits are cleared while the lock is held, so a change that arrives during the
            // pass sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        PersonalCenterItemViewModel viewModel = mViewModel;
        ObservableField<Integer> viewModelIconObservable = null;
        int viewModelIconObservableGet = 0;
        ObservableField<String> viewModelTitleObservable = null;
        String viewModelTitleObservableGet = null;
        BindingCommand viewModelOnItemClick = null;

        // 0xf covers all four bits; with none set, nothing is read.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.iconObservable
                    viewModelIconObservable = viewModel.iconObservable;
                }
                // Points slot 0 at the current field, or drops the old listener when there is no
                // model, so a model with a different field object is followed.
                updateRegistration(0, viewModelIconObservable);
                if (viewModelIconObservable != null) {
                    // A null icon clears the image.
                    viewModelIconObservableGet = safeUnbox(viewModelIconObservable.get());
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.titleObservable
                    viewModelTitleObservable = viewModel.titleObservable;
                }
                updateRegistration(1, viewModelTitleObservable);
                if (viewModelTitleObservable != null) {
                    viewModelTitleObservableGet = viewModelTitleObservable.get();
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    // read viewModel.onItemClick
                    viewModelOnItemClick = viewModel.onItemClick;
                }
            }
        }
        // onItemClick is a plain field and is not observed, so it is re-read only when the model
        // is set or everything is invalidated. With no model, a null command is passed.
        if ((dirtyFlags & 0xcL) != 0) {
            com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnItemClick, true);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: a title change sets only 0x2, and 0x2 & 0xd is 0, so the image is left as
            // it is. Without a model the value stays 0.
            this.jhImg.setImageResource(viewModelIconObservableGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The text is null when there is no model or no title field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhItem, viewModelTitleObservableGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.iconObservable
        flag 1 (0x2L): viewModel.titleObservable
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
