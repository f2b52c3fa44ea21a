/*
 * Binds the empty-view layout: a root ConstraintLayout with an image and a text view, exposed as
 * public final fields. The constructor maps three slots and assigns them directly. The static
 * inflate overloads create the binding by inflating the layout resource, and bind wraps a view
 * that is already inflated after checking its marker tag. The layout has no data expressions, so
 * the lock-guarded dirty flag is the only binding state.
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

public class EmptyViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the image and text ids to slots 1 and 2; the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emptyViewImage, 1);
        sViewsWithIds.put(R.id.emptyViewText, 2);
    }
    @NonNull
    public final android.widget.ImageView emptyViewImage;
    @NonNull
    public final android.support.constraint.ConstraintLayout emptyViewRoot;
    @NonNull
    public final android.widget.TextView emptyViewText;

    public EmptyViewBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Calls the base constructor with 0 observable fields before mapping, because the fields
        // below are assigned from the mapped array.
        super(bindingComponent, root, 0);
        // The array size 3 covers the root slot plus the two mapped ids; a missing id leaves its
        // field null.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyViewImage = (android.widget.ImageView) bindings[1];
        this.emptyViewRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the marker tag. After construction, bind on the same view fails its tag check
        // because getTag returns null.
        this.emptyViewRoot.setTag(null);
        this.emptyViewText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Sets the dirty flag and schedules a first pass, which has nothing to evaluate.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so a pass only clears the flag.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts as all ones until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id; the cast assumes that
        // R.layout.empty_view maps to this class.
        return (EmptyViewBinding)DataBindingUtil.inflate(inflater, R.layout.empty_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component and inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent and false mean the view is not attached, and the parent's layout params
        // are not applied to it.
        return (EmptyViewBinding)DataBindingUtil.inflate(inflater, R.layout.empty_view, null, false, bindingComponent);
    }
    @NonNull
    public static EmptyViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EmptyViewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view that still carries the root marker of this layout. A null tag or
        // another layout's tag, including a view already bound here, throws RuntimeException, and
        // the message shows the actual tag, for example "null".
        if (!"layout/empty_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EmptyViewBinding(bindingComponent, view);
    }
}
