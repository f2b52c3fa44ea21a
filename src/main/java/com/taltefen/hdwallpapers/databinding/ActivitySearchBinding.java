/*
 * Gives typed access to the views of the activity_search layout and drives its one nested binding,
 * the included recycle_photo_grid layout. The constructor walks the view tree once through
 * mapBindings into a nine-slot array. The indexes of that array are fixed by sIncludes and
 * sViewsWithIds, and the constructor casts each slot into a final field. A single long of dirty
 * bits, read and written only while synchronized on this, records pending work: invalidateAll sets
 * it, onFieldChange adds to it when the nested binding changes, and executeBindings clears it
 * before passing the rebind on. The static inflate and bind methods are the entry points, and bind
 * refuses any view whose tag does not match this layout.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout;

public class ActivitySearchBinding extends ViewDataBinding {
    /**
     * Nine slots, the same count passed to mapBindings. Slot 0 is the root, slots 1 and 2 belong
     * to the include, and slots 3 to 8 go to views with ids.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The recycle_photo_grid layout sits inside the view in slot 1 (contentLayout), and its
        // binding is stored in slot 2.
        sIncludes.setIncludes(1, new String[]{"recycle_photo_grid"}, new int[]{2}, new int[]{R.layout.recycle_photo_grid});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbarLayout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.searchView, 5);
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
    public final SearchView searchView;
    public final View snackbarHelper;
    public final Toolbar toolbar;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces the value with 2.
     */
    private long mDirtyFlags = -1L;

    public ActivitySearchBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which is the case handled in onFieldChange.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[8];
        this.appbarLayout = (AppBarLayout) bindings[3];
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.contentLayout = (FakeStatusBarFrameLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.fakeStatusBar = (View) bindings[6];
        // Slot 2 holds a binding object, not a view, because the include was registered for that
        // slot.
        this.recyclePhotoGridLayout = (RecyclePhotoGridBinding) bindings[2];
        this.searchView = (SearchView) bindings[5];
        this.snackbarHelper = (View) bindings[7];
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so the nested grid gets
        // bound too.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 (value 2) means a full rebind; bit 0 is left for changes reported by the
            // nested binding.
            this.mDirtyFlags = 2L;
        }

        // The nested binding keeps its own flags, so it must be invalidated separately.
        this.recyclePhotoGridLayout.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the nested binding counts as pending here. For example, if the own flags
        // are 0 but the grid is dirty, this returns true.
        return this.recyclePhotoGridLayout.hasPendingBindings();
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // The layout declares no variables, so every id is rejected with false.
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch(localFieldId) {
            case 0:
                changed = this.onChangeRecyclePhoto((RecyclePhotoGridBinding)object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * Only fieldId 0 from the nested binding sets bit 0 and reports a change; any other id is
     * ignored.
     */
    private boolean onChangeRecyclePhoto(RecyclePhotoGridBinding RecyclePhotoGridLayout, int fieldId) {
        boolean changed;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                changed = true;
                break;
            default:
                changed = false;
        }

        return changed;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // Reading and zeroing the flags under the lock means a change flagged after this point
            // sets fresh bits for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // This binding has no expressions of its own; its only work is to flush the nested grid.
        this.recyclePhotoGridLayout.executePendingBindings();
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySearchBinding)DataBindingUtil.inflate(inflater, R.layout.activity_search, root, attachToRoot, bindingComponent);
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_search, (ViewGroup)null, false), bindingComponent);
    }

    public static ActivitySearchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of a view inflated from activity_search carries this tag. Any other view,
        // including one with no tag, ends in a RuntimeException that names the tag it found.
        if (!"layout/activity_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivitySearchBinding(bindingComponent, view);
        }
    }
}
