/*
 * Typed holder for the id-bearing views of the activity_match_clock_info layout and for its
 * MatchClockInfoViewModel. The inflate overloads create that layout and the bind overloads attach
 * to an already inflated view, each resolving to ViewDataBinding's inflateInternal or bind with
 * this layout id; overloads without a component pass DataBindingUtil.getDefaultComponent().
 * setViewModel is implemented by ActivityMatchClockInfoBindingImpl.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.MatchClockInfoViewModel;

public abstract class ActivityMatchClockInfoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final TextView selectCountryText;

  @NonNull
  public final Button userSave;

  @Bindable
  protected MatchClockInfoViewModel mViewModel;

  /**
   * Views arrive already looked up by the subclass, in this parameter order.
   */
  protected ActivityMatchClockInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bar, ImageView btnMenu, TextView selectCountryText,
      Button userSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    this.btnMenu = btnMenu;
    this.selectCountryText = selectCountryText;
    this.userSave = userSave;
  }

  public abstract void setViewModel(@Nullable MatchClockInfoViewModel viewModel);

  @Nullable
  public MatchClockInfoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMatchClockInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMatchClockInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityMatchClockInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_match_clock_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMatchClockInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMatchClockInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the returned root view itself.
    return (ActivityMatchClockInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_match_clock_info, null, false, component);
  }

  public static ActivityMatchClockInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMatchClockInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class for a view that is already inflated.
    return (ActivityMatchClockInfoBinding)bind(component, view, R.layout.activity_match_clock_info);
  }
}
