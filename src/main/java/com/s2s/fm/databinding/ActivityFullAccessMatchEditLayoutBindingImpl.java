/*
 * Concrete binding for the full-access match edit screen: it finds views by id or tag, wires the
 * back button and the toggle to the view model, and passes the view model into two included
 * layouts, a header and a field. Changes are tracked in mDirtyFlags; setViewModel and
 * invalidateAll set bits and request a rebind, and executeBindings later reads and clears them
 * under the object's lock and applies only the matching work. Clicks and check changes come back
 * through _internalCallbackOnClick and _internalCallbackOnCheckedChanged, which call the view
 * model only when one is set.
 */
package com.s2s.fm.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.s2s.fm.R;
import com.s2s.fm.generated.callback.OnCheckedChangeListener;
import com.s2s.fm.generated.callback.OnClickListener;

public class ActivityFullAccessMatchEditLayoutBindingImpl extends ActivityFullAccessMatchEditLayoutBinding implements OnClickListener.Listener, OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve slots for mapBindings: 0 to 4 are the root and views found by tag, 5 and 6 the
        // included header and field bindings, 7 to 11 the views listed by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        // The container in slot 3 includes match_view_model_header, whose binding lands in slot 5;
        // slot 4 does the same for match_view_model_field in slot 6.
        sIncludes.setIncludes(3, 
            new String[] {"match_view_model_header"},
            new int[] {5},
            new int[] {R.layout.match_view_model_header});
        sIncludes.setIncludes(4, 
            new String[] {"match_view_model_field"},
            new int[] {6},
            new int[] {R.layout.match_view_model_field});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bar, 7);
        sViewsWithIds.put(R.id.select_country_text, 8);
        sViewsWithIds.put(R.id.user_save, 9);
        sViewsWithIds.put(R.id.use_match_clock, 10);
        sViewsWithIds.put(R.id.toggle_button_label, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final com.s2s.fm.databinding.MatchViewModelHeaderBinding mboundView31;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final com.s2s.fm.databinding.MatchViewModelFieldBinding mboundView41;
    // listeners
    private final View.OnClickListener mCallback1;
    private final CompoundButton.OnCheckedChangeListener mCallback2;

    public ActivityFullAccessMatchEditLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 12-slot array that the private constructor
        // casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityFullAccessMatchEditLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.Button) bindings[9]
            );
        // The tags were needed only to locate these views during mapping, so they are cleared
        // afterwards.
        this.btnMenu.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.s2s.fm.databinding.MatchViewModelHeaderBinding) bindings[5];
        // Registers the included binding as a child so it is driven by this binding's lifecycle
        // and rebinds.
        setContainedBinding(this.mboundView31);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.s2s.fm.databinding.MatchViewModelFieldBinding) bindings[6];
        setContainedBinding(this.mboundView41);
        this.toggle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnCheckedChangeListener(this, 2);
        // Leaves mDirtyFlags at 0x2, so the first executeBindings attaches listeners even before
        // any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping a pending 0x1; the 0x3 check in
                // executeBindings still pushes the view model because 0x2 is set.
                mDirtyFlags = 0x2L;
        }
        mboundView31.invalidateAll();
        mboundView41.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding also counts, so callers wait for the whole tree.
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4, the view model, is accepted; any other id returns false and changes
        // nothing.
        if (4 == variableId) {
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
        synchronized(this) {
            // Example: right after construction the flags are 0x2, so this makes them 0x3 and the
            // next pass both attaches listeners and pushes the model; a later call alone sets just
            // 0x1, which pushes the model without re-attaching listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
        // Passed down so the included layouts observe against the same lifecycle.
        mboundView41.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (field count 0), so nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a flag set while bindings run is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.s2s.fm.viewmodel.FullAccessMatchEditViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x2L) != 0) {

            this.btnMenu.setOnClickListener(mCallback1);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.toggle, mCallback2, null);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null view model is passed on as well, clearing what the included layouts show.
            this.mboundView31.setViewModel(viewModel);
            this.mboundView41.setViewModel(viewModel);
        }
        // Runs the children's pending bindings now, so header and field update in the same pass as
        // this layout.
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView41);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        
        com.s2s.fm.viewmodel.FullAccessMatchEditViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        
        viewModelJavaLangObjectNull = (viewModel) != (null);
        
        // Clicks arriving before a view model is set are ignored.
        if (viewModelJavaLangObjectNull) {


            viewModel.backButtonClick();
        }
    }
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        
        com.s2s.fm.viewmodel.FullAccessMatchEditViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        
        viewModelJavaLangObjectNull = (viewModel) != (null);
        
        if (viewModelJavaLangObjectNull) {


            viewModel.checkedButtonCLick();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
