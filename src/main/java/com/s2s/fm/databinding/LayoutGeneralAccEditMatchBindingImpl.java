/*
 * Wires the match-editing layout's buttons to GeneralMatchEditViewModel. Each of the seven
 * clickable views gets one reusable listener carrying a fixed source number, and every click is
 * routed through _internalCallbackOnClick to the matching model method. The constructor resolves
 * all views into a 21-slot array, hands the named ones to the parent, creates the listeners and
 * calls invalidateAll, which sets the listener bit in mDirtyFlags and asks for a rebind.
 * executeBindings later clears the flags and attaches the listeners. Each click reads mViewModel
 * at that moment, so swapping the model needs no rewiring.
 */
package com.s2s.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.GeneralMatchEditViewModel;

public class LayoutGeneralAccEditMatchBindingImpl extends LayoutGeneralAccEditMatchBinding implements com.s2s.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that carry no binding tag. Slots 0 to
     * 10 are found from tags instead, which is why exactly those views have their tags cleared in
     * the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bar, 11);
        sViewsWithIds.put(R.id.select_country_text, 12);
        sViewsWithIds.put(R.id.register_result_opponent, 13);
        sViewsWithIds.put(R.id.textview_opp_goal, 14);
        sViewsWithIds.put(R.id.textViewOppName, 15);
        sViewsWithIds.put(R.id.controller_ll, 16);
        sViewsWithIds.put(R.id.register_result, 17);
        sViewsWithIds.put(R.id.textview_self_goal, 18);
        sViewsWithIds.put(R.id.textViewOwnName, 19);
        sViewsWithIds.put(R.id.controller_team_ll, 20);
    }
    /**
     * The root, three inner containers and a text view are kept here so their binding tags can be
     * cleared; of these only mboundView10 gets a listener.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * The number each listener is built with, not the one in its name, is the source id that
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;

    public LayoutGeneralAccEditMatchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size, one slot for each index 0 to 20 used by the tags and the
        // sViewsWithIds table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LayoutGeneralAccEditMatchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the parent no observable fields are tracked, which is why onFieldChange has
        // nothing to do. Slots are cast by position, so a layout change that renumbers views must
        // keep these indexes in step.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[3]
            );
        // Clearing the binding tags once the views are found frees View.setTag for other use.
        this.btnMenu.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.registerMinus.setTag(null);
        this.registerOpponentMinus.setTag(null);
        this.registerOpponentPlus.setTag(null);
        this.registerPlus.setTag(null);
        this.userSave.setTag(null);
        // Tags the root so the library can find this binding from the root view later.
        setRootTag(root);
        // Source ids pair up as 1 btnMenu, 2 userSave, 3 registerOpponentPlus, 4
        // registerOpponentMinus, 5 registerPlus, 6 registerMinus and 7 mboundView10. For example,
        // a tap on registerMinus runs mCallback8, which reports id 6, so ownTeamMinusMinusClick is
        // called.
        mCallback8 = new com.s2s.fm.generated.callback.OnClickListener(this, 6);
        mCallback6 = new com.s2s.fm.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.s2s.fm.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.s2s.fm.generated.callback.OnClickListener(this, 7);
        mCallback7 = new com.s2s.fm.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.s2s.fm.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.s2s.fm.generated.callback.OnClickListener(this, 1);
        // Runs last so the listeners exist before the rebind it requests can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving exactly 0x2, the only bit executeBindings acts
                // on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id this layout uses for viewModel, the same id setViewModel announces.
        // Any other id is reported as not handled.
        if (4 == variableId) {
            setViewModel((GeneralMatchEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GeneralMatchEditViewModel ViewModel) {
        // The field is written before the flag, so the rebind requested here sees the new model.
        // The 0x1 bit leads to no view update in executeBindings, since clicks read the model
        // directly.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps flags set while views are being updated
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GeneralMatchEditViewModel viewModel = mViewModel;
        // Listeners are attached only on a full invalidation; a bare model change (0x1) leaves
        // them as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnMenu.setOnClickListener(mCallback3);
            this.mboundView10.setOnClickListener(mCallback9);
            this.registerMinus.setOnClickListener(mCallback8);
            this.registerOpponentMinus.setOnClickListener(mCallback6);
            this.registerOpponentPlus.setOnClickListener(mCallback5);
            this.registerPlus.setOnClickListener(mCallback7);
            this.userSave.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        GeneralMatchEditViewModel viewModel = mViewModel;
        // A tap before any model is set, or after it is set to null, does nothing.
        if (viewModel == null) {
            return;
        }

        // Source ids not listed here fall through with no effect.
        switch(sourceId) {
            case 1: {
                // viewModel.backButtonClick()
                viewModel.backButtonClick();
                break;
            }
            case 6: {
                // viewModel.ownTeamMinusMinusClick()
                viewModel.ownTeamMinusMinusClick();
                break;
            }
            case 4: {
                // viewModel.opponentMinusClick()
                viewModel.opponentMinusClick();
                break;
            }
            case 2: {
                // viewModel.saveGoals()
                viewModel.saveGoals();
                break;
            }
            case 7: {
                // viewModel.moreInfoClick()
                viewModel.moreInfoClick();
                break;
            }
            case 5: {
                // viewModel.ownTeamPlusClick()
                viewModel.ownTeamPlusClick();
                break;
            }
            case 3: {
                // viewModel.opponentPlusClick()
                viewModel.opponentPlusClick();
                break;
            }
        }
    }

    // bit 0x1: viewModel changed; bit 0x2: click listeners need to be set
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
