/*
 * Gives typed access to the views of the recycler_photo_item layout. The constructor maps the view
 * tree into a five-slot array and casts each slot into a field: slot 0 is the root frame and slots
 * 1 to 4 are the views keyed in sViewsWithIds. The static inflate overloads inflate through
 * DataBindingUtil and cast the result to this type. bind wraps a view that is already inflated,
 * but only after checking its tag. The layout has no variables, so the dirty flag only records
 * whether a rebind is pending, and executeBindings just clears it.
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

public class RecyclerPhotoItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each number is a slot in the array that mapBindings fills, and it must match the index
        // the constructor reads, so tb lands in bindings[1] and rating in bindings[4].
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.ratingbar, 2);
        sViewsWithIds.put(R.id.like, 3);
        sViewsWithIds.put(R.id.rating, 4);
    }
    @NonNull
    public final android.widget.ImageView like;
    @NonNull
    public final android.widget.TextView rating;
    @NonNull
    public final android.widget.FrameLayout ratingbar;
    @NonNull
    public final com.taltefen.hdwallpapers.view.SquaredImageView tb;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * The 0 passed to super is the count of observable local fields; there are none for the
     * binding to watch.
     */
    public RecyclerPhotoItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 5 is the array size: the root plus the four views with ids. An id mapped to slot 5
        // or above would not fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.like = (android.widget.ImageView) bindings[3];
        this.rating = (android.widget.TextView) bindings[4];
        this.ratingbar = (android.widget.FrameLayout) bindings[2];
        this.tb = (com.taltefen.hdwallpapers.view.SquaredImageView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag once the tree is mapped; setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used, because there are no variables or fields that could set
                // other bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every variable id is refused with false.
     */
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
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll lowers it to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static RecyclerPhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent registered through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclerPhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (RecyclerPhotoItemBinding)DataBindingUtil.inflate(inflater, R.layout.recycler_photo_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RecyclerPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclerPhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the view comes back detached from
        // any parent.
        return (RecyclerPhotoItemBinding)DataBindingUtil.inflate(inflater, R.layout.recycler_photo_item, null, false, bindingComponent);
    }
    @NonNull
    public static RecyclerPhotoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RecyclerPhotoItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout. A view with a null tag also fails,
        // because equals(null) is false, and the exception message then shows "null".
        if (!"layout/recycler_photo_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecyclerPhotoItemBinding(bindingComponent, view);
    }
}
