/*
 * Declares the typed view holder for the match-details header layout: eleven non-null view
 * references and one bindable Match, all handed in through one protected constructor. Static
 * inflate overloads create the views from R.layout.match_details_new_header, and bind overloads
 * wrap a view that is already inflated. Each overload without a component argument passes
 * DataBindingUtil's default component on to the deprecated overload that takes one. The subclass
 * implements setHeaderDetails, so callers inflate or bind first and then set the Match.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public abstract class MatchDetailsNewHeaderBinding extends ViewDataBinding {
  @NonNull
  public final Button additionalDetails;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final ImageView ivMatchHeaderIcon;

  @NonNull
  public final TextView matchDate;

  @NonNull
  public final TextView matchLocation;

  @NonNull
  public final TextView meetingPlaceTv;

  @NonNull
  public final TextView meetingTimeTv;

  @NonNull
  public final Button playeradditionalDetails;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout timerLl;

  @NonNull
  public final TextView trainingSessionTeamsName;

  /**
   * Holds the last Match given to setHeaderDetails and stays null until then; getHeaderDetails
   * returns it as is.
   */
  @Bindable
  protected Match mHeaderDetails;

  /**
   * Receives views that the subclass has already located and cast, in ASCII order of field name,
   * and stores each one unchanged under the same name. Most of the neighbouring parameters share
   * the TextView type, so a swapped argument still compiles but wires the wrong view.
   */
  protected MatchDetailsNewHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button additionalDetails, TextView eventTime, ImageView ivMatchHeaderIcon, TextView matchDate,
      TextView matchLocation, TextView meetingPlaceTv, TextView meetingTimeTv,
      Button playeradditionalDetails, TextView timer, LinearLayout timerLl,
      TextView trainingSessionTeamsName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalDetails = additionalDetails;
    this.eventTime = eventTime;
    this.ivMatchHeaderIcon = ivMatchHeaderIcon;
    this.matchDate = matchDate;
    this.matchLocation = matchLocation;
    this.meetingPlaceTv = meetingPlaceTv;
    this.meetingTimeTv = meetingTimeTv;
    this.playeradditionalDetails = playeradditionalDetails;
    this.timer = timer;
    this.timerLl = timerLl;
    this.trainingSessionTeamsName = trainingSessionTeamsName;
  }

  /**
   * Left to the subclass; it is declared here so that code holding only this base type can still
   * set the header Match.
   */
  public abstract void setHeaderDetails(@Nullable Match headerDetails);

  @Nullable
  public Match getHeaderDetails() {
    return mHeaderDetails;
  }

  @NonNull
  public static MatchDetailsNewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component is null unless the app has installed one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchDetailsNewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates match_details_new_header under root; when attachToRoot is false, root only supplies
    // layout parameters, as with LayoutInflater.
    return ViewDataBinding.<MatchDetailsNewHeaderBinding>inflateInternal(inflater, R.layout.match_details_new_header, root, attachToRoot, component);
  }

  @NonNull
  public static MatchDetailsNewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchDetailsNewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<MatchDetailsNewHeaderBinding>inflateInternal(inflater, R.layout.match_details_new_header, null, false, component);
  }

  public static MatchDetailsNewHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatchDetailsNewHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from match_details_new_header; the cast narrows the general
    // ViewDataBinding that the base bind returns.
    return (MatchDetailsNewHeaderBinding)bind(component, view, R.layout.match_details_new_header);
  }
}
