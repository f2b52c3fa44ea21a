/*
 * Binds the dim and blur settings layout: the root scroll view and five controls with ids are
 * mapped into typed fields at construction. The layout has no variables and no includes, so a
 * binding pass only clears the dirty flags and writes nothing to the views. The static inflate and
 * bind methods are the ways to get an instance.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;

public class ActivityDimBlurBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 hold the controls found by id; slot 0 is the root.
        sViewsWithIds.put(R.id.blurHolder, 1);
        sViewsWithIds.put(R.id.blurSeekbar, 2);
        sViewsWithIds.put(R.id.dimSeekbar, 3);
        sViewsWithIds.put(R.id.greySeekbar, 4);
        sViewsWithIds.put(R.id.lockscreenCheckbox, 5);
    }
    @NonNull
    public final android.widget.LinearLayout blurHolder;
    @NonNull
    public final android.widget.SeekBar blurSeekbar;
    @NonNull
    public final android.widget.SeekBar dimSeekbar;
    @NonNull
    public final android.widget.SeekBar greySeekbar;
    @NonNull
    public final android.widget.CheckBox lockscreenCheckbox;
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityDimBlurBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, so nothing observable is tracked.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.blurHolder = (android.widget.LinearLayout) bindings[1];
        this.blurSeekbar = (android.widget.SeekBar) bindings[2];
        this.dimSeekbar = (android.widget.SeekBar) bindings[3];
        this.greySeekbar = (android.widget.SeekBar) bindings[4];
        this.lockscreenCheckbox = (android.widget.CheckBox) bindings[5];
        // The root ScrollView stays private, and callers reach it through getRoot().
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit covers the whole binding.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass; no view is written.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits stay set until the first pass clears them.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityDimBlurBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDimBlurBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a root, attachToRoot follows LayoutInflater's rule: true adds the inflated view to
        // root.
        return (ActivityDimBlurBinding)DataBindingUtil.inflate(inflater, R.layout.activity_dim_blur, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityDimBlurBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDimBlurBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityDimBlurBinding)DataBindingUtil.inflate(inflater, R.layout.activity_dim_blur, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityDimBlurBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDimBlurBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from activity_dim_blur, and the exception reports the tag
        // that was found.
        if (!"layout/activity_dim_blur_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDimBlurBinding(bindingComponent, view);
    }
}
