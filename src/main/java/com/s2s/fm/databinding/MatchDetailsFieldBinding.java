/*
 * Declares the typed view holder for the match-details layout. It exposes the root RelativeLayout,
 * the two team names and goal counts and an opponentDetails button, together with a Match held as
 * headerDetails. Callers create it through inflate from R.layout.match_details_field, or through
 * bind on an existing tree, then pass a Match with setHeaderDetails. The fields give direct access
 * to the views, and any text shown in them comes from outside this binding, since the concrete
 * subclass binds nothing from the Match.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public abstract class MatchDetailsFieldBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout fieldParentRl;

  @NonNull
  public final Button opponentDetails;

  @NonNull
  public final TextView opponentTeam;

  @NonNull
  public final TextView opponentTeamGoal;

  @NonNull
  public final TextView ownTeam;

  @NonNull
  public final TextView ownTeamGoal;

  /**
   * The last Match given to setHeaderDetails, possibly null; setting it announces no property
   * change.
   */
  @Bindable
  protected Match mHeaderDetails;

  protected MatchDetailsFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout fieldParentRl, Button opponentDetails, TextView opponentTeam,
      TextView opponentTeamGoal, TextView ownTeam, TextView ownTeamGoal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldParentRl = fieldParentRl;
    this.opponentDetails = opponentDetails;
    this.opponentTeam = opponentTeam;
    this.opponentTeamGoal = opponentTeamGoal;
    this.ownTeam = ownTeam;
    this.ownTeamGoal = ownTeamGoal;
  }

  /**
   * The subclass only stores the value; no rebind is requested.
   */
  public abstract void setHeaderDetails(@Nullable Match headerDetails);

  @Nullable
  public Match getHeaderDetails() {
    return mHeaderDetails;
  }

  @NonNull
  public static MatchDetailsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, the view is not added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchDetailsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MatchDetailsFieldBinding>inflateInternal(inflater, R.layout.match_details_field, root, attachToRoot, component);
  }

  @NonNull
  public static MatchDetailsFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchDetailsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no layout params are applied.
    return ViewDataBinding.<MatchDetailsFieldBinding>inflateInternal(inflater, R.layout.match_details_field, null, false, component);
  }

  @NonNull
  public static MatchDetailsFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchDetailsFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a tree inflated from this layout.
    return (MatchDetailsFieldBinding)bind(component, view, R.layout.match_details_field);
  }
}
