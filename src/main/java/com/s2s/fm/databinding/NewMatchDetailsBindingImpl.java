/*
 * Connects a 42-slot view tree to this binding object. Two static tables tell mapBindings which
 * slots hold included layouts and which views carry ids. The constructor hands the mapped views to
 * the superclass by position and adopts the header and field sub-bindings as children. A long bit
 * mask, mDirtyFlags, guarded by synchronizing on this, records what needs rebinding: child change
 * callbacks set bits, invalidateAll sets a full-refresh bit, and executeBindings clears the mask
 * and forwards to both children. The Match passed to setDetailObj is only stored, and none of
 * these methods read it while binding.
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;

public class NewMatchDetailsBindingImpl extends NewMatchDetailsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count 42 must equal the count passed to mapBindings in the public constructor,
        // covering indices 0 through 41.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(42);
        // The LinearLayout in slot 1 contains the match_details_new_header include, whose binding
        // is stored at slot 3; slot 2 likewise hosts match_details_field, whose binding lands at
        // slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"match_details_new_header"},
            new int[] {3},
            new int[] {com.s2s.fm.R.layout.match_details_new_header});
        sIncludes.setIncludes(2, 
            new String[] {"match_details_field"},
            new int[] {4},
            new int[] {com.s2s.fm.R.layout.match_details_field});
        // Maps view ids to slots 5 to 41. The superclass constructor call reads these same
        // indices, so renumbering one side must be mirrored on the other; for example
        // R.id.viewpager at 41 becomes the final ViewPager2 argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.countries_bar, 5);
        sViewsWithIds.put(R.id.constrain_l, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.header, 9);
        sViewsWithIds.put(R.id.ic_header, 10);
        sViewsWithIds.put(R.id.home_ib, 11);
        sViewsWithIds.put(R.id.compose, 12);
        sViewsWithIds.put(R.id.menu_search, 13);
        sViewsWithIds.put(R.id.main_scroll_view, 14);
        sViewsWithIds.put(R.id.edit_match_results, 15);
        sViewsWithIds.put(R.id.contentPlanButton, 16);
        sViewsWithIds.put(R.id.enclosure, 17);
        sViewsWithIds.put(R.id.enclosure_chld, 18);
        sViewsWithIds.put(R.id.enclosure_iv, 19);
        sViewsWithIds.put(R.id.match_detail_photos_01, 20);
        sViewsWithIds.put(R.id.photosCount, 21);
        sViewsWithIds.put(R.id.match_comment_rl, 22);
        sViewsWithIds.put(R.id.comment_count, 23);
        sViewsWithIds.put(R.id.image_msg, 24);
        sViewsWithIds.put(R.id.comments_notification, 25);
        sViewsWithIds.put(R.id.note_tv, 26);
        sViewsWithIds.put(R.id.commentBlock, 27);
        sViewsWithIds.put(R.id.comment_photo, 28);
        sViewsWithIds.put(R.id.comment_container, 29);
        sViewsWithIds.put(R.id.commentText, 30);
        sViewsWithIds.put(R.id.news_comments_notification, 31);
        sViewsWithIds.put(R.id.right_arrow, 32);
        sViewsWithIds.put(R.id.hidden_ll, 33);
        sViewsWithIds.put(R.id.hiddencommentBlock, 34);
        sViewsWithIds.put(R.id.hidden_comment_photo, 35);
        sViewsWithIds.put(R.id.hidden_comment_container, 36);
        sViewsWithIds.put(R.id.hidden_commentText, 37);
        sViewsWithIds.put(R.id.hidden_comments_notification, 38);
        sViewsWithIds.put(R.id.hidden_right_arrow, 39);
        sViewsWithIds.put(R.id.tabs, 40);
        sViewsWithIds.put(R.id.viewpager, 41);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public NewMatchDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an Object array of 42 entries, both
        // views and included bindings, which the private constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private NewMatchDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of locally observed fields: index 0 is the header binding and index
        // 1 the field binding, matching the cases in onFieldChange. The remaining arguments are
        // positional and must follow the superclass constructor's parameter order.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[28]
            , (androidx.emoji2.widget.EmojiTextView) bindings[30]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.Button) bindings[16]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.ImageView) bindings[35]
            , (androidx.emoji2.widget.EmojiTextView) bindings[37]
            , (androidx.emoji2.widget.EmojiTextView) bindings[38]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[20]
            , (com.s2s.fm.databinding.MatchDetailsNewHeaderBinding) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[32]
            , (com.google.android.material.tabs.TabLayout) bindings[40]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (com.s2s.fm.databinding.MatchDetailsFieldBinding) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[41]
            );
        // Attaches the header include as a child of this binding; it can only run after super()
        // has assigned matchDetailsHeader.
        setContainedBinding(this.matchDetailsHeader);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this container, leaving the
        // tag free for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.vField01);
        // Stores this binding on the root view so a later lookup of the binding for that root
        // returns this instance.
        setRootTag(root);
        // Runs last, after every field is assigned, because it touches both child bindings and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full refresh and overwrites any earlier bits such as 0x1 or 0x2.
                // Before the first call, the initial value -1 already has every bit set, so the
                // binding reports pending work from creation.
                mDirtyFlags = 0x8L;
        }
        matchDetailsHeader.invalidateAll();
        vField01.invalidateAll();
        // Schedules executeBindings rather than running it here, so several invalidations in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked under the lock first; the children are asked only when the
            // mask is zero, and the first true ends the search.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (matchDetailsHeader.hasPendingBindings()) {
            return true;
        }
        if (vField01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false, so callers can tell the
        // variable does not belong to this layout. A non-Match value for id 2 fails the cast with
        // ClassCastException.
        if (2 == variableId) {
            setDetailObj((com.s2s.fm.entity.Match) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDetailObj(@Nullable com.s2s.fm.entity.Match DetailObj) {
        // Stores the value only: no dirty bit is set and no rebind is requested, so this call by
        // itself updates no view.
        this.mDetailObj = DetailObj;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the same owner to both children lets lifecycle-aware observation inside the
        // includes follow this screen's owner.
        matchDetailsHeader.setLifecycleOwner(lifecycleOwner);
        vField01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed-field index fixed in the constructor, with 0 for the header
        // and 1 for the field; any other index reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMatchDetailsHeader((com.s2s.fm.databinding.MatchDetailsNewHeaderBinding) object, fieldId);
            case 1 :
                return onChangeVField01((com.s2s.fm.databinding.MatchDetailsFieldBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMatchDetailsHeader(com.s2s.fm.databinding.MatchDetailsNewHeaderBinding MatchDetailsHeader, int fieldId) {
        // Only a notification with field id 0 sets the header bit 0x1. For example, a mask at 0x8
        // becomes 0x9. Other field ids return false and set nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVField01(com.s2s.fm.databinding.MatchDetailsFieldBinding VField01, int fieldId) {
        // The same rule applies to the field include, using bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change arriving during the child
            // passes sets a fresh bit for a later pass instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs the header's pending bindings and then the field's; no view in this layout is
        // written directly.
        executeBindingsOn(matchDetailsHeader);
        executeBindingsOn(vField01);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
