/*
 * Binds the recycle_photo_grid layout: a FrameLayout root holding a RecyclerView, a ProgressBar
 * and an included empty_view, all exposed as public fields. One mapBindings pass fills four slots:
 * the root at 0, the two id-mapped views at 1 and 2, and the include's EmptyViewBinding at 3. The
 * static tables and the constructor's casts must agree on those indices. The include's binding
 * follows this one through invalidateAll, hasPendingBindings and executeBindings, and static
 * inflate and bind factories build or wrap the layout through DataBindingUtil.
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

public class RecyclePhotoGridBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 4, the same count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"empty_view"},
            new int[] {3},
            new int[] {R.layout.empty_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        // Indices 1 and 2 here, plus the include at 3 and the root at 0, account for all four
        // slots.
        sViewsWithIds.put(R.id.additionalLoading, 2);
    }
    @NonNull
    public final android.widget.ProgressBar additionalLoading;
    @NonNull
    public final com.taltefen.hdwallpapers.databinding.EmptyViewBinding emptyViewLayout;
    @NonNull
    public final android.widget.FrameLayout recyclePhotoGrid;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    public RecyclePhotoGridBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One local field slot is declared, and the invalidate-all marker below is 0x2, not 0x1.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.additionalLoading = (android.widget.ProgressBar) bindings[2];
        this.emptyViewLayout = (com.taltefen.hdwallpapers.databinding.EmptyViewBinding) bindings[3];
        this.recyclePhotoGrid = (android.widget.FrameLayout) bindings[0];
        // Only the root's plain tag is cleared, just before setRootTag attaches the binding.
        this.recyclePhotoGrid.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated with this one, so both rebind on the next pass.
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
        // Pending work in the include alone is enough to report true.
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
        // Executes the include's pending bindings now, in this pass, instead of leaving them to
        // its own scheduled rebind.
        this.emptyViewLayout.executePendingBindings();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static RecyclePhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclePhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (RecyclePhotoGridBinding)DataBindingUtil.inflate(inflater, R.layout.recycle_photo_grid, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RecyclePhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclePhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Detached inflation: with no parent and attachToRoot false, the returned root is not
        // added to any view group.
        return (RecyclePhotoGridBinding)DataBindingUtil.inflate(inflater, R.layout.recycle_photo_grid, null, false, bindingComponent);
    }
    @NonNull
    public static RecyclePhotoGridBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclePhotoGridBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or a null one, throws before a binding is built; the message appends the
        // tag, for example "view tag isn't correct on view:null".
        if (!"layout/recycle_photo_grid_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecyclePhotoGridBinding(bindingComponent, view);
    }
}
