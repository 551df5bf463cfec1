/*
 * The constructor finds the layout's seven tagged views by slot, passes five of them to the
 * parent, creates the six listeners and marks all listeners as unset. The next executeBindings
 * attaches them once. Each callback reads mViewModel when it fires, so setViewModel only stores
 * the model and requests a rebind. mDirtyFlags is read and written under synchronized(this).
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.generated.callback.OnCheckedChangeListener;
import com.s2s.fm.generated.callback.OnClickListener;
import com.s2s.fm.viewmodel.EditMatchClockInfoViewModel;

/**
 * Five click listeners and one checked-change listener, each routed by its source id to one view
 * model method: 1 back, 2 done, 3 the clock switch, 4 more information, 5 yes, 6 no.
 */
public class EditMatchClockInfoActivityBindingImpl extends EditMatchClockInfoActivityBinding implements OnClickListener.Listener, OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback14;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback18;

    public EditMatchClockInfoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, 0 to 6, all found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EditMatchClockInfoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map as 1 menu, 6 no, 3 switch, 2 save and 5 yes; slot 0 is the root layout and
        // slot 4 the text view. The 0 means no observed fields, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        // The tags only served to find the views, so they are cleared once the views are mapped.
        this.btnMenu.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.noButton.setTag(null);
        this.switchCompact.setTag(null);
        this.userSave.setTag(null);
        this.yesButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 1);
        mCallback14 = new OnClickListener(this, 2);
        mCallback15 = new OnCheckedChangeListener(this, 3);
        mCallback16 = new OnClickListener(this, 4);
        mCallback17 = new OnClickListener(this, 5);
        mCallback18 = new OnClickListener(this, 6);
        // This replaces the all-ones starting value of mDirtyFlags with just the listener bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // An assignment, not an OR: 0x1 has no bindings depending on it here, and only 0x2
                // makes executeBindings attach listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll or setViewModel until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is viewModel.
        if (4 == variableId) {
            setViewModel((EditMatchClockInfoViewModel) variable);
        }
        else {
            // False tells the caller this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EditMatchClockInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 alone attaches nothing, but it makes hasPendingBindings true until the next
            // pass.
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
            // The flags are taken and cleared in one step under the lock, so a flag set during the
            // pass triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners read mViewModel when fired, so they are attached once.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnMenu.setOnClickListener(mCallback13);
            this.userSave.setOnClickListener(mCallback14);
            // Passes no inverse listener, so the checked state is not written back into the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchCompact, mCallback15, null);
            this.mboundView4.setOnClickListener(mCallback16);
            this.yesButton.setOnClickListener(mCallback17);
            this.noButton.setOnClickListener(mCallback18);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        EditMatchClockInfoViewModel viewModel = mViewModel;
        // Before a view model is set, taps are ignored; id 3 never reaches this method because it
        // belongs to the checked-change listener.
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
                // viewModel.doneButtonClick()
                viewModel.doneButtonClick();
                break;
            }
            case 4: {
                // viewModel.moreInfoClick()
                viewModel.moreInfoClick();
                break;
            }
            case 5: {
                // viewModel.yesButtonClick()
                viewModel.yesButtonClick();
                break;
            }
            case 6: {
                // viewModel.noButtonClick()
                viewModel.noButtonClick();
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        EditMatchClockInfoViewModel viewModel = mViewModel;
        // The source id is not checked because id 3 is the only checked-change listener;
        // callbackArg_1 is the switch's new state.
        if (viewModel != null) {
            // viewModel.matchClockClick(isChecked)
            viewModel.matchClockClick(callbackArg_1);
        }
    }

    // bit 0x1: viewModel changed; bit 0x2: listeners need to be set
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
