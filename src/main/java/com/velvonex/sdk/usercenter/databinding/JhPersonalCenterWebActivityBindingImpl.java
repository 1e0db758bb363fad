/*
 * Wires the activity layout to a PersonalCenterWebViewModel by handing the model to the included
 * head bar binding. setViewModel and changes of the head bar binding set bits in mDirtyFlags.
 * executeBindings takes those bits, passes the model on when bit 1 or 2 is set, and then runs the
 * head bar's own pending bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each
 * also act on the head bar, so callers can treat the pair as one binding.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterWebViewModel;

/**
 * Forwards the PersonalCenterWebViewModel to the included head bar; the other views are only
 * located.
 */
public class JhPersonalCenterWebActivityBindingImpl extends JhPersonalCenterWebActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the head bar, a direct child of the root, fills slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include's layout comes from the core module's resources, the same head bar binding
        // that other pages use.
        sIncludes.setIncludes(0,
                new String[]{"jh_personal_center_head_view"},
                new int[]{1},
                new int[]{com.velvonex.sdk.core.R.layout.jh_personal_center_head_view});
        // Views that have ids but no binding expressions get slots 2 to 4, so the constructor can
        // cast them out of the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.jh_root, 2);
        sViewsWithIds.put(R.id.jh_progress, 3);
        sViewsWithIds.put(R.id.jh_progress_tv, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public JhPersonalCenterWebActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 slots are the root, the head bar and the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private JhPersonalCenterWebActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: the head bar binding, id 0.
        super(bindingComponent, root, 1
            , (JhPersonalCenterHeadViewBinding) bindings[1]
            , (com.velvonex.sdk.ui.widget.VelvoNexProgressBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Makes the head bar a child of this binding, so its rebind requests go through this one.
        setContainedBinding(this.jhHeadLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is in the 0x6 mask, so the next pass sends the model to the head bar again.
            mDirtyFlags = 0x4L;
        }
        // Also resets the head bar, so that its own views are all rewritten as well.
        jhHeadLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending bind in the head bar keeps this binding reported as pending too.
        if (jhHeadLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((PersonalCenterWebViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PersonalCenterWebViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The head bar gets the same owner, so anything it observes stops with this page's
        // lifecycle.
        jhHeadLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeJhHeadLayout((JhPersonalCenterHeadViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeJhHeadLayout(JhPersonalCenterHeadViewBinding JhHeadLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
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
        PersonalCenterWebViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x6L) != 0) {
            // Only bits 1 and 2 pass the model on; a null model is passed on as well.
            this.jhHeadLayout.setViewModel(viewModel);
        }
        // Runs after setViewModel, so the head bar binds the model it was just given in this same
        // pass.
        executeBindingsOn(jhHeadLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): jhHeadLayout
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
