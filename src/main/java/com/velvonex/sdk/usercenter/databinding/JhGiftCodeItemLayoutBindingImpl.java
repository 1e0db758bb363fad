/*
 * Binds one gift-code card to a PersonalCenterGiftCodeItemViewModel. It puts the exchange code,
 * memo and name from the viewModel's observed entity into text views, a time string into an
 * unnamed TextView, and a copy command onto the copy view. A bitmask records what changed: bit 0
 * the entity, bit 1 the time, bit 2 the viewModel, bit 3 a full invalidation. Setters and
 * observable callbacks set bits and request a rebind, and executeBindings takes and clears the
 * mask under the object lock, then updates only the views whose inputs are marked.
 */
package com.velvonex.sdk.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.binding.viewadapter.view.ViewAdapter;
import com.velvonex.sdk.usercenter.BR;
import com.velvonex.sdk.usercenter.R;

public class JhGiftCodeItemLayoutBindingImpl extends JhGiftCodeItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no expressions take slots 6 to 11 of the 12-entry bindings array.
        // Slots 0 to 5 hold the root, the tagged views and the unnamed time view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.jh_iv_icon, 6);
        sViewsWithIds.put(R.id.jh_iv_expire, 7);
        sViewsWithIds.put(R.id.jh_gift_layout, 8);
        sViewsWithIds.put(R.id.jh_iv_gift_bag_content, 9);
        sViewsWithIds.put(R.id.jh_tv_gift_bag_content_tip, 10);
        sViewsWithIds.put(R.id.jh_tv_exchange_code_tips, 11);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public JhGiftCodeItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private JhGiftCodeItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 2 is the number of observed fields: entity is registration slot 0 and time
        // is slot 1, matching onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (com.velvonex.sdk.ui.widget.VelvoNexTextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            );
        // Tags that located the views while mapping are cleared once the views are held in fields.
        this.jhTvCopyExchangeCode.setTag(null);
        this.jhTvExchangeCode.setTag(null);
        this.jhTvGiftBagContent.setTag(null);
        this.jhTvGiftName.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 lies in every mask executeBindings tests (0xc, 0xd, 0xe), so a full
                // invalidation refreshes all views.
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
            setViewModel((com.velvonex.sdk.usercenter.viewModel.PersonalCenterGiftCodeItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.velvonex.sdk.usercenter.viewModel.PersonalCenterGiftCodeItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 is also in masks 0xc, 0xd and 0xe, so a new viewModel re-reads the copy
            // command, the entity and the time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEntity((androidx.databinding.ObservableField<com.velvonex.sdk.entity.RedemptionResult.ExchangeCode>) object, fieldId);
            case 1 :
                return onChangeViewModelTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEntity(androidx.databinding.ObservableField<com.velvonex.sdk.entity.RedemptionResult.ExchangeCode> ViewModelEntity, int fieldId) {
        // Only whole-field notifications (BR._all) mark the entity dirty. Any other field id
        // returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTime(androidx.databinding.ObservableField<java.lang.String> ViewModelTime, int fieldId) {
        // Same rule as for the entity, but it sets bit 1 (0x2), which only mask 0xe reacts to.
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
            // The flags are copied and zeroed together under the lock, so a change that arrives
            // during this pass sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEntityCode = null;
        java.lang.String viewModelTimeGet = null;
        java.lang.String viewModelEntityMemo = null;
        com.velvonex.sdk.usercenter.viewModel.PersonalCenterGiftCodeItemViewModel viewModel = mViewModel;
        com.velvonex.mvvm.binding.command.BindingCommand viewModelCopyClick = null;
        androidx.databinding.ObservableField<com.velvonex.sdk.entity.RedemptionResult.ExchangeCode> viewModelEntity = null;
        com.velvonex.sdk.entity.RedemptionResult.ExchangeCode viewModelEntityGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTime = null;
        java.lang.String viewModelEntityName = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Only a new viewModel or a full invalidation touches the copy command. For example, a
            // time-only change gives 0x2 & 0xc = 0, so the click handler is left alone.
            if ((dirtyFlags & 0xcL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.copyClick
                        viewModelCopyClick = viewModel.copyClick;
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.entity
                        viewModelEntity = viewModel.entity;
                    }
                    // Registration moves the change listener to the current viewModel's entity
                    // field, which may be null when there is no viewModel.
                    updateRegistration(0, viewModelEntity);


                if (viewModelEntity != null) {
                    // read viewModel.entity.get()
                    viewModelEntityGet = viewModelEntity.get();
                }


                // A null entity leaves code, memo and name null, so all three text views are
                // cleared.
                if (viewModelEntityGet != null) {
                    // read viewModel.entity.get().Memo
                    viewModelEntityMemo = viewModelEntityGet.getMemo();
                    // read viewModel.entity.get().Code
                    viewModelEntityCode = viewModelEntityGet.getCode();
                    // read viewModel.entity.get().Name
                    viewModelEntityName = viewModelEntityGet.getName();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.time
                        viewModelTime = viewModel.time;
                    }
                    // The time field is re-registered the same way under slot 1, so later time
                    // changes set bit 1.
                    updateRegistration(1, viewModelTime);


                if (viewModelTime != null) {
                    // read viewModel.time.get()
                    viewModelTimeGet = viewModelTime.get();
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            ViewAdapter.onClickCommand(this.jhTvCopyExchangeCode, viewModelCopyClick, false);
        }
        // The three entity texts are always written together, because any one of them changing
        // arrives as the same bit.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhTvExchangeCode, viewModelEntityCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhTvGiftBagContent, viewModelEntityMemo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jhTvGiftName, viewModelEntityName);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // mboundView2 is the time view at bindings[2], which has no id and so is held only
            // here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTimeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.entity
        flag 1 (0x2L): viewModel.time
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
