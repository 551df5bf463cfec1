/*
 * Gives typed access to the clock screen's views and its view model, and the ways to obtain an
 * instance. The inflate overloads pass edit_match_clock_info_activity to
 * ViewDataBinding.inflateInternal, and bind wraps a view already inflated from that layout. The
 * concrete subclass supplies the views to the constructor and implements setViewModel.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.EditMatchClockInfoViewModel;

/**
 * Binding for edit_match_clock_info_activity, where the match clock is switched on or off. Its
 * final fields hold the layout's views that have ids, and mViewModel holds the current view model.
 */
public abstract class EditMatchClockInfoActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final Button noButton;

  @NonNull
  public final SwitchCompat switchCompact;

  @NonNull
  public final Button userSave;

  @NonNull
  public final Button yesButton;

  @Bindable
  protected EditMatchClockInfoViewModel mViewModel;

  /**
   * The fields are final and set once here from the subclass's view slots; _localFieldCount is the
   * number of observed fields.
   */
  protected EditMatchClockInfoActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnMenu, Button noButton, SwitchCompat switchCompact,
      Button userSave, Button yesButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMenu = btnMenu;
    this.noButton = noButton;
    this.switchCompact = switchCompact;
    this.userSave = userSave;
    this.yesButton = yesButton;
  }

  /**
   * Stores the model and schedules a rebind. While it is null, clicks and toggles do nothing.
   */
  public abstract void setViewModel(@Nullable EditMatchClockInfoViewModel viewModel);

  @Nullable
  public EditMatchClockInfoViewModel getViewModel() {
    // Whatever setViewModel last stored; null before the first call.
    return mViewModel;
  }

  @NonNull
  public static EditMatchClockInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditMatchClockInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated; root supplies layout parameters and is the
    // parent only when attachToRoot is true.
    return (EditMatchClockInfoActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.edit_match_clock_info_activity, root, attachToRoot, component);
  }

  @NonNull
  public static EditMatchClockInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditMatchClockInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return (EditMatchClockInfoActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.edit_match_clock_info_activity, null, false, component);
  }

  public static EditMatchClockInfoActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditMatchClockInfoActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds for a view inflated from this layout id.
    return (EditMatchClockInfoActivityBinding)bind(component, view, R.layout.edit_match_clock_info_activity);
  }
}
