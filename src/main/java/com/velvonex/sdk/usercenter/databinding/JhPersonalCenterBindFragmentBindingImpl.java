/*
 * Pushes PersonalCenterBindViewModel state into the bind fragment's views. Setters and observable
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes a
 * snapshot of the bits and reruns just the bindings whose masks they hit. Two observables get
 * listeners: the loading visibility and the item list. The head and wait includes are child
 * bindings, invalidated, given the lifecycle owner and executed along with this one.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBinding;
import com.velvonex.sdk.core.databinding.JhWaitViewBinding;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindItemViewModel;
import com.velvonex.sdk.usercenter.viewModel.PersonalCenterBindViewModel;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Bind list binding: the head bar gets the view model, the recycler view shows
 * viewModel.recyclerViewItems with viewModel.recyclerViewBinding in a linear layout, and the
 * loading view's visibility is viewModel.loadViewVisibleObservable.
 */
public class JhPersonalCenterBindFragmentBindingImpl extends JhPersonalCenterBindFragmentBinding {

    /**
     * Passed to mapBindings so the included layouts come back as child bindings rather than plain
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both layouts are included under the root: the head bar in slot 2, the wait view in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"jh_personal_center_head_view", "jh_wait_view"},
                new int[]{2, 3},
                new int[]{com.velvonex.sdk.core.R.layout.jh_personal_center_head_view,
                        com.velvonex.sdk.core.R.layout.jh_wait_view});
        sViewsWithIds = null;
    }

    /**
     * The wait view's binding. Only its root visibility is bound.
     */
    @NonNull
    private final JhWaitViewBinding waitViewBinding;

    public JhPersonalCenterBindFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, recycler 1, head include 2, wait include 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private JhPersonalCenterBindFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed fields: loadViewVisibleObservable is id 0, recyclerViewItems id 1, jhHeadLayout id 2.
        super(bindingComponent, root, 3
            , (JhPersonalCenterHeadViewBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Registers the head binding as a child of this one.
        setContainedBinding(this.jhHeadLayout);
        // Clears the tags that were used to find the views once they are mapped.
        this.jhRecyclerView.setTag(null);
        this.jhRoot.setTag(null);
        this.waitViewBinding = (JhWaitViewBinding) bindings[3];
        setContainedBinding(this.waitViewBinding);
        setRootTag(root);
        // Marks everything dirty so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so only flag 4 is set. Every mask in executeBindings
            // contains 0x10 (for example 0x10 & 0x1b is nonzero), so all bindings run, the layout
            // manager included.
            mDirtyFlags = 0x10L;
        }
        // Children are invalidated as well, so they also rebind fully on the next pass.
        jhHeadLayout.invalidateAll();
        waitViewBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding or either included binding has work queued.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (jhHeadLayout.hasPendingBindings()) {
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
        // Only BR.viewModel is accepted; any other id returns false, telling the caller it was
        // ignored.
        if (BR.viewModel == variableId) {
            setViewModel((PersonalCenterBindViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PersonalCenterBindViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 3. Masks 0x19, 0x1a and 0x18 all contain 0x8, so a new view model rebinds
            // visibility, list and head. The layout manager depends on 0x10 alone.
            mDirtyFlags |= 0x8L;
        }
        // Reports this binding's own viewModel property before the rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner down so both includes use this binding's lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        jhHeadLayout.setLifecycleOwner(lifecycleOwner);
        waitViewBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the first argument of updateRegistration, for example 0 for the
        // visibility observable.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadViewVisibleObservable((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelRecyclerViewItems((ObservableList<PersonalCenterBindItemViewModel>) object, fieldId);
            case 2 :
                return onChangeJhHeadLayout((JhPersonalCenterHeadViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadViewVisibleObservable(ObservableInt ViewModelLoadViewVisibleObservable, int fieldId) {
        // Only a whole-object change (BR._all) is handled; returning true makes the binding
        // request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRecyclerViewItems(ObservableList<PersonalCenterBindItemViewModel> ViewModelRecyclerViewItems, int fieldId) {
        // The list listener reports each change with field id 0, so any insert, removal or move
        // sets flag 1.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeJhHeadLayout(JhPersonalCenterHeadViewBinding JhHeadLayout, int fieldId) {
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
            // Reading and clearing happen together under the lock, so a change arriving
            // mid-binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PersonalCenterBindViewModel viewModel = mViewModel;
        ObservableInt viewModelLoadViewVisibleObservable = null;
        int viewModelLoadViewVisibleObservableGet = 0;
        ItemBinding<PersonalCenterBindItemViewModel> viewModelRecyclerViewBinding = null;
        ObservableList<PersonalCenterBindItemViewModel> viewModelRecyclerViewItems = null;

        // 0x1b is flags 0, 1, 3 and 4: any reason to re-read the view model's fields.
        if ((dirtyFlags & 0x1bL) != 0) {

            // 0x19 is flags 0, 3 and 4: visibility change, new view model or full invalidate.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.loadViewVisibleObservable
                    viewModelLoadViewVisibleObservable = viewModel.loadViewVisibleObservable;
                }
                // Runs even when the view model is null, so the listener on a previous observable
                // is dropped.
                updateRegistration(0, viewModelLoadViewVisibleObservable);
                if (viewModelLoadViewVisibleObservable != null) {
                    // Left at 0 when there is no observable. 0 is View.VISIBLE, so the wait view
                    // shows.
                    viewModelLoadViewVisibleObservableGet = viewModelLoadViewVisibleObservable.get();
                }
            }

            // 0x1a is flags 1, 3 and 4.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.recyclerViewBinding and viewModel.recyclerViewItems
                    viewModelRecyclerViewBinding = viewModel.recyclerViewBinding;
                    viewModelRecyclerViewItems = viewModel.recyclerViewItems;
                }
                // Only the list is watched. recyclerViewBinding is read again only when one of
                // these flags is set.
                updateRegistration(1, viewModelRecyclerViewItems);
            }
        }
        // 0x18 is flags 3 and 4: the head gets the view model only when it is set or everything is
        // invalidated.
        if ((dirtyFlags & 0x18L) != 0) {
            this.jhHeadLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Flag 4 is set only by invalidateAll, so the linear layout manager is applied on the
            // first pass and after each full invalidate.
            com.velvonex.mvvm.binding.viewadapter.recyclerview.ViewAdapter.setLayoutManager(this.jhRecyclerView, com.velvonex.mvvm.binding.viewadapter.recyclerview.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Also runs on flag 1, so a change inside the list repeats this call with the same
            // item binding and list.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.jhRecyclerView, viewModelRecyclerViewBinding, viewModelRecyclerViewItems, null, null, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The int is used as a visibility constant; for example 8 (View.GONE) hides the wait
            // view.
            this.waitViewBinding.getRoot().setVisibility(viewModelLoadViewVisibleObservableGet);
        }
        // Children execute after this pass has handed the head its view model.
        executeBindingsOn(jhHeadLayout);
        executeBindingsOn(waitViewBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loadViewVisibleObservable
        flag 1 (0x2L): viewModel.recyclerViewItems
        flag 2 (0x4L): jhHeadLayout
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
