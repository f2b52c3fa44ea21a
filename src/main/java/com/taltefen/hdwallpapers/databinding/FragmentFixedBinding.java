/*
 * Holds the six views of the fragment_fixed layout, three ImageViews each paired with a TextView,
 * as final fields. Static inflate and bind overloads produce the binding. The short overloads
 * supply DataBindingUtil's default component and forward to the full ones. The full ones pass the
 * fragment_fixed layout id to DataBindingUtil or to the base bind and cast the result to this
 * type. The constructor only stores the views the concrete binding found.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

public abstract class FragmentFixedBinding extends ViewDataBinding {

    @NonNull
    public final ImageView entire;

    @NonNull
    public final TextView entireText;

    @NonNull
    public final ImageView free;

    @NonNull
    public final TextView freeText;

    @NonNull
    public final ImageView standart;

    @NonNull
    public final TextView standartText;

    /**
     * Passes localFieldCount to ViewDataBinding and keeps each view argument in the field of the
     * same name, pairing entire, free and standart with their texts.
     */
    protected FragmentFixedBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView entire
        , TextView entireText
        , ImageView free
        , TextView freeText
        , ImageView standart
        , TextView standartText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.entire = entire;
        this.entireText = entireText;
        this.free = free;
        this.freeText = freeText;
        this.standart = standart;
        this.standartText = standartText;
    }

    @NonNull
    public static FragmentFixedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Substitutes the default component, which may be null if none was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFixedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates a detached view tree by way of the component overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFixedBinding bind(@NonNull View view) {
        // Binds a view already inflated from fragment_fixed, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFixedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated views are added to root; the returned binding covers
        // the inflated layout either way.
        return (FragmentFixedBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_fixed, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentFixedBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent and false mean the views are created detached, with no layout params from
        // a parent.
        return (FragmentFixedBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_fixed, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentFixedBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view passed in must come from the fragment_fixed layout, since that id selects the
        // binding.
        return (FragmentFixedBinding)bind(bindingComponent, view, R.layout.fragment_fixed);
    }
}
