/*
 * Gives the set-wallpaper screen typed references to its app bar, toolbar, crop view, tab layout
 * and pager, without any data expressions. The public constructor maps the tree into a 6-slot
 * array with the root ConstraintLayout at slot 0. The private constructor casts the other five
 * slots into the base class in that class's parameter order. A lock-guarded dirty flag is set by
 * invalidateAll and cleared by executeBindings.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.taltefen.hdwallpapers.R;

public class ActivitySetwallpaperBindingImpl extends ActivitySetwallpaperBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 follow this put order, which differs from the base constructor's argument
        // order used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbarLayout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.cropImageView, 3);
        sViewsWithIds.put(R.id.tabLayout, 4);
        sViewsWithIds.put(R.id.pager, 5);
    }
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ActivitySetwallpaperBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 6 is the root slot plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySetwallpaperBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are reordered to match the base constructor rather than slot numbers:
        // cropImageView (slot 3) goes second and toolbar (slot 2) goes last. A type mismatch in
        // any slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (com.edmodo.cropper.CropImageView) bindings[3]
            , (android.support.v4.view.ViewPager) bindings[5]
            , (android.support.design.widget.TabLayout) bindings[4]
            , (android.support.v7.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's layout marker tag after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Flags the binding dirty and schedules a pass that only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variables are declared for this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so executing bindings just resets the flag that
            // hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }

    /**
     * The initializer's all-ones value is replaced by 1 when the constructor body calls
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
