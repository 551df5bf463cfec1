/*
 * Implements the field binding by finding the layout's views in one pass and keeping a flag word
 * that marks a pending rebind. The constructor runs mapBindings over the tree into an 8-slot
 * array, passes slots 1 to 7 to the parent constructor, keeps slot 0 as the root RelativeLayout,
 * and then calls invalidateAll. invalidateAll sets the flags and requests a rebind,
 * hasPendingBindings reports any nonzero flags, and executeBindings clears them without writing to
 * any view.
 */
package com.s2s.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;

public class MatchViewModelFieldBindingImpl extends MatchViewModelFieldBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ownTeam, 1);
        sViewsWithIds.put(R.id.ownTeamGoal, 2);
        sViewsWithIds.put(R.id.opponentTeam, 3);
        sViewsWithIds.put(R.id.opponentTeamGoal, 4);
        sViewsWithIds.put(R.id.opponentDetails, 5);
        sViewsWithIds.put(R.id.time_button, 6);
        sViewsWithIds.put(R.id.timer_period, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MatchViewModelFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one root slot plus the seven ids put in the map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MatchViewModelFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: R.id.opponentDetails was put at slot 5, so
        // bindings[5] is cast to Button and becomes opponentDetails, while bindings[1] becomes
        // ownTeam.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the starting all-ones value becomes 0x2 when the
                // constructor calls this method.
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
        // 4 is the id of the viewModel variable
        if (4 == variableId) {
            // A value that is not a FullAccessMatchEditViewModel throws ClassCastException here;
            // any other id returns false and leaves the binding as it was.
            setViewModel((com.s2s.fm.viewmodel.FullAccessMatchEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.s2s.fm.viewmodel.FullAccessMatchEditViewModel ViewModel) {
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
