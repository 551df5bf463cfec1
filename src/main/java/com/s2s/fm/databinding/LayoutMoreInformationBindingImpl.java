/*
 * Connects the three clickable views of the more-information layout to MoreInformationViewModel.
 * The constructor finds the views in a seven-slot array, creates one listener per clickable view,
 * each tagged with a fixed source id, and requests a rebind. executeBindings then attaches the
 * listeners, and every tap goes through _internalCallbackOnClick, which calls the model method for
 * that id. The model is looked up on each tap, so replacing it takes effect without reattaching
 * anything, and taps while it is null are ignored.
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.MoreInformationViewModel;

public class LayoutMoreInformationBindingImpl extends LayoutMoreInformationBinding implements com.s2s.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only bar and the title text are found by id, at slots 5 and 6. Slots 0 to 4 come from
     * binding tags, and those are the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bar, 5);
        sViewsWithIds.put(R.id.select_country_text, 6);
    }
    /**
     * The root and an inner container are kept only to clear their binding tags; nothing else is
     * bound to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * The number passed at construction, not the one in the name, is the source id: mCallback19 is
     * 1, mCallback20 is 2 and mCallback21 is 3.
     */
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback19;

    public LayoutMoreInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots cover indexes 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMoreInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are cast by array position, so these indexes must match the layout's tags and the
        // sViewsWithIds table.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[2]
            );
        this.btnMenu.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.orderButton.setTag(null);
        this.userSave.setTag(null);
        setRootTag(root);
        // A tap on orderButton runs mCallback21, which reports id 3 and so calls orderButtonClick.
        // userSave maps to emailClick through id 2.
        mCallback21 = new com.s2s.fm.generated.callback.OnClickListener(this, 3);
        mCallback20 = new com.s2s.fm.generated.callback.OnClickListener(this, 2);
        mCallback19 = new com.s2s.fm.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly 0x2, the bit that makes executeBindings attach listeners.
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
        // Only variable id 4, the viewModel variable, is accepted; anything else returns false.
        if (4 == variableId) {
            setViewModel((MoreInformationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MoreInformationViewModel ViewModel) {
        // The 0x1 bit causes no view work because listeners read mViewModel at tap time.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so flags raised during binding survive to the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MoreInformationViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnMenu.setOnClickListener(mCallback19);
            this.orderButton.setOnClickListener(mCallback21);
            this.userSave.setOnClickListener(mCallback20);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        MoreInformationViewModel viewModel = mViewModel;
        // With no model, the tap is dropped.
        if (viewModel == null) {
            return;
        }

        switch(sourceId) {
            case 1: {
                // viewModel.backButtonClick()
                viewModel.backButtonClick();
                break;
            }
            case 2: {
                // viewModel.emailClick()
                viewModel.emailClick();
                break;
            }
            case 3: {
                // viewModel.orderButtonClick()
                viewModel.orderButtonClick();
                break;
            }
        }
    }

    // bit 0x1: viewModel changed; bit 0x2: click listeners need to be set
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
