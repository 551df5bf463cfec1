/*
 * Declares the typed view holder for the more-information layout. It exposes five of its views and
 * the MoreInformationViewModel variable, and leaves listener wiring to the concrete subclass.
 * Instances come from inflate, which builds R.layout.layout_more_information, or from bind on a
 * tree already inflated from it; the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). Callers then supply the model through setViewModel.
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
import com.s2s.fm.viewmodel.MoreInformationViewModel;

public abstract class LayoutMoreInformationBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final Button orderButton;

  @NonNull
  public final TextView selectCountryText;

  @NonNull
  public final Button userSave;

  /**
   * The last model passed to setViewModel, possibly null; getViewModel returns it as is.
   */
  @Bindable
  protected MoreInformationViewModel mViewModel;

  protected LayoutMoreInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bar, ImageView btnMenu, Button orderButton, TextView selectCountryText,
      Button userSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    this.btnMenu = btnMenu;
    this.orderButton = orderButton;
    this.selectCountryText = selectCountryText;
    this.userSave = userSave;
  }

  /**
   * The subclass stores the model and requests a rebind rather than binding at once.
   */
  public abstract void setViewModel(@Nullable MoreInformationViewModel viewModel);

  @Nullable
  public MoreInformationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutMoreInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMoreInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMoreInformationBinding>inflateInternal(inflater, R.layout.layout_more_information, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMoreInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMoreInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<LayoutMoreInformationBinding>inflateInternal(inflater, R.layout.layout_more_information, null, false, component);
  }

  @NonNull
  public static LayoutMoreInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMoreInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a tree inflated from this layout for the cast to hold.
    return (LayoutMoreInformationBinding)bind(component, view, R.layout.layout_more_information);
  }
}
