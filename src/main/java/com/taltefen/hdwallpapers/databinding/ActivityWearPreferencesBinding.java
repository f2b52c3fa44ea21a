/*
 * Gives typed access to the views of the activity_wear_preferences layout through six view fields,
 * which the constructor sets once. Static factories either inflate that layout or attach to a view
 * that is already inflated. Every factory ends in a call keyed by
 * R.layout.activity_wear_preferences and casts the result, so the subclass found for that layout
 * id decides how the fields are filled. The overloads that take no DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

/**
 * The class is abstract, so instances come only from a subclass that is found through the layout
 * id in the factories below.
 */
public abstract class ActivityWearPreferencesBinding extends ViewDataBinding {
  @Nullable
  public final LinearLayout settingsGeneralRefresh;

  @Nullable
  public final LinearLayout settingsGeneralWidgetCategory;

  @Nullable
  public final TextView settingsGeneralWidgetCategorySubtitle;

  @Nullable
  public final LinearLayout settingsGeneralWidgetUpdate;

  @Nullable
  public final TextView settingsGeneralWidgetUpdateSubtitle;

  @Nullable
  public final LinearLayout settingsReset;

  /**
   * Subclasses must pass the resolved views in this parameter order, and _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ActivityWearPreferencesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout settingsGeneralRefresh,
      LinearLayout settingsGeneralWidgetCategory,
      TextView settingsGeneralWidgetCategorySubtitle, LinearLayout settingsGeneralWidgetUpdate,
      TextView settingsGeneralWidgetUpdateSubtitle, LinearLayout settingsReset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsGeneralRefresh = settingsGeneralRefresh;
    this.settingsGeneralWidgetCategory = settingsGeneralWidgetCategory;
    this.settingsGeneralWidgetCategorySubtitle = settingsGeneralWidgetCategorySubtitle;
    this.settingsGeneralWidgetUpdate = settingsGeneralWidgetUpdate;
    this.settingsGeneralWidgetUpdateSubtitle = settingsGeneralWidgetUpdateSubtitle;
    this.settingsReset = settingsReset;
  }

  @NonNull
  public static ActivityWearPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWearPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWearPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWearPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // attachToRoot decides whether the new view is added to root. The cast assumes that the
    // binding DataBindingUtil returns for this layout id extends this class.
    return (ActivityWearPreferencesBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_wear_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWearPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      DataBindingComponent component) {
    // The view is inflated with no parent and is not attached, so the caller must add getRoot() to
    // a hierarchy itself.
    return (ActivityWearPreferencesBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_wear_preferences, null, false, component);
  }

  public static ActivityWearPreferencesBinding bind(@NonNull View view,
      DataBindingComponent component) {
    // This wraps an existing view instead of inflating a new one, and the binding type is looked
    // up by this layout id.
    return (ActivityWearPreferencesBinding)bind(component, view, R.layout.activity_wear_preferences);
  }
}
