/*
 * Maps the inflated before-match layout into a slot array and keeps its views: slot 0 is the root
 * LinearLayout, slots 1 and 2 are the two LinearAdapterView lineups, and slot 3 is the member
 * RecyclerView, which goes to the superclass. mDirtyFlags is the only state the methods share, and
 * it is read and written under synchronized(this). invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.s2s.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.matchEdit.fullaccess.beforematchedit.BeforeMatchViewModel;

/**
 * executeBindings writes to no view, so this class only holds the views and tracks pending-binding
 * state.
 */
public class FragmentBeforeMatchLayoutBindingImpl extends FragmentBeforeMatchLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the index of its view in the bindings array that the private constructor
        // reads; index 0 is left for the root.
        sViewsWithIds.put(R.id.start_line_up_list_in, 1);
        sViewsWithIds.put(R.id.start_line_up_out, 2);
        sViewsWithIds.put(R.id.user_member_recycler_view, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentBeforeMatchLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentBeforeMatchLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.s2s.fm.ui.view.LinearAdapterView) bindings[1]
            , (com.s2s.fm.ui.view.LinearAdapterView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding in the root's tag so that it can be found again from the view.
        setRootTag(root);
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
        if (4 == variableId) {
            setViewModel((BeforeMatchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BeforeMatchViewModel ViewModel) {
        // Only stores the model: no dirty bit is set and no rebind is requested, so no view
        // changes.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
