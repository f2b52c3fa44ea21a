/*
 * Holds the views of the livewallpconfigpreference layout, three LinearLayouts and two subtitle
 * TextViews, as final fields, and offers static ways to inflate the layout or bind an existing
 * view to it. Every short inflate or bind overload supplies DataBindingUtil's default component
 * and calls a full one. The full ones pass the livewallpconfigpreference layout id to
 * DataBindingUtil or to the base bind and cast the result to this type. The protected constructor
 * is filled by the concrete binding with the views it located.
 */
package com.taltefen.hdwallpapers.databinding;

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

public abstract class LivewallpconfigpreferenceBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout settingsGeneralWidgetCategory;

    @NonNull
    public final TextView settingsGeneralWidgetCategorySubtitle;

    @NonNull
    public final LinearLayout settingsGeneralWidgetUpdate;

    @NonNull
    public final TextView settingsGeneralWidgetUpdateSubtitle;

    @NonNull
    public final LinearLayout settingsReset;

    /**
     * localFieldCount goes to ViewDataBinding; the five views are kept in the fields of the same
     * name, unchanged.
     */
    protected LivewallpconfigpreferenceBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout settingsGeneralWidgetCategory
        , TextView settingsGeneralWidgetCategorySubtitle
        , LinearLayout settingsGeneralWidgetUpdate
        , TextView settingsGeneralWidgetUpdateSubtitle
        , LinearLayout settingsReset
    ) {
        super(bindingComponent, root, localFieldCount);
        this.settingsGeneralWidgetCategory = settingsGeneralWidgetCategory;
        this.settingsGeneralWidgetCategorySubtitle = settingsGeneralWidgetCategorySubtitle;
        this.settingsGeneralWidgetUpdate = settingsGeneralWidgetUpdate;
        this.settingsGeneralWidgetUpdateSubtitle = settingsGeneralWidgetUpdateSubtitle;
        this.settingsReset = settingsReset;
    }

    @NonNull
    public static LivewallpconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the component registered with DataBindingUtil, which is null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LivewallpconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, via the component overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LivewallpconfigpreferenceBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LivewallpconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is true the new views join root; the return value is the binding for
        // the inflated layout in either case.
        return (LivewallpconfigpreferenceBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.livewallpconfigpreference, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LivewallpconfigpreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent and false leaves the views detached and without layout
        // params from a parent.
        return (LivewallpconfigpreferenceBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.livewallpconfigpreference, null, false, bindingComponent);
    }
    @NonNull
    public static LivewallpconfigpreferenceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Relies on ViewDataBinding's protected static bind with this layout id, so the view has
        // to come from the livewallpconfigpreference layout.
        return (LivewallpconfigpreferenceBinding)bind(bindingComponent, view, R.layout.livewallpconfigpreference);
    }
}
