/*
 * Declares the typed view holder for the match-editing layout. It exposes the sixteen views a
 * screen reaches directly and keeps the GeneralMatchEditViewModel variable, while the concrete
 * subclass does the binding work. Callers get an instance from one of the static inflate methods,
 * which build the tree from R.layout.layout_general_acc_edit_match, or from bind for a tree that
 * already exists; both routes go through the data binding library. After that, setViewModel hands
 * the model to the subclass, which schedules listener wiring and sends clicks to it.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.GeneralMatchEditViewModel;

public abstract class LayoutGeneralAccEditMatchBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final LinearLayout controllerLl;

  @NonNull
  public final LinearLayout controllerTeamLl;

  @NonNull
  public final Button registerMinus;

  @NonNull
  public final Button registerOpponentMinus;

  @NonNull
  public final Button registerOpponentPlus;

  @NonNull
  public final Button registerPlus;

  @NonNull
  public final LinearLayout registerResult;

  @NonNull
  public final LinearLayout registerResultOpponent;

  @NonNull
  public final TextView selectCountryText;

  @NonNull
  public final TextView textViewOppName;

  @NonNull
  public final TextView textViewOwnName;

  @NonNull
  public final TextView textviewOppGoal;

  @NonNull
  public final TextView textviewSelfGoal;

  @NonNull
  public final Button userSave;

  @Bindable
  protected GeneralMatchEditViewModel mViewModel;

  protected LayoutGeneralAccEditMatchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bar, ImageView btnMenu, LinearLayout controllerLl,
      LinearLayout controllerTeamLl, Button registerMinus, Button registerOpponentMinus,
      Button registerOpponentPlus, Button registerPlus, LinearLayout registerResult,
      LinearLayout registerResultOpponent, TextView selectCountryText, TextView textViewOppName,
      TextView textViewOwnName, TextView textviewOppGoal, TextView textviewSelfGoal,
      Button userSave) {
    // The views arrive already resolved from the inflated tree, so these assignments only store
    // references and do no lookups.
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    this.btnMenu = btnMenu;
    this.controllerLl = controllerLl;
    this.controllerTeamLl = controllerTeamLl;
    this.registerMinus = registerMinus;
    this.registerOpponentMinus = registerOpponentMinus;
    this.registerOpponentPlus = registerOpponentPlus;
    this.registerPlus = registerPlus;
    this.registerResult = registerResult;
    this.registerResultOpponent = registerResultOpponent;
    this.selectCountryText = selectCountryText;
    this.textViewOppName = textViewOppName;
    this.textViewOwnName = textViewOwnName;
    this.textviewOppGoal = textviewOppGoal;
    this.textviewSelfGoal = textviewSelfGoal;
    this.userSave = userSave;
  }

  /**
   * The subclass stores the model, marks the binding dirty and requests a rebind, so views are not
   * updated the moment this returns.
   */
  public abstract void setViewModel(@Nullable GeneralMatchEditViewModel viewModel);

  @Nullable
  public GeneralMatchEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutGeneralAccEditMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, root only supplies layout
    // params and the new tree is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGeneralAccEditMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for its root, with component passed on
    // as its DataBindingComponent.
    return ViewDataBinding.<LayoutGeneralAccEditMatchBinding>inflateInternal(inflater, R.layout.layout_general_acc_edit_match, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGeneralAccEditMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no layout params until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGeneralAccEditMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutGeneralAccEditMatchBinding>inflateInternal(inflater, R.layout.layout_general_acc_edit_match, null, false, component);
  }

  @NonNull
  public static LayoutGeneralAccEditMatchBinding bind(@NonNull View view) {
    // For a tree already inflated from this layout; view should be its root so the cast in the
    // overload below holds.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGeneralAccEditMatchBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutGeneralAccEditMatchBinding)bind(component, view, R.layout.layout_general_acc_edit_match);
  }
}
