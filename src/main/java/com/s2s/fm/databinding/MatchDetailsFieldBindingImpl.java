/*
 * Implements the match-details binding as a plain view holder. The constructor locates the root
 * and five child views, stores them, clears the root's binding tag and marks the binding for a
 * rebind. Setting headerDetails only stores the Match, and executeBindings has nothing to apply,
 * so the binding never writes to its views.
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public class MatchDetailsFieldBindingImpl extends MatchDetailsFieldBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All five child views are found by id, in slots 1 to 5. Only the root, slot 0, is found
     * through its binding tag, which is why it alone has its tag cleared.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ownTeam, 1);
        sViewsWithIds.put(R.id.ownTeamGoal, 2);
        sViewsWithIds.put(R.id.opponentTeam, 3);
        sViewsWithIds.put(R.id.opponentTeamGoal, 4);
        sViewsWithIds.put(R.id.opponentDetails, 5);
    }

    public MatchDetailsFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MatchDetailsFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order; for example, ownTeam is slot 1 but the fifth
        // view argument.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.fieldParentRl.setTag(null);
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
        // Id 3 is the headerDetails variable; other ids return false.
        if (3 == variableId) {
            setHeaderDetails((Match) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeaderDetails(@Nullable Match HeaderDetails) {
        // Unlike the other bindings in this package, no dirty bit is set and no rebind is
        // requested.
        this.mHeaderDetails = HeaderDetails;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound from headerDetails; only the pending state is cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts as all ones, then invalidateAll in the constructor sets 0x2; hasPendingBindings stays
     * true until executeBindings zeroes it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
