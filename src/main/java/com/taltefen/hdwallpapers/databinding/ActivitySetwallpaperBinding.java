/*
 * Declares typed fields for the views of activity_setwallpaper: app bar, CropImageView, ViewPager,
 * TabLayout and toolbar. Subclasses locate the views and pass them to the protected constructor,
 * which only stores them. The static inflate and bind methods pass R.layout.activity_setwallpaper
 * to DataBindingUtil or ViewDataBinding, which return the binding built for that layout. Overloads
 * without a DataBindingComponent use the default one.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;
import com.taltefen.hdwallpapers.R;

public abstract class ActivitySetwallpaperBinding extends ViewDataBinding {
    public final AppBarLayout appbarLayout;
    public final CropImageView cropImageView;
    public final ViewPager pager;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;

    /**
     * localFieldCount goes to ViewDataBinding and sets how many observable fields the subclass may
     * register.
     */
    protected ActivitySetwallpaperBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appbarLayout, CropImageView cropImageView, ViewPager pager, TabLayout tabLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appbarLayout = appbarLayout;
        this.cropImageView = cropImageView;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }
    public static ActivitySetwallpaperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpaperBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpaperBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpaperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated tree is added to root; with false, root only
        // supplies the parent for inflation.
        return (ActivitySetwallpaperBinding)DataBindingUtil.<ActivitySetwallpaperBinding>inflate(inflater, R.layout.activity_setwallpaper, root, attachToRoot, bindingComponent);
    }
    public static ActivitySetwallpaperBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the tree is created unattached.
        return (ActivitySetwallpaperBinding)DataBindingUtil.<ActivitySetwallpaperBinding>inflate(inflater, R.layout.activity_setwallpaper, null, false, bindingComponent);
    }
    public static ActivitySetwallpaperBinding bind(View view, DataBindingComponent bindingComponent) {
        // Wraps a view tree already inflated from activity_setwallpaper instead of inflating a new
        // one.
        return (ActivitySetwallpaperBinding)bind(bindingComponent, view, R.layout.activity_setwallpaper);
    }
}
