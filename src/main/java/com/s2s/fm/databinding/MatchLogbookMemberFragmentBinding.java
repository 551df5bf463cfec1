/*
 * Declares the typed view holder for the match logbook member layout: three LinearLayouts, a
 * LinearAdapterView, a TextView, and one bindable Match named detailObj. Inflate overloads build
 * the views from R.layout.match_logbook_member_fragment, and bind overloads wrap a view that is
 * already inflated. The overloads without a component argument forward DataBindingUtil's default
 * component. The subclass supplies setDetailObj, so the Match is set after inflating or binding.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;
import com.s2s.fm.ui.view.LinearAdapterView;

public abstract class MatchLogbookMemberFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout childLogbookParentLl;

  @NonNull
  public final LinearLayout mainLogbookLl;

  @NonNull
  public final LinearAdapterView membersList;

  @NonNull
  public final TextView noParticipantsTv;

  @NonNull
  public final LinearLayout profilesLl;

  /**
   * Holds the last Match passed to setDetailObj and stays null until then.
   */
  @Bindable
  protected Match mDetailObj;

  /**
   * Stores each located view under its own name, in ASCII order of field name. Three parameters
   * share the LinearLayout type, so swapping them at a call site compiles but wires the wrong
   * containers.
   */
  protected MatchLogbookMemberFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout childLogbookParentLl, LinearLayout mainLogbookLl,
      LinearAdapterView membersList, TextView noParticipantsTv, LinearLayout profilesLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childLogbookParentLl = childLogbookParentLl;
    this.mainLogbookLl = mainLogbookLl;
    this.membersList = membersList;
    this.noParticipantsTv = noParticipantsTv;
    this.profilesLl = profilesLl;
  }

  /**
   * Left to the subclass, so that code holding only this base type can set the Match.
   */
  public abstract void setDetailObj(@Nullable Match detailObj);

  @Nullable
  public Match getDetailObj() {
    return mDetailObj;
  }

  @NonNull
  public static MatchLogbookMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has installed one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchLogbookMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root and attaches it only when attachToRoot is true.
    return ViewDataBinding.<MatchLogbookMemberFragmentBinding>inflateInternal(inflater, R.layout.match_logbook_member_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MatchLogbookMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchLogbookMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add getRoot() to a container.
    return ViewDataBinding.<MatchLogbookMemberFragmentBinding>inflateInternal(inflater, R.layout.match_logbook_member_fragment, null, false, component);
  }

  public static MatchLogbookMemberFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatchLogbookMemberFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view already inflated from match_logbook_member_fragment; the cast narrows the
    // base result to this type.
    return (MatchLogbookMemberFragmentBinding)bind(component, view, R.layout.match_logbook_member_fragment);
  }
}
