package com.s2s.fm;

/**
 * Field ids of the binding variables and @Bindable properties, as setVariable and
 * notifyPropertyChanged use them. 0 stands for every property.
 */
public class BR {
  public static final int _all = 0;

  public static final int billingViewModel = 1;

  public static final int detailObj = 2;

  public static final int headerDetails = 3;

  public static final int viewModel = 4;
}
