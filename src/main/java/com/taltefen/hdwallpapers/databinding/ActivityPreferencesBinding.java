/*
 * Provides an abstract binding base for the preferences layout. It holds typed references to the
 * settings rows, the about rows, the version text, the night-mode subtitle and the notifications
 * switch, and the protected constructor sets each of them once. Every field may be null, so
 * callers check a view before using it. The static inflate and bind methods return this base type
 * and leave the choice of concrete subclass to the data-binding library.
 */
package com.taltefen.hdwallpapers.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;

public abstract class ActivityPreferencesBinding extends ViewDataBinding {
    /**
     * May be null, so callers must check before they touch it. The same holds for every field
     * below.
     */
    @Nullable
    public final android.widget.LinearLayout preferenceGame;
    @Nullable
    public final android.widget.LinearLayout settingsAboutAbout;
    @Nullable
    public final android.widget.LinearLayout settingsAboutFeedback;
    @Nullable
    public final android.widget.LinearLayout settingsAboutFriends;
    @Nullable
    public final android.widget.LinearLayout settingsAboutOtherApps;
    /**
     * This is a TextView rather than a row, unlike its neighbours; the night subtitle is also a
     * TextView.
     */
    @Nullable
    public final android.widget.TextView settingsAboutVersion;
    @Nullable
    public final android.widget.LinearLayout settingsAboutVideo;
    @Nullable
    public final android.widget.LinearLayout settingsDaydream;
    @Nullable
    public final android.widget.LinearLayout settingsGeneralCache;
    @Nullable
    public final android.widget.LinearLayout settingsGeneralNight;
    @Nullable
    public final android.widget.TextView settingsGeneralNightSubtitle;
    @Nullable
    public final android.widget.LinearLayout settingsGeneralNotifications;
    @Nullable
    public final android.widget.LinearLayout settingsLive;
    /**
     * The notifications on/off switch, the only SwitchCompat here.
     */
    @Nullable
    public final android.support.v7.widget.SwitchCompat settingsNotificationsState;
    @Nullable
    public final android.widget.LinearLayout settingsReset;
    @Nullable
    public final android.widget.LinearLayout settingsVersion;
    @Nullable
    public final android.widget.LinearLayout settingsWear;
    @Nullable
    public final android.widget.LinearLayout settingsWidget;

    /**
     * Subclasses pass the views in the same order as the parameters. Swapping two parameters of
     * the same type would bind the wrong row without any error.
     */
    protected ActivityPreferencesBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout preferenceGame
        , android.widget.LinearLayout settingsAboutAbout
        , android.widget.LinearLayout settingsAboutFeedback
        , android.widget.LinearLayout settingsAboutFriends
        , android.widget.LinearLayout settingsAboutOtherApps
        , android.widget.TextView settingsAboutVersion
        , android.widget.LinearLayout settingsAboutVideo
        , android.widget.LinearLayout settingsDaydream
        , android.widget.LinearLayout settingsGeneralCache
        , android.widget.LinearLayout settingsGeneralNight
        , android.widget.TextView settingsGeneralNightSubtitle
        , android.widget.LinearLayout settingsGeneralNotifications
        , android.widget.LinearLayout settingsLive
        , android.support.v7.widget.SwitchCompat settingsNotificationsState
        , android.widget.LinearLayout settingsReset
        , android.widget.LinearLayout settingsVersion
        , android.widget.LinearLayout settingsWear
        , android.widget.LinearLayout settingsWidget
    ) {
        // localFieldCount is passed unchanged to the base class, which sizes its field observers
        // from it.
        super(bindingComponent, root, localFieldCount);
        // Each field is final, so it is set once here and never rebound.
        this.preferenceGame = preferenceGame;
        this.settingsAboutAbout = settingsAboutAbout;
        this.settingsAboutFeedback = settingsAboutFeedback;
        this.settingsAboutFriends = settingsAboutFriends;
        this.settingsAboutOtherApps = settingsAboutOtherApps;
        this.settingsAboutVersion = settingsAboutVersion;
        this.settingsAboutVideo = settingsAboutVideo;
        this.settingsDaydream = settingsDaydream;
        this.settingsGeneralCache = settingsGeneralCache;
        this.settingsGeneralNight = settingsGeneralNight;
        this.settingsGeneralNightSubtitle = settingsGeneralNightSubtitle;
        this.settingsGeneralNotifications = settingsGeneralNotifications;
        this.settingsLive = settingsLive;
        this.settingsNotificationsState = settingsNotificationsState;
        this.settingsReset = settingsReset;
        this.settingsVersion = settingsVersion;
        this.settingsWear = settingsWear;
        this.settingsWidget = settingsWidget;
    }

    @NonNull
    public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the concrete binding for the inflated layout and returns it under
        // this base type.
        return (ActivityPreferencesBinding)DataBindingUtil.inflate(inflater, R.layout.activity_preferences, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the view is not attached anywhere.
        return (ActivityPreferencesBinding)DataBindingUtil.inflate(inflater, R.layout.activity_preferences, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityPreferencesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPreferencesBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to the base class's bind with the layout id to obtain the subclass. Unlike the
        // other bindings, this method does no tag check of its own.
        return (ActivityPreferencesBinding)bind(bindingComponent, view, R.layout.activity_preferences);
    }
}
