/*
 * Holds the typed view fields shared by the layout variants of activity_setwallp_result.
 * ActivitySetwallpResultBindingImpl and ActivitySetwallpResultBindingLandImpl find the views and
 * pass them to the protected constructor. The static inflate and bind methods hand the layout id
 * to DataBindingUtil or ViewDataBinding, which return the binding built for the variant that was
 * inflated. Callers must allow appbarLayout to be null, because the Impl variant passes null for
 * it.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout;

public abstract class ActivitySetwallpResultBinding extends ViewDataBinding {
    public final AdView adView;
    public final AppBarLayout appbarLayout;
    public final ConstraintLayout constraintLayout;
    public final FakeStatusBarFrameLayout contentLayout;
    public final View fakeStatusBar;
    public final ImageView preview;
    public final Button shareWallpResult;
    public final Toolbar toolbar;

    /**
     * Only stores the references it is given. localFieldCount goes to ViewDataBinding, and both
     * subclasses pass 0 because nothing in these layouts is observed.
     */
    protected ActivitySetwallpResultBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AdView adView, AppBarLayout appbarLayout, ConstraintLayout constraintLayout, FakeStatusBarFrameLayout contentLayout, View fakeStatusBar, ImageView preview, Button shareWallpResult, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.appbarLayout = appbarLayout;
        this.constraintLayout = constraintLayout;
        this.contentLayout = contentLayout;
        this.fakeStatusBar = fakeStatusBar;
        this.preview = preview;
        this.shareWallpResult = shareWallpResult;
        this.toolbar = toolbar;
    }
    /**
     * Overloads without a DataBindingComponent use DataBindingUtil's default component and forward
     * to the matching overload.
     */
    public static ActivitySetwallpResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpResultBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetwallpResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySetwallpResultBinding)DataBindingUtil.<ActivitySetwallpResultBinding>inflate(inflater, R.layout.activity_setwallp_result, root, attachToRoot, bindingComponent);
    }
    public static ActivitySetwallpResultBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, which is the same as the four-argument form
        // with root null and attachToRoot false.
        return (ActivitySetwallpResultBinding)DataBindingUtil.<ActivitySetwallpResultBinding>inflate(inflater, R.layout.activity_setwallp_result, null, false, bindingComponent);
    }
    public static ActivitySetwallpResultBinding bind(View view, DataBindingComponent bindingComponent) {
        // Wraps a view tree already inflated from activity_setwallp_result instead of inflating a
        // new one.
        return (ActivitySetwallpResultBinding)bind(bindingComponent, view, R.layout.activity_setwallp_result);
    }
}
