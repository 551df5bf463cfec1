/*
 * Gives typed access to the seven views of the match_view_model_field layout and holds one
 * FullAccessMatchEditViewModel variable. The static inflate overloads build a new view tree from
 * that layout, and bind wraps a tree that is already inflated. Each overload without a component
 * passes DataBindingUtil.getDefaultComponent() on to the overload that takes one. A concrete
 * subclass supplies the views through the protected constructor and decides in setViewModel what
 * happens to mViewModel; getViewModel only reads it back.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.FullAccessMatchEditViewModel;

public abstract class MatchViewModelFieldBinding extends ViewDataBinding {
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

    @NonNull
    public final ImageButton timeButton;

    @NonNull
    public final TextView timerPeriod;

  @Bindable
  protected FullAccessMatchEditViewModel mViewModel;

  /**
   * The subclass passes in views it has already found and cast. _localFieldCount goes to
   * ViewDataBinding unchanged and sets how many observable fields the binding can track.
   */
  protected MatchViewModelFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button opponentDetails, TextView opponentTeam, TextView opponentTeamGoal, TextView ownTeam,
      TextView ownTeamGoal, ImageButton timeButton, TextView timerPeriod) {
    super(_bindingComponent, _root, _localFieldCount);
    this.opponentDetails = opponentDetails;
    this.opponentTeam = opponentTeam;
    this.opponentTeamGoal = opponentTeamGoal;
    this.ownTeam = ownTeam;
    this.ownTeamGoal = ownTeamGoal;
    this.timeButton = timeButton;
    this.timerPeriod = timerPeriod;
  }

  public abstract void setViewModel(@Nullable FullAccessMatchEditViewModel viewModel);

  @Nullable
  public FullAccessMatchEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MatchViewModelFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view to a container itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.match_view_model_field, viewGroup, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MatchViewModelFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MatchViewModelFieldBinding>inflateInternal(inflater, R.layout.match_view_model_field, root, attachToRoot, component);
  }

  @NonNull
  public static MatchViewModelFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view gets no parent layout
    // parameters until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.match_view_model_field, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MatchViewModelFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MatchViewModelFieldBinding>inflateInternal(inflater, R.layout.match_view_model_field, null, false, component);
  }

  /**
   * Use this when the layout was inflated some other way; view must be the root of a
   * match_view_model_field tree, because the cast on the result assumes that layout.
   */
  public static MatchViewModelFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MatchViewModelFieldBinding bind(@NonNull View view, @Nullable Object component) {
    return (MatchViewModelFieldBinding)bind(component, view, R.layout.match_view_model_field);
  }
}
