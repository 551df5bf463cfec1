/*
 * Gives typed access to the two LinearAdapterView lists and the RecyclerView of
 * fragment_before_match_layout, plus a stored BeforeMatchViewModel. The inflate overloads pass
 * that layout id to ViewDataBinding.inflateInternal, and bind wraps a view already inflated from
 * it. A subclass supplies the views to the constructor and implements setViewModel.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.R;
import com.s2s.fm.matchEdit.fullaccess.beforematchedit.BeforeMatchViewModel;
import com.s2s.fm.ui.view.LinearAdapterView;

/**
 * Binding for fragment_before_match_layout: the starting line-up, the bench and the squad members
 * not yet in the line-up. The view model is only stored; the fragment fills the lists itself.
 */
public abstract class FragmentBeforeMatchLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearAdapterView startLineUpListIn;

  @NonNull
  public final LinearAdapterView startLineUpOut;

  @NonNull
  public final RecyclerView userMemberRecyclerView;

  @Bindable
  protected BeforeMatchViewModel mViewModel;

  protected FragmentBeforeMatchLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearAdapterView startLineUpListIn, LinearAdapterView startLineUpOut,
      RecyclerView userMemberRecyclerView) {
    // The three view fields are final and assigned once, from views the subclass found in the
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.startLineUpListIn = startLineUpListIn;
    this.startLineUpOut = startLineUpOut;
    this.userMemberRecyclerView = userMemberRecyclerView;
  }

  /**
   * The subclass stores the model in mViewModel for getViewModel.
   */
  public abstract void setViewModel(@Nullable BeforeMatchViewModel viewModel);

  @Nullable
  public BeforeMatchViewModel getViewModel() {
    // Null until setViewModel is called.
    return mViewModel;
  }

  @NonNull
  public static FragmentBeforeMatchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBeforeMatchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the view is added to it only when attachToRoot is true.
    return (FragmentBeforeMatchLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_before_match_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBeforeMatchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBeforeMatchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching; the caller places binding's root view itself.
    return (FragmentBeforeMatchLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_before_match_layout, null, false, component);
  }

  public static FragmentBeforeMatchLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBeforeMatchLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds for a view inflated from fragment_before_match_layout.
    return (FragmentBeforeMatchLayoutBinding)bind(component, view, R.layout.fragment_before_match_layout);
  }
}
