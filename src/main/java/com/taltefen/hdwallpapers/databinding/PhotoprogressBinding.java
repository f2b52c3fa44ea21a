/*
 * Binds the photoprogress layout, a FrameLayout root that includes empty_view, and keeps the
 * included layout's own binding in emptyViewLayout. The static IncludedLayouts table tells
 * mapBindings to place that child binding at index 1, so one scan yields both the root and the
 * nested EmptyViewBinding. Each lifecycle call is passed on to the child: invalidateAll
 * invalidates it, hasPendingBindings also asks it, and executeBindings runs its pending bindings
 * after clearing this binding's flags. Static inflate and bind methods create instances from
 * R.layout.photoprogress or from an already inflated, correctly tagged view.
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

public class PhotoprogressBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // For root index 0, the include tagged empty_view goes to slot 1 and uses
        // R.layout.empty_view; IncludedLayouts is sized 2 to cover the root and that slot.
        sIncludes.setIncludes(0,
            new String[] {"empty_view"},
            new int[] {1},
            new int[] {R.layout.empty_view});
        // Null, since the include is the only mapped element apart from the root.
        sViewsWithIds = null;
    }
    @NonNull
    public final com.taltefen.hdwallpapers.databinding.EmptyViewBinding emptyViewLayout;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public PhotoprogressBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One local field slot is declared here, and invalidateAll's marker is 0x2 rather than
        // 0x1.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.emptyViewLayout = (com.taltefen.hdwallpapers.databinding.EmptyViewBinding) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding as well, so a full refresh covers both layouts.
        this.emptyViewLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with this binding's own flags clear, the include still has to be checked; pending
        // work in either makes the answer true.
        if (this.emptyViewLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs after the flags reset, so the included binding is brought up to date in the same
        // pass.
        this.emptyViewLayout.executePendingBindings();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PhotoprogressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PhotoprogressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PhotoprogressBinding)DataBindingUtil.inflate(inflater, R.layout.photoprogress, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PhotoprogressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PhotoprogressBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated detached, with root null and attachToRoot false.
        return (PhotoprogressBinding)DataBindingUtil.inflate(inflater, R.layout.photoprogress, null, false, bindingComponent);
    }
    @NonNull
    public static PhotoprogressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PhotoprogressBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than "layout/photoprogress_0", null included, is rejected with a
        // RuntimeException that names the tag.
        if (!"layout/photoprogress_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoprogressBinding(bindingComponent, view);
    }
}
