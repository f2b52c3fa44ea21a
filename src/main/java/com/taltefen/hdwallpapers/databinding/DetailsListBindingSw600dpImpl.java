/*
 * Binds the sw600dp variant of the details list layout to DetailsListBinding. mapBindings walks
 * the root using the static slot table and returns 14 views, slot 0 plus one slot per identified
 * view. The private constructor then casts them into the base fields in the order the base
 * expects. Because the layout has no variables or observed fields, the rebind methods only set,
 * test and clear mDirtyFlags, always under the instance lock.
 */
package com.taltefen.hdwallpapers.databinding;

import android.view.View;

import com.taltefen.hdwallpapers.R;

public class DetailsListBindingSw600dpImpl extends DetailsListBinding  {

    /**
     * Every bit set keeps the binding dirty until executeBindings runs; the constructor's
     * invalidateAll lowers it to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Uses the same slots as the landscape table: details_fsize at 10 and details_resolution at
     * 11, read back as the second and fourth view arguments of the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.holder2, 1);
        sViewsWithIds.put(R.id.toolboxHoriz, 2);
        sViewsWithIds.put(R.id.errorWallp, 3);
        sViewsWithIds.put(R.id.setWallp, 4);
        sViewsWithIds.put(R.id.saveWallp, 5);
        sViewsWithIds.put(R.id.fab, 6);
        sViewsWithIds.put(R.id.holder3, 7);
        sViewsWithIds.put(R.id.downloads, 8);
        sViewsWithIds.put(R.id.details_categories, 9);
        sViewsWithIds.put(R.id.details_fsize, 10);
        sViewsWithIds.put(R.id.details_resolution, 11);
        sViewsWithIds.put(R.id.license, 12);
        sViewsWithIds.put(R.id.details_license, 13);
    }

    public DetailsListBindingSw600dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 slots cover the 13 identified views in slots 1 to 13 and slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DetailsListBindingSw600dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.support.design.widget.FloatingActionButton) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.support.v4.widget.NestedScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.toolbox.setTag(null);
        setRootTag(root);
        // Schedules the first pass; until it runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, as nothing else in the layout needs tracking.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a requested pass has not yet cleared them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Declines every id with false because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flag swap happens under the lock so a concurrent invalidateAll is not lost;
            // nothing is bound after the flags are cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
