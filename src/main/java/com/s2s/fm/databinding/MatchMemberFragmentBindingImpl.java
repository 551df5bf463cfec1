/*
 * Implements the match member binding by collecting its thirty-three views into a 33-slot array
 * once, at construction, and passing them to the base class, with no expression logic.
 * sViewsWithIds places views with IDs in slots 2 to 32. Slots 0 and 1, mainParentLl and
 * childParentLl, are absent from the map and are reached through their binding tags. mDirtyFlags
 * marks a pending pass; invalidateAll sets it and requests the pass, and executeBindings only
 * clears it. setDetailObj stores the Match without scheduling anything, so no view is ever updated
 * from it.
 */
package com.s2s.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public class MatchMemberFragmentBindingImpl extends MatchMemberFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included sub-layouts for mapBindings to resolve.
        sIncludes = null;
        // Maps view IDs to array slots; this numbering differs from the constructor's parameter
        // order, so each cast below selects its slot by number rather than by position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginUserProfile, 2);
        sViewsWithIds.put(R.id.playersButton, 3);
        sViewsWithIds.put(R.id.coachesButton, 4);
        sViewsWithIds.put(R.id.quick_register_rl, 5);
        sViewsWithIds.put(R.id.quick_register, 6);
        sViewsWithIds.put(R.id.back_arrow, 7);
        sViewsWithIds.put(R.id.no_sign, 8);
        sViewsWithIds.put(R.id.minus_sign, 9);
        sViewsWithIds.put(R.id.yes_sign, 10);
        sViewsWithIds.put(R.id.membersList, 11);
        sViewsWithIds.put(R.id.team_info_ll, 12);
        sViewsWithIds.put(R.id.participation_tv, 13);
        sViewsWithIds.put(R.id.match_shall_participate_tv, 14);
        sViewsWithIds.put(R.id.matchShallParticipate, 15);
        sViewsWithIds.put(R.id.match_shall_not_participate_tv, 16);
        sViewsWithIds.put(R.id.matchShallNotParticipate, 17);
        sViewsWithIds.put(R.id.matchNoInformation, 18);
        sViewsWithIds.put(R.id.are_you_coming_tv, 19);
        sViewsWithIds.put(R.id.time_per_player_info_dialog, 20);
        sViewsWithIds.put(R.id.matchShallNotSpecified, 21);
        sViewsWithIds.put(R.id.participant_ratio, 22);
        sViewsWithIds.put(R.id.matchTotalCaption, 23);
        sViewsWithIds.put(R.id.matchTotalPlayers, 24);
        sViewsWithIds.put(R.id.showMoreParent, 25);
        sViewsWithIds.put(R.id.open_for_registration_rl, 26);
        sViewsWithIds.put(R.id.open_for_register_tv, 27);
        sViewsWithIds.put(R.id.no_tv, 28);
        // Example: R.id.Yes sits in slot 29, and bindings[29] is the first view argument, cast to
        // Button for the Yes field.
        sViewsWithIds.put(R.id.Yes, 29);
        sViewsWithIds.put(R.id.register_complete_tv, 30);
        sViewsWithIds.put(R.id.register_complete_no, 31);
        sViewsWithIds.put(R.id.register_complete_yes, 32);
    }

    public MatchMemberFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the array size: slots 0 and 1 for the tagged layouts plus slots 2 to 32 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private MatchMemberFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the real widget class in the layout or construction throws
        // ClassCastException; loginUserProfile in slot 2 is cast only to View, so any view type
        // passes there.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (com.s2s.fm.ui.view.LinearAdapterView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.Button) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.Button) bindings[32]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[10]
            );
        // Clears the binding tags on the two layouts that mapBindings found by tag, now that
        // mapping is done.
        this.childParentLl.setTag(null);
        this.mainParentLl.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Marks the first pass as pending, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with one pending bit.
                mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule a binding pass, which ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; setDetailObj never sets one.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false and leave the binding unchanged,
        // and a value that is not a Match fails the cast.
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
        // Stores the Match without marking the flags dirty or requesting a rebind.
        this.mDetailObj = DetailObj;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class was given a local field count of 0, so there is no watched observable to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass; none of the thirty-three views is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
