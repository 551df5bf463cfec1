/*
 * Typed holder for the id-bearing views of the activity_full_access_match_edit_layout layout and
 * for the FullAccessMatchEditViewModel bound to them. The inflate overloads create that layout and
 * the bind overloads attach to an already inflated view; each resolves to ViewDataBinding's
 * inflateInternal or bind with this layout id, and overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). setViewModel is left to a subclass such as
 * ActivityFullAccessMatchEditLayoutBindingImpl, which also performs the view lookups.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.FullAccessMatchEditViewModel;

public abstract class ActivityFullAccessMatchEditLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final TextView selectCountryText;

  @NonNull
  public final SwitchCompat toggle;

  @NonNull
  public final TextView toggleButtonLabel;

  @NonNull
  public final RelativeLayout useMatchClock;

  @NonNull
  public final Button userSave;

  @Bindable
  protected FullAccessMatchEditViewModel mViewModel;

  /**
   * Receives views the subclass has already looked up, in this parameter order; _localFieldCount
   * is the number of observable fields the binding listens to.
   */
  protected ActivityFullAccessMatchEditLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bar, ImageView btnMenu, TextView selectCountryText,
      SwitchCompat toggle, TextView toggleButtonLabel, RelativeLayout useMatchClock,
      Button userSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    this.btnMenu = btnMenu;
    this.selectCountryText = selectCountryText;
    this.toggle = toggle;
    this.toggleButtonLabel = toggleButtonLabel;
    this.useMatchClock = useMatchClock;
    this.userSave = userSave;
  }

  public abstract void setViewModel(@Nullable FullAccessMatchEditViewModel viewModel);

  @Nullable
  public FullAccessMatchEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFullAccessMatchEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFullAccessMatchEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityFullAccessMatchEditLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_full_access_match_edit_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFullAccessMatchEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFullAccessMatchEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return (ActivityFullAccessMatchEditLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_full_access_match_edit_layout, null, false, component);
  }

  public static ActivityFullAccessMatchEditLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFullAccessMatchEditLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is built for a view that is already inflated.
    return (ActivityFullAccessMatchEditLayoutBinding)bind(component, view, R.layout.activity_full_access_match_edit_layout);
  }
}
