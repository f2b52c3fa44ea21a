/*
 * Abstract binding for the widgetconfigpreference layout that exposes its five settings views as
 * public fields. A subclass constructor fills those fields from its own mapped view array. Callers
 * go through the static inflate and bind methods, which rely on DataBindingUtil or the inherited
 * bind and cast the result to this type. The concrete class that comes back therefore depends on
 * which variant of the layout was inflated. The fields are marked nullable, so callers should
 * check a view before using it.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;

/**
 * Holds only the view fields; dirty-flag handling and the root view belong to each concrete
 * subclass.
 */
public abstract class WidgetconfigpreferenceBinding extends ViewDataBinding {
    @Nullable
    public final android.widget.LinearLayout settingsGeneralWidgetCategory;
    @Nullable
    public final android.widget.TextView settingsGeneralWidgetCategorySubtitle;
    @Nullable
    public final android.widget.LinearLayout settingsGeneralWidgetUpdate;
    @Nullable
    public final android.widget.TextView settingsGeneralWidgetUpdateSubtitle;
    @Nullable
    public final android.widget.LinearLayout settingsReset;

    /**
     * Subclasses pass in views taken from their mapped arrays, in this parameter order.
     * localFieldCount goes straight to ViewDataBinding.
     */
    protected WidgetconfigpreferenceBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout settingsGeneralWidgetCategory
        , android.widget.TextView settingsGeneralWidgetCategorySubtitle
        , android.widget.LinearLayout settingsGeneralWidgetUpdate
        , android.widget.TextView settingsGeneralWidgetUpdateSubtitle
        , android.widget.LinearLayout settingsReset
    ) {
        super(bindingComponent, root, localFieldCount);
        this.settingsGeneralWidgetCategory = settingsGeneralWidgetCategory;
        this.settingsGeneralWidgetCategorySubtitle = settingsGeneralWidgetCategorySubtitle;
        this.settingsGeneralWidgetUpdate = settingsGeneralWidgetUpdate;
        this.settingsGeneralWidgetUpdateSubtitle = settingsGeneralWidgetUpdateSubtitle;
        this.settingsReset = settingsReset;
    }

    @NonNull
    public static WidgetconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WidgetconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only when the inflated binding extends this class, as both variant
        // classes here do.
        return (WidgetconfigpreferenceBinding)DataBindingUtil.inflate(inflater, R.layout.widgetconfigpreference, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static WidgetconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WidgetconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and is not attached, so the caller adds it to a
        // hierarchy itself.
        return (WidgetconfigpreferenceBinding)DataBindingUtil.inflate(inflater, R.layout.widgetconfigpreference, null, false, bindingComponent);
    }
    @NonNull
    public static WidgetconfigpreferenceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WidgetconfigpreferenceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag check and the choice of concrete class are left to the inherited static bind,
        // which is called with the layout id. The single-layout bind in RecyclerPhotoItemBinding
        // does that check itself instead.
        return (WidgetconfigpreferenceBinding)bind(bindingComponent, view, R.layout.widgetconfigpreference);
    }
}
