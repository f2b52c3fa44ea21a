/*
 * Binds the activity_setwallp_result variant that has no app bar. It maps seven slots, the root
 * plus six views with ids, and hands them to the base constructor. This variant has no variables,
 * includes or observed fields. Its dirty state is therefore a single bit that invalidateAll sets
 * and executeBindings clears, and that is all a rebind does here.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout;

public class ActivitySetwallpResultBindingImpl extends ActivitySetwallpResultBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root ConstraintLayout and the ids take slots 1 to 6. The casts in the
        // private constructor must use these same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fakeStatusBar, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.preview, 3);
        sViewsWithIds.put(R.id.shareWallpResult, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.adView, 6);
    }

    public ActivitySetwallpResultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Chaining to a private constructor lets the bindings array be built once and then indexed
        // for each super argument, since no statement can run before the super call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySetwallpResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // this layout has no app bar, so appbarLayout is null
        super(bindingComponent, root, 0
            , (AdView) bindings[6]
            , null
            , (ConstraintLayout) bindings[0]
            , (FakeStatusBarFrameLayout) bindings[2]
            , (View) bindings[1]
            , (ImageView) bindings[3]
            , (Button) bindings[4]
            , (Toolbar) bindings[5]
            );
        // Clears the root's tag; setRootTag then stores this binding on the root instead.
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Value 1 is the only bit this binding uses.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, so hasPendingBindings returns false until the next
        // invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
