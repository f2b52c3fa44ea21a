/*
 * Binds another variant of the widgetconfigpreference layout, using the same six-slot mapping as
 * WidgetconfigpreferenceBindingImpl. Slots 1 to 5 go up to the base class fields, and slot 0, the
 * root ScrollView, is kept here. The dirty flag only records whether a rebind is pending, because
 * nothing can be bound.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.taltefen.hdwallpapers.R;

public class WidgetconfigpreferenceBindingSw600dpImpl extends WidgetconfigpreferenceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number must equal the index the private constructor reads for the same view;
        // otherwise a cast to the wrong widget type fails.
        sViewsWithIds.put(R.id.settingsGeneralWidgetCategory, 1);
        sViewsWithIds.put(R.id.settingsGeneralWidgetCategorySubtitle, 2);
        sViewsWithIds.put(R.id.settingsGeneralWidgetUpdate, 3);
        sViewsWithIds.put(R.id.settingsGeneralWidgetUpdateSubtitle, 4);
        sViewsWithIds.put(R.id.settingsReset, 5);
    }
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public WidgetconfigpreferenceBindingSw600dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapped array is created inside the delegating call because no statement may run
        // before this() or super().
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetconfigpreferenceBindingSw600dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Slot 0 is the root view itself, kept here as a ScrollView.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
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
            // A nonzero flag, including the initial all-ones value, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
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
    }

    /**
     * All bits start set, so the binding counts as pending from creation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
