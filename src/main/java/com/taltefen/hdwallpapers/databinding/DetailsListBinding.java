/*
 * Holds fourteen views of the details_list layout as non-null final fields and provides inflate
 * and bind factories for it. DetailActivityConstraintBinding holds it as its list field, builds it
 * from an include and forwards invalidation and pending-binding work to it. Every factory ends in
 * a call keyed by R.layout.details_list and casts the result. The overloads without a component
 * supply DataBindingUtil.getDefaultComponent().
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

/**
 * The class is abstract, so the concrete class that fills these fields is chosen by the layout id
 * lookup in the factories.
 */
public abstract class DetailsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView detailsCategories;

  @NonNull
  public final TextView detailsFsize;

  @NonNull
  public final TextView detailsLicense;

  @NonNull
  public final TextView detailsResolution;

  @NonNull
  public final TextView downloads;

  @NonNull
  public final TextView errorWallp;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout holder2;

  @NonNull
  public final LinearLayout holder3;

  @NonNull
  public final LinearLayout license;

  @NonNull
  public final TextView saveWallp;

  @NonNull
  public final TextView setWallp;

  @NonNull
  public final NestedScrollView toolbox;

  @NonNull
  public final LinearLayout toolboxHoriz;

  /**
   * The views arrive in the same order as the fields and are stored as they are, and
   * _localFieldCount is forwarded to ViewDataBinding.
   */
  protected DetailsListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView detailsCategories, TextView detailsFsize,
      TextView detailsLicense, TextView detailsResolution, TextView downloads, TextView errorWallp,
      FloatingActionButton fab, FrameLayout holder2, LinearLayout holder3, LinearLayout license,
      TextView saveWallp, TextView setWallp, NestedScrollView toolbox, LinearLayout toolboxHoriz) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailsCategories = detailsCategories;
    this.detailsFsize = detailsFsize;
    this.detailsLicense = detailsLicense;
    this.detailsResolution = detailsResolution;
    this.downloads = downloads;
    this.errorWallp = errorWallp;
    this.fab = fab;
    this.holder2 = holder2;
    this.holder3 = holder3;
    this.license = license;
    this.saveWallp = saveWallp;
    this.setWallp = setWallp;
    this.toolbox = toolbox;
    this.toolboxHoriz = toolboxHoriz;
  }

  @NonNull
  public static DetailsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static DetailsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // attachToRoot controls whether the inflated view joins root. The cast assumes that the
    // binding found for R.layout.details_list extends this class.
    return (DetailsListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.details_list, root, attachToRoot, component);
  }

  @NonNull
  public static DetailsListBinding inflate(@NonNull LayoutInflater inflater,
      DataBindingComponent component) {
    // The view is inflated with no parent, so the caller must place getRoot() in a hierarchy.
    return (DetailsListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.details_list, null, false, component);
  }

  public static DetailsListBinding bind(@NonNull View view, DataBindingComponent component) {
    // This wraps an existing view instead of inflating one, and the binding type is resolved from
    // the layout id.
    return (DetailsListBinding)bind(component, view, R.layout.details_list);
  }
}
