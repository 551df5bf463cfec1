/*
 * Implements the header binding by locating the layout's views once and keeping references to
 * them, with no expression logic. The constructor has mapBindings fill a 12-slot array: views with
 * IDs are routed through sViewsWithIds, and the root RelativeLayout in slot 0 is found by its
 * binding tag. It then passes the slots to the base class in that class's parameter order.
 * mDirtyFlags records whether a binding pass is pending; invalidateAll sets it and requests a
 * pass, and executeBindings clears it without writing to any view.
 */
package com.s2s.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public class MatchDetailsNewHeaderBindingImpl extends MatchDetailsNewHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included sub-layouts, so mapBindings has none to resolve.
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array; slot 0 is absent because the root
        // is reached through its binding tag, not through an ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivMatchHeaderIcon, 1);
        sViewsWithIds.put(R.id.matchDate, 2);
        sViewsWithIds.put(R.id.event_time, 3);
        sViewsWithIds.put(R.id.matchLocation, 4);
        sViewsWithIds.put(R.id.training_session_teams_name, 5);
        sViewsWithIds.put(R.id.timer_ll, 6);
        sViewsWithIds.put(R.id.timer, 7);
        // Example: the view with R.id.additionalDetails lands in bindings[8], which the private
        // constructor casts to Button and passes as the first view argument.
        sViewsWithIds.put(R.id.additionalDetails, 8);
        sViewsWithIds.put(R.id.playeradditionalDetails, 9);
        sViewsWithIds.put(R.id.meeting_time_tv, 10);
        sViewsWithIds.put(R.id.meeting_place_tv, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MatchDetailsNewHeaderBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size, covering slot 0 plus slots 1 to 11 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MatchDetailsNewHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Once mapping is done, clearing the tag on the slot-0 RelativeLayout removes the marker
        // that mapBindings used to find it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with one pending bit and requests the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule a binding pass, which ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, that is, from construction or invalidateAll until
        // executeBindings runs; setHeaderDetails never sets a bit.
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
        // Only variable id 3 is accepted; any other id leaves the binding unchanged and returns
        // false, and a value that is not a Match fails the cast.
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
        // Stores the Match without touching mDirtyFlags or requesting a rebind, so setting it
        // schedules no pass.
        this.mHeaderDetails = HeaderDetails;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base class is 0, so no observable is watched and
        // there is never a change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; no view takes any value from the Match.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
