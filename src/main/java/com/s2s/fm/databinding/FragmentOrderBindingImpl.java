package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.viewmodel.BillingViewModel;

/**
 * Two click listeners for the order screen, each routed by its source id to one billing view
 * model method: 1 buys the subscription, 2 opens the subscriptions page of Google Play.
 */
public class FragmentOrderBindingImpl extends FragmentOrderBinding implements com.s2s.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback11;

    public FragmentOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root, slots 1 and 2 the two buttons, all found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            );
        this.buyButton.setTag(null);
        this.manageButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback12 = new com.s2s.fm.generated.callback.OnClickListener(this, 2);
        mCallback11 = new com.s2s.fm.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 1 is billingViewModel, the only variable of this layout.
        if (1 == variableId) {
            setBillingViewModel((BillingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBillingViewModel(@Nullable BillingViewModel BillingViewModel) {
        this.mBillingViewModel = BillingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners read mBillingViewModel when clicked, so they are attached once.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buyButton.setOnClickListener(mCallback11);
            this.manageButton.setOnClickListener(mCallback12);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        BillingViewModel billingViewModel = mBillingViewModel;
        if (billingViewModel == null) {
            return;
        }

        switch(sourceId) {
            case 1: {
                // billingViewModel.buyBasic()
                billingViewModel.buyBasic();
                break;
            }
            case 2: {
                // billingViewModel.openPlayStoreSubscriptions()
                billingViewModel.openPlayStoreSubscriptions();
                break;
            }
        }
    }

    // bit 0x1: billingViewModel changed; bit 0x2: click listeners need to be set
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
