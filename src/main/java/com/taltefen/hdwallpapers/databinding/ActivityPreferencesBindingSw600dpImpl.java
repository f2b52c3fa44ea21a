/*
 * Binds the same preferences base class as ActivityPreferencesBindingImpl, using the same
 * id-to-slot map, array size and constructor argument order. The public constructor maps the view
 * tree into 19 slots, with the root ScrollView at slot 0. The private constructor casts slots 1 to
 * 18 into the base class and tags the root. A single dirty-flag word, read and written under the
 * instance lock, is the only binding state; it is set by invalidateAll and cleared by
 * executeBindings.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.taltefen.hdwallpapers.R;

public class ActivityPreferencesBindingSw600dpImpl extends ActivityPreferencesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 18; a view missing from the layout leaves its slot
        // null, and that null is passed to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preference_game, 1);
        sViewsWithIds.put(R.id.settingsAboutAbout, 2);
        sViewsWithIds.put(R.id.settingsAboutFeedback, 3);
        sViewsWithIds.put(R.id.settingsAboutFriends, 4);
        sViewsWithIds.put(R.id.settingsAboutOtherApps, 5);
        sViewsWithIds.put(R.id.settingsAboutVersion, 6);
        sViewsWithIds.put(R.id.settingsAboutVideo, 7);
        sViewsWithIds.put(R.id.settingsDaydream, 8);
        sViewsWithIds.put(R.id.settingsGeneralCache, 9);
        sViewsWithIds.put(R.id.settingsGeneralNight, 10);
        sViewsWithIds.put(R.id.settingsGeneralNightSubtitle, 11);
        sViewsWithIds.put(R.id.settingsGeneralNotifications, 12);
        sViewsWithIds.put(R.id.settingsLive, 13);
        sViewsWithIds.put(R.id.settingsNotificationsState, 14);
        sViewsWithIds.put(R.id.settingsReset, 15);
        sViewsWithIds.put(R.id.settingsVersion, 16);
        sViewsWithIds.put(R.id.settingsWear, 17);
        sViewsWithIds.put(R.id.settingsWidget, 18);
    }
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public ActivityPreferencesBindingSw600dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 19 must stay above the highest slot number, 18, or a mapped view would
        // not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityPreferencesBindingSw600dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's declared parameter order. A view of the wrong
        // type under an id, such as a plain Switch in slot 14 where SwitchCompat is expected,
        // throws ClassCastException here. The 0 tells the base class that no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.support.v7.widget.SwitchCompat) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Removes the layout marker tag from the root now that mapping is done.
        this.rootScrollView.setTag(null);
        // Attaches this binding to the root view so the binding can be found from that view.
        setRootTag(root);
        // Raises the dirty flag and asks for a rebind, which only clears the flag again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, since nothing in the layout is bound to data.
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
        // No variables exist in this layout, so every variable id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A rebind has no expressions to run, so it only resets the flag; pending work is then
            // reported as none.
            mDirtyFlags = 0;
        }
    }

    /**
     * The all-ones start value is overwritten with 1 by invalidateAll in the constructor body,
     * which runs after field initializers.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
