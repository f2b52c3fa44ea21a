/*
 * Binds the fragment_explore layout, whose only bound view is its root ViewPager, and creates
 * itself directly instead of through DataBindingUtil's lookup. The two-argument inflate and every
 * bind overload end in the bind method that checks the root's layout tag before constructing. The
 * constructor maps the single view, clears its tag and starts a rebind. With no variables or
 * observed fields, invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * mDirtyFlags under the instance lock.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;

public class FragmentExploreBinding extends ViewDataBinding  {

    /**
     * Starts fully dirty; the constructor's invalidateAll reduces it to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view besides the root is identified, so mapBindings only fills slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ViewPager viewPager;

    public FragmentExploreBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A 1-slot array: the root, which is the ViewPager.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.viewPager = (ViewPager) bindings[0];
        // Clears the layout tag once the view is mapped; bind checked that tag before reaching
        // here.
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, since nothing else in the layout is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is declined with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so nothing ever asks for a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock keeps a concurrent invalidateAll from being lost; there are no
        // expressions to apply.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // This overload goes through DataBindingUtil; the parentless overload below calls bind
        // directly.
        return (FragmentExploreBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_explore, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then runs the tag check in bind on the
        // new root.
        return bind(inflater.inflate(R.layout.fragment_explore, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry exactly the tag "layout/fragment_explore_0"; any other tag, or none,
        // throws instead of binding.
        if (!"layout/fragment_explore_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExploreBinding(bindingComponent, view);
    }
}
