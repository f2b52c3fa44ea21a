/*
 * Holds the seven views of the blur_live_prefs layout as final fields and provides static inflate
 * and bind factories for it. Each factory ends in DataBindingUtil or ViewDataBinding.bind with
 * R.layout.blur_live_prefs and casts the result to this type. The overloads that take no
 * DataBindingComponent use DataBindingUtil.getDefaultComponent(). BlurLivePrefsBindingImpl and
 * BlurLivePrefsBindingSw600dpImpl are the subclasses that fill the fields.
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

public abstract class BlurLivePrefsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout settingsGeneralBlur;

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
   * settingsGeneralBlur comes first in this parameter list, and both subclasses rely on this exact
   * order when they pass in entries from their bindings array.
   */
  protected BlurLivePrefsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout settingsGeneralBlur, LinearLayout settingsGeneralRefresh,
      LinearLayout settingsGeneralWidgetCategory,
      TextView settingsGeneralWidgetCategorySubtitle, LinearLayout settingsGeneralWidgetUpdate,
      TextView settingsGeneralWidgetUpdateSubtitle, LinearLayout settingsReset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsGeneralBlur = settingsGeneralBlur;
    this.settingsGeneralRefresh = settingsGeneralRefresh;
    this.settingsGeneralWidgetCategory = settingsGeneralWidgetCategory;
    this.settingsGeneralWidgetCategorySubtitle = settingsGeneralWidgetCategorySubtitle;
    this.settingsGeneralWidgetUpdate = settingsGeneralWidgetUpdate;
    this.settingsGeneralWidgetUpdateSubtitle = settingsGeneralWidgetUpdateSubtitle;
    this.settingsReset = settingsReset;
  }

  @NonNull
  public static BlurLivePrefsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlurLivePrefsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static BlurLivePrefsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlurLivePrefsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // attachToRoot decides whether the new view joins root. The cast holds only if the binding
    // registered for this layout id extends this class.
    return (BlurLivePrefsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.blur_live_prefs, root, attachToRoot, component);
  }

  @NonNull
  public static BlurLivePrefsBinding inflate(@NonNull LayoutInflater inflater,
      DataBindingComponent component) {
    // The view is inflated detached, so the caller takes it from getRoot() and places it in a
    // hierarchy.
    return (BlurLivePrefsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.blur_live_prefs, null, false, component);
  }

  public static BlurLivePrefsBinding bind(@NonNull View view, DataBindingComponent component) {
    // This attaches to an existing view instead of inflating one, and the binding is looked up by
    // this layout id.
    return (BlurLivePrefsBinding)bind(component, view, R.layout.blur_live_prefs);
  }
}
