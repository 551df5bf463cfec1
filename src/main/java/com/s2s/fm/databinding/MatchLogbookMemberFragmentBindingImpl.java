/*
 * Implements the logbook member binding by mapping its five views into a 5-slot array once, at
 * construction, with no expression logic. sViewsWithIds routes slots 1 to 4 by view ID, while slot
 * 0, mainLogbookLl, is found through its binding tag. mDirtyFlags marks a pending pass;
 * invalidateAll sets it and requests the pass, and executeBindings only clears it. setDetailObj
 * stores the Match without scheduling anything.
 */
package com.s2s.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public class MatchLogbookMemberFragmentBindingImpl extends MatchLogbookMemberFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included sub-layouts to resolve.
        sIncludes = null;
        // Routes view IDs to array slots 1 to 4; slot 0 is absent because it is found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.child_logbook_parent_ll, 1);
        sViewsWithIds.put(R.id.profiles_ll, 2);
        sViewsWithIds.put(R.id.membersList, 3);
        sViewsWithIds.put(R.id.no_participants_tv, 4);
    }

    public MatchLogbookMemberFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size, covering slot 0 plus slots 1 to 4 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the widget class in the layout; for example, bindings[3], the view with
     * R.id.membersList, must be a LinearAdapterView or construction throws ClassCastException.
     */
    private MatchLogbookMemberFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.s2s.fm.ui.view.LinearAdapterView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Clears the binding tag on the slot-0 layout once mapBindings has used it.
        this.mainLogbookLl.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil can return it later.
        setRootTag(root);
        // Overwrites the all-ones start value with one pending bit and requests the first pass.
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
            // Returns true from construction or invalidateAll until executeBindings clears the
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
        // Only variable id 2 is accepted and routed to setDetailObj; other ids return false and
        // change nothing.
        if (2 == variableId) {
            setDetailObj((Match) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetailObj(@Nullable Match DetailObj) {
        // Stores the Match without setting a flag or requesting a rebind.
        this.mDetailObj = DetailObj;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is watched, so a change never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only clears the flags and writes nothing to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
