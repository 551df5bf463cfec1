/*
 * Exposes the five views of the match_view_model_header layout, an ImageView and four TextViews,
 * as final fields, along with one FullAccessMatchEditViewModel variable. Creation goes through the
 * static factories: inflate builds a fresh tree from R.layout.match_view_model_header, and bind
 * wraps one inflated elsewhere. Each overload without a component forwards
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart. Subclasses pass the views
 * in through the protected constructor and implement setViewModel, and getViewModel returns
 * whatever mViewModel holds at the time.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.FullAccessMatchEditViewModel;

public abstract class MatchViewModelHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView eventTime;

    @NonNull
    public final ImageView icMatch;

    @NonNull
    public final TextView matchDate;

    @NonNull
    public final TextView matchLocation;

    @NonNull
    public final TextView timer;

  @Bindable
  protected FullAccessMatchEditViewModel mViewModel;

  /**
   * The parameters follow the alphabetical order of the field names, not the position of the views
   * in the layout, so callers must match that order. Swapping two of the TextView arguments would
   * still compile.
   */
  protected MatchViewModelHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView eventTime, ImageView icMatch, TextView matchDate, TextView matchLocation,
      TextView timer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventTime = eventTime;
    this.icMatch = icMatch;
    this.matchDate = matchDate;
    this.matchLocation = matchLocation;
    this.timer = timer;
  }

  public abstract void setViewModel(@Nullable FullAccessMatchEditViewModel viewModel);

  @Nullable
  public FullAccessMatchEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MatchViewModelHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.match_view_model_header, viewGroup, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MatchViewModelHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MatchViewModelHeaderBinding>inflateInternal(inflater, R.layout.match_view_model_header, root, attachToRoot, component);
  }

  @NonNull
  public static MatchViewModelHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.match_view_model_header, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MatchViewModelHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MatchViewModelHeaderBinding>inflateInternal(inflater, R.layout.match_view_model_header, null, false, component);
  }

  /**
   * Returns the binding for an existing view whose tree came from match_view_model_header; the
   * cast on the result assumes that layout.
   */
  public static MatchViewModelHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MatchViewModelHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MatchViewModelHeaderBinding)bind(component, view, R.layout.match_view_model_header);
  }
}
