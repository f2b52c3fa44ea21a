/*
 * Binds the detail_activity_constraint layout. The constructor maps fourteen slots, casts them
 * into public view fields and wraps the included details_list as the nested DetailsListBinding
 * named list. That nested binding is handled as local field 0, so a change it reports sets a dirty
 * bit here. invalidateAll, hasPendingBindings and executeBindings each forward to list, so both
 * layouts rebind in one pass. Static factories build the binding, and the path that inflates
 * without a parent checks the root's layout tag before construction.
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

public class DetailActivityConstraintBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The fourteen slots are: 0 for the root ConstraintLayout, 1 for the inner
        // ConstraintLayout that hosts the include, 2 for the included binding, and 3 to 13 for the
        // views with ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Registers an include under parent slot 1. Its binding lands in slot 2 and is built from
        // R.layout.details_list, so bindings[2] arrives as a DetailsListBinding rather than a
        // View.
        sIncludes.setIncludes(1, 
            new String[] {"details_list"},
            new int[] {2},
            new int[] {R.layout.details_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transitionView, 3);
        sViewsWithIds.put(R.id.contentLayout, 4);
        sViewsWithIds.put(R.id.elasticContainer, 5);
        sViewsWithIds.put(R.id.viewer, 6);
        sViewsWithIds.put(R.id.loadTouchImageView, 7);
        sViewsWithIds.put(R.id.backupView, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.fakeStatusBar, 10);
        sViewsWithIds.put(R.id.snackbarHelper, 11);
        sViewsWithIds.put(R.id.adView, 12);
        sViewsWithIds.put(R.id.bottomLine, 13);
    }
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final android.view.View backupView;
    @NonNull
    public final android.view.View bottomLine;
    @NonNull
    public final android.support.constraint.ConstraintLayout constraintLayout;
    @NonNull
    public final com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout contentLayout;
    @NonNull
    public final com.taltefen.hdwallpapers.view.ElasticDragDismissFrameLayout elasticContainer;
    @NonNull
    public final android.view.View fakeStatusBar;
    @NonNull
    public final com.taltefen.hdwallpapers.databinding.DetailsListBinding list;
    @NonNull
    public final com.taltefen.hdwallpapers.view.LoadTouchImageView loadTouchImageView;
    @NonNull
    public final android.support.constraint.ConstraintLayout secondConstraintLayout;
    @NonNull
    public final android.view.View snackbarHelper;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.view.View transitionView;
    @NonNull
    public final android.widget.FrameLayout viewer;

    public DetailActivityConstraintBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A local field count of 1 matches the single case 0 that onFieldChange routes to
        // onChangeList.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[12];
        this.backupView = (android.view.View) bindings[8];
        this.bottomLine = (android.view.View) bindings[13];
        this.constraintLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Only the two layouts without ids have their tags cleared here, and setRootTag later ties
        // root to this binding.
        this.constraintLayout.setTag(null);
        this.contentLayout = (com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout) bindings[4];
        this.elasticContainer = (com.taltefen.hdwallpapers.view.ElasticDragDismissFrameLayout) bindings[5];
        this.fakeStatusBar = (android.view.View) bindings[10];
        // This is a binding object, not a view, and its own views are reached as list.fab,
        // list.toolbox and so on.
        this.list = (com.taltefen.hdwallpapers.databinding.DetailsListBinding) bindings[2];
        this.loadTouchImageView = (com.taltefen.hdwallpapers.view.LoadTouchImageView) bindings[7];
        this.secondConstraintLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        this.secondConstraintLayout.setTag(null);
        this.snackbarHelper = (android.view.View) bindings[11];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[9];
        this.transitionView = (android.view.View) bindings[3];
        this.viewer = (android.widget.FrameLayout) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is this layout's own full-rebind flag. list is invalidated too because
                // its views are rebound by its own binding.
                mDirtyFlags = 0x2L;
        }
        list.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the included layout counts as pending here, so callers see both
        // states through one call.
        if (list.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 is handled, and any other id returns false without marking
                // anything dirty.
                return onChangeList((com.taltefen.hdwallpapers.databinding.DetailsListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeList(com.taltefen.hdwallpapers.databinding.DetailsListBinding List, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets bit 0x1 and returns true so that a rebind is requested. Any other
            // field id returns false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and zeroed under the lock, then list.executePendingBindings runs
            // outside the lock so the nested layout's views update in the same pass.
            mDirtyFlags = 0;
        }
        list.executePendingBindings();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): list
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static DetailActivityConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailActivityConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // This goes through DataBindingUtil with this layout id, which adds the new view to root
        // when attachToRoot is true.
        return (DetailActivityConstraintBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.detail_activity_constraint, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DetailActivityConstraintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailActivityConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // This skips DataBindingUtil. It inflates detached with the plain LayoutInflater and
        // constructs the binding through bind, which applies the tag check.
        return bind(inflater.inflate(R.layout.detail_activity_constraint, null, false), bindingComponent);
    }
    @NonNull
    public static DetailActivityConstraintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailActivityConstraintBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry the tag layout/detail_activity_constraint_0. A view with any other
        // tag, or with none, fails here with a RuntimeException before any field is mapped.
        if (!"layout/detail_activity_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DetailActivityConstraintBinding(bindingComponent, view);
    }
}
