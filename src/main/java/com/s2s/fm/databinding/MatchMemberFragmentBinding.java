/*
 * Declares the typed view holder for the match member layout: thirty-three non-null view
 * references and one bindable Match named detailObj, all handed in through one protected
 * constructor. Static inflate overloads create the views from R.layout.match_member_fragment, and
 * bind overloads wrap a view that is already inflated. Each overload without a component argument
 * forwards DataBindingUtil's default component to the deprecated overload that takes one. The
 * subclass implements setDetailObj, so the Match is set after inflating or binding, and
 * getDetailObj returns the last value set.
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
import com.s2s.fm.entity.Match;
import com.s2s.fm.ui.view.LinearAdapterView;

public abstract class MatchMemberFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button Yes;

  @NonNull
  public final TextView areYouComingTv;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final LinearLayout childParentLl;

  @NonNull
  public final Button coachesButton;

  /**
   * Typed only as View, so the holder exposes no widget-specific methods here; a caller needing
   * them must cast.
   */
  @NonNull
  public final View loginUserProfile;

  @NonNull
  public final LinearLayout mainParentLl;

  @NonNull
  public final TextView matchNoInformation;

  @NonNull
  public final TextView matchShallNotParticipate;

  @NonNull
  public final TextView matchShallNotParticipateTv;

  @NonNull
  public final TextView matchShallNotSpecified;

  @NonNull
  public final TextView matchShallParticipate;

  @NonNull
  public final TextView matchShallParticipateTv;

  @NonNull
  public final TextView matchTotalCaption;

  @NonNull
  public final TextView matchTotalPlayers;

  /**
   * Typed with the app's LinearAdapterView, so the layout has to declare that class for this view
   * or the subclass cast fails.
   */
  @NonNull
  public final LinearAdapterView membersList;

  @NonNull
  public final ImageView minusSign;

  @NonNull
  public final ImageView noSign;

  @NonNull
  public final Button noTv;

  @NonNull
  public final TextView openForRegisterTv;

  @NonNull
  public final RelativeLayout openForRegistrationRl;

  @NonNull
  public final TextView participantRatio;

  @NonNull
  public final TextView participationTv;

  @NonNull
  public final Button playersButton;

  @NonNull
  public final TextView quickRegister;

  @NonNull
  public final RelativeLayout quickRegisterRl;

  @NonNull
  public final Button registerCompleteNo;

  @NonNull
  public final TextView registerCompleteTv;

  @NonNull
  public final Button registerCompleteYes;

  @NonNull
  public final LinearLayout showMoreParent;

  @NonNull
  public final LinearLayout teamInfoLl;

  @NonNull
  public final TextView timePerPlayerInfoDialog;

  @NonNull
  public final ImageView yesSign;

  /**
   * Holds the last Match passed to setDetailObj and stays null until then.
   */
  @Bindable
  protected Match mDetailObj;

  /**
   * Takes the thirty-three views in ASCII order of field name, which is why the parameter Yes
   * comes first, and stores each under the same name. Fifteen of the parameters are TextView, so a
   * misplaced argument compiles and silently swaps two views.
   */
  protected MatchMemberFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button Yes, TextView areYouComingTv, ImageView backArrow, LinearLayout childParentLl,
      Button coachesButton, View loginUserProfile, LinearLayout mainParentLl,
      TextView matchNoInformation, TextView matchShallNotParticipate,
      TextView matchShallNotParticipateTv, TextView matchShallNotSpecified,
      TextView matchShallParticipate, TextView matchShallParticipateTv, TextView matchTotalCaption,
      TextView matchTotalPlayers, LinearAdapterView membersList, ImageView minusSign,
      ImageView noSign, Button noTv, TextView openForRegisterTv,
      RelativeLayout openForRegistrationRl, TextView participantRatio, TextView participationTv,
      Button playersButton, TextView quickRegister, RelativeLayout quickRegisterRl,
      Button registerCompleteNo, TextView registerCompleteTv, Button registerCompleteYes,
      LinearLayout showMoreParent, LinearLayout teamInfoLl, TextView timePerPlayerInfoDialog,
      ImageView yesSign) {
    // The local field count is passed on unchanged; the subclass passes 0, so nothing is observed
    // for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.Yes = Yes;
    this.areYouComingTv = areYouComingTv;
    this.backArrow = backArrow;
    this.childParentLl = childParentLl;
    this.coachesButton = coachesButton;
    this.loginUserProfile = loginUserProfile;
    this.mainParentLl = mainParentLl;
    this.matchNoInformation = matchNoInformation;
    this.matchShallNotParticipate = matchShallNotParticipate;
    this.matchShallNotParticipateTv = matchShallNotParticipateTv;
    this.matchShallNotSpecified = matchShallNotSpecified;
    this.matchShallParticipate = matchShallParticipate;
    this.matchShallParticipateTv = matchShallParticipateTv;
    this.matchTotalCaption = matchTotalCaption;
    this.matchTotalPlayers = matchTotalPlayers;
    this.membersList = membersList;
    this.minusSign = minusSign;
    this.noSign = noSign;
    this.noTv = noTv;
    this.openForRegisterTv = openForRegisterTv;
    this.openForRegistrationRl = openForRegistrationRl;
    this.participantRatio = participantRatio;
    this.participationTv = participationTv;
    this.playersButton = playersButton;
    this.quickRegister = quickRegister;
    this.quickRegisterRl = quickRegisterRl;
    this.registerCompleteNo = registerCompleteNo;
    this.registerCompleteTv = registerCompleteTv;
    this.registerCompleteYes = registerCompleteYes;
    this.showMoreParent = showMoreParent;
    this.teamInfoLl = teamInfoLl;
    this.timePerPlayerInfoDialog = timePerPlayerInfoDialog;
    this.yesSign = yesSign;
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
  public static MatchMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has installed one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root; when attachToRoot is false, root only supplies layout
    // parameters.
    return ViewDataBinding.<MatchMemberFragmentBinding>inflateInternal(inflater, R.layout.match_member_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MatchMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<MatchMemberFragmentBinding>inflateInternal(inflater, R.layout.match_member_fragment, null, false, component);
  }

  public static MatchMemberFragmentBinding bind(@NonNull View view) {
    // Delegates to the deprecated overload, passing the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatchMemberFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from match_member_fragment; the cast narrows the base
    // result to this type.
    return (MatchMemberFragmentBinding)bind(component, view, R.layout.match_member_fragment);
  }
}
