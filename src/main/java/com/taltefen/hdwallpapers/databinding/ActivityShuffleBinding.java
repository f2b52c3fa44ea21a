/*
 * Gives typed access to the views of activity_shuffle and drives the recycle_photo_grid layout
 * included inside the SwipeRefreshLayout. The constructor maps nine slots once through mapBindings
 * and casts each into a final field; slot 2 is the nested binding. mDirtyFlags is read and written
 * only while synchronized on this. It uses bit 1 for invalidateAll and bit 0 for a change reported
 * by the nested binding, and executeBindings clears both before flushing the nested binding. The
 * entry points are the static inflate and bind methods, and bind accepts only a root tagged for
 * this layout.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout;

public class ActivityShuffleBinding extends ViewDataBinding {
    /**
     * Nine slots: slot 0 is the root, slot 1 is swipeRefreshLayout, slot 2 is the include, and ids
     * fill slots 3 to 8.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits in slot 1, the SwipeRefreshLayout, and its binding fills slot 2.
        sIncludes.setIncludes(1, new String[]{"recycle_photo_grid"}, new int[]{2}, new int[]{R.layout.recycle_photo_grid});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentLayout, 3);
        sViewsWithIds.put(R.id.appbarLayout, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.fakeStatusBar, 6);
        sViewsWithIds.put(R.id.snackbarHelper, 7);
        sViewsWithIds.put(R.id.adView, 8);
    }

    public final AdView adView;
    public final AppBarLayout appbarLayout;
    public final ConstraintLayout constraintLayout;
    public final FakeStatusBarFrameLayout contentLayout;
    public final View fakeStatusBar;
    public final RecyclePhotoGridBinding recyclePhotoGridLayout;
    public final View snackbarHelper;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbar;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 2.
     */
    private long mDirtyFlags = -1L;

    public ActivityShuffleBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which is the included grid binding.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[8];
        this.appbarLayout = (AppBarLayout) bindings[4];
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.contentLayout = (FakeStatusBarFrameLayout) bindings[3];
        this.fakeStatusBar = (View) bindings[6];
        this.recyclePhotoGridLayout = (RecyclePhotoGridBinding) bindings[2];
        this.snackbarHelper = (View) bindings[7];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[1];
        this.swipeRefreshLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 marks a full rebind; bit 0 is kept for changes in the nested binding.
            this.mDirtyFlags = 2L;
        }
        // The grid tracks its own flags, so it is invalidated too, before the rebind request for
        // this binding.
        this.recyclePhotoGridLayout.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // For example, own flags of 0 while the grid still has work gives true.
        if (this.recyclePhotoGridLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // activity_shuffle declares no variables, so every id returns false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the included grid; any other id reports no change.
                return onChangeRecyclePhoto((RecyclePhotoGridBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeRecyclePhoto(RecyclePhotoGridBinding RecyclePhotoGridLayout, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Bit 0 records that the grid changed, and OR keeps bit 1 if a full rebind is
                    // already pending. Only fieldId 0 counts.
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        // The flags are swapped to 0 under the lock, so changes flagged later start a new set of
        // bits.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The only work here is to run the grid's pending bindings.
        this.recyclePhotoGridLayout.executePendingBindings();
    }

    public static ActivityShuffleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityShuffleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityShuffleBinding) DataBindingUtil.inflate(inflater, R.layout.activity_shuffle, root, attachToRoot, bindingComponent);
    }

    public static ActivityShuffleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityShuffleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.activity_shuffle, null, false), bindingComponent);
    }

    public static ActivityShuffleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityShuffleBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root inflated from activity_shuffle carries this tag. For any other tag, or none, a
        // RuntimeException quoting the found tag is thrown.
        if ("layout/activity_shuffle_0".equals(view.getTag())) {
            return new ActivityShuffleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
