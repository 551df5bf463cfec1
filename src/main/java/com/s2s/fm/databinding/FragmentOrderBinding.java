/*
 * Base for the order-screen binding. The constructor takes the two buttons the subclass has
 * already found, and the static methods inflate R.layout.fragment_order or bind an existing view,
 * casting the binding the library builds to this type. Each shorter overload supplies
 * DataBindingUtil's default component and delegates to a deprecated overload that does the work.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.R;
import com.s2s.fm.viewmodel.BillingViewModel;

/**
 * Binding for fragment_order, the subscription order screen. Its buttons call the billing view
 * model held in mBillingViewModel.
 */
public abstract class FragmentOrderBinding extends ViewDataBinding {
  @NonNull
  public final Button buyButton;

  @NonNull
  public final Button manageButton;

  @Bindable
  protected BillingViewModel mBillingViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches;
   * FragmentOrderBindingImpl passes 0.
   */
  protected FragmentOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buyButton, Button manageButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyButton = buyButton;
    this.manageButton = manageButton;
  }

  /**
   * Implementations must store the model in mBillingViewModel, since getBillingViewModel returns
   * that field.
   */
  public abstract void setBillingViewModel(@Nullable BillingViewModel billingViewModel);

  @Nullable
  public BillingViewModel getBillingViewModel() {
    return mBillingViewModel;
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentOrderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned binding's root is not added to any
    // ViewGroup.
    return (FragmentOrderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order, null, false, component);
  }

  public static FragmentOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that was already inflated from fragment_order, such as a fragment's root.
    return (FragmentOrderBinding)bind(component, view, R.layout.fragment_order);
  }
}
