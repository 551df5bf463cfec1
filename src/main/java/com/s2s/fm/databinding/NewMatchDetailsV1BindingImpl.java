/*
 * Fills the view handles of NewMatchDetailsV1Binding from a 41-slot view tree and adopts the
 * header and field includes as child bindings. Static tables give mapBindings the include slots
 * and the id-to-slot map, and the private constructor casts each slot into the superclass
 * constructor's positional parameters. Rebinding is tracked in mDirtyFlags under a lock on this:
 * child notifications set bits, invalidateAll forces a full refresh, and executeBindings clears
 * the mask before running both children. setDetailObj keeps the Match but no method here reads it
 * when binding.
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;

public class NewMatchDetailsV1BindingImpl extends NewMatchDetailsV1Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 41, so valid slots run from 0 to 40; the public constructor passes the same count
        // to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(41);
        // The container in slot 1 holds match_details_new_header, bound into slot 3; the container
        // in slot 2 holds match_details_field, bound into slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"match_details_new_header"},
            new int[] {3},
            new int[] {com.s2s.fm.R.layout.match_details_new_header});
        sIncludes.setIncludes(2, 
            new String[] {"match_details_field"},
            new int[] {4},
            new int[] {com.s2s.fm.R.layout.match_details_field});
        // Id-mapped views fill slots 5 to 40. For example R.id.main_scroll_view at 13 is cast to
        // ScrollView and R.id.viewpager at 40 to a ViewPager, so both tables and the cast list
        // must change together.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.countries_bar, 5);
        sViewsWithIds.put(R.id.constrain_l, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.header, 9);
        sViewsWithIds.put(R.id.ic_header, 10);
        sViewsWithIds.put(R.id.compose, 11);
        sViewsWithIds.put(R.id.menu_search, 12);
        sViewsWithIds.put(R.id.main_scroll_view, 13);
        sViewsWithIds.put(R.id.contentPlanButton, 14);
        sViewsWithIds.put(R.id.edit_match_results, 15);
        sViewsWithIds.put(R.id.enclosure, 16);
        sViewsWithIds.put(R.id.enclosure_chld, 17);
        sViewsWithIds.put(R.id.enclosure_iv, 18);
        sViewsWithIds.put(R.id.match_detail_photos_01, 19);
        sViewsWithIds.put(R.id.photosCount, 20);
        sViewsWithIds.put(R.id.match_comment_rl, 21);
        sViewsWithIds.put(R.id.comment_count, 22);
        sViewsWithIds.put(R.id.image_msg, 23);
        sViewsWithIds.put(R.id.comments_notification, 24);
        sViewsWithIds.put(R.id.note_tv, 25);
        sViewsWithIds.put(R.id.commentBlock, 26);
        sViewsWithIds.put(R.id.comment_photo, 27);
        sViewsWithIds.put(R.id.comment_container, 28);
        sViewsWithIds.put(R.id.commentText, 29);
        sViewsWithIds.put(R.id.news_comments_notification, 30);
        sViewsWithIds.put(R.id.right_arrow, 31);
        sViewsWithIds.put(R.id.hidden_ll, 32);
        sViewsWithIds.put(R.id.hiddencommentBlock, 33);
        sViewsWithIds.put(R.id.hidden_comment_photo, 34);
        sViewsWithIds.put(R.id.hidden_comment_container, 35);
        sViewsWithIds.put(R.id.hidden_commentText, 36);
        sViewsWithIds.put(R.id.hidden_comments_notification, 37);
        sViewsWithIds.put(R.id.hidden_right_arrow, 38);
        sViewsWithIds.put(R.id.tabs, 39);
        sViewsWithIds.put(R.id.viewpager, 40);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public NewMatchDetailsV1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor receives the array mapBindings builds, one entry per slot, views
        // and include bindings alike.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private NewMatchDetailsV1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 observed fields, then every handle in the superclass's parameter order; a slot
        // cast to the wrong widget type throws ClassCastException at construction.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[27]
            , (androidx.emoji2.widget.EmojiTextView) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageButton) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.Button) bindings[14]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.ImageView) bindings[34]
            , (androidx.emoji2.widget.EmojiTextView) bindings[36]
            , (androidx.emoji2.widget.EmojiTextView) bindings[37]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[19]
            , (com.s2s.fm.databinding.MatchDetailsNewHeaderBinding) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[31]
            , (com.google.android.material.tabs.TabLayout) bindings[39]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (com.s2s.fm.databinding.MatchDetailsFieldBinding) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[40]
            );
        // Must follow super(), which is where matchDetailsHeader is assigned.
        setContainedBinding(this.matchDetailsHeader);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the lookup tag mapBindings relied on, now that the container is held directly.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.vField01);
        // Lets code that holds only the root view find this binding afterwards.
        setRootTag(root);
        // Called once every field is set, since it reaches into both includes and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; assignment rather than OR discards the per-child
                // bits 0x1 and 0x2, which the refresh covers anyway.
                mDirtyFlags = 0x8L;
        }
        matchDetailsHeader.invalidateAll();
        vField01.invalidateAll();
        // Defers the actual work to executeBindings, so repeated calls cost one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero mask, including the initial -1, means work is pending without
            // consulting the children.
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
        // Id 2 routes to setDetailObj; every other id is declined with false and leaves the
        // binding unchanged.
        if (2 == variableId) {
            setDetailObj((com.s2s.fm.entity.Match) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDetailObj(@Nullable com.s2s.fm.entity.Match DetailObj) {
        // Only the field changes; no flag or rebind request follows, so the layout keeps showing
        // what it showed before.
        this.mDetailObj = DetailObj;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The includes get the same owner as this binding, keeping their observation tied to one
        // lifecycle.
        matchDetailsHeader.setLifecycleOwner(lifecycleOwner);
        vField01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the header and 1 the field, as registered by the count of 2 in the
        // constructor; an unknown index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMatchDetailsHeader((com.s2s.fm.databinding.MatchDetailsNewHeaderBinding) object, fieldId);
            case 1 :
                return onChangeVField01((com.s2s.fm.databinding.MatchDetailsFieldBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMatchDetailsHeader(com.s2s.fm.databinding.MatchDetailsNewHeaderBinding MatchDetailsHeader, int fieldId) {
        // A field id 0 notification ORs in 0x1, so a zero mask becomes 0x1 and a later field
        // change makes it 0x3; other ids leave the mask alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVField01(com.s2s.fm.databinding.MatchDetailsFieldBinding VField01, int fieldId) {
        // Same handling for the field include, using bit 0x2.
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
            // Clearing first means a child change raised while the children run sets a new bit and
            // triggers another pass.
            mDirtyFlags = 0;
        }
        // Header pass first, then field pass; this class writes no view of its own.
        executeBindingsOn(matchDetailsHeader);
        executeBindingsOn(vField01);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
