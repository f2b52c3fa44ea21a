/*
 * Binds the category screen's layout by mapping the inflated view tree into typed public fields:
 * one field per view with an id, plus the binding of the included photo grid. The layout declares
 * no variables, so a binding pass only clears this class's flags and passes the work on to the
 * included grid. The constructor maps the views, tags the root and invalidates everything, which
 * queues the first rebind. The static inflate and bind methods are the ways to get an instance.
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

public class ActivityCategoryBinding extends ViewDataBinding {

    /**
     * Slot 1, the content frame, includes recycle_photo_grid, and the binding for that layout is
     * stored in slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root, 1 the content frame, 2 the include, and 3 to 7 the views
        // reached by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1,
            new String[] {"recycle_photo_grid"},
            new int[] {2},
            new int[] {R.layout.recycle_photo_grid});
        // Views that are found only by their id map from resource id to their slot in the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbarLayout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.fakeStatusBar, 5);
        sViewsWithIds.put(R.id.snackbarHelper, 6);
        sViewsWithIds.put(R.id.adView, 7);
    }
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final android.support.design.widget.AppBarLayout appbarLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout constraintLayout;
    @NonNull
    public final com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout contentLayout;
    @NonNull
    public final android.view.View fakeStatusBar;
    @NonNull
    public final com.taltefen.hdwallpapers.databinding.RecyclePhotoGridBinding recyclePhotoGridLayout;
    @NonNull
    public final android.view.View snackbarHelper;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    public ActivityCategoryBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument reserves one local field slot in the base class.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[7];
        this.appbarLayout = (android.support.design.widget.AppBarLayout) bindings[3];
        this.constraintLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Views found through binding tags have those tags cleared once they are mapped.
        this.constraintLayout.setTag(null);
        this.contentLayout = (com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.fakeStatusBar = (android.view.View) bindings[5];
        this.recyclePhotoGridLayout = (com.taltefen.hdwallpapers.databinding.RecyclePhotoGridBinding) bindings[2];
        this.snackbarHelper = (android.view.View) bindings[6];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[4];
        // Tags the root with this binding so that DataBindingUtil can find it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets this binding's own dirty bit. The included grid is then invalidated as
                // well, so both are rebound.
                mDirtyFlags = 0x2L;
        }
        this.recyclePhotoGridLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included grid also counts as pending for this binding.
        if (this.recyclePhotoGridLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing of its own to bind: clearing the flags and flushing the include
            // make up the whole pass.
            mDirtyFlags = 0;
        }
        this.recyclePhotoGridLayout.executePendingBindings();
    }

    /**
     * Starts with all bits set, so the binding counts as pending until a pass clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.activity_category, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.activity_category, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view inflated from activity_category. If the root tag does not match, a
        // RuntimeException reports the tag that was found.
        if (!"layout/activity_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategoryBinding(bindingComponent, view);
    }
}
