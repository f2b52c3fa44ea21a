package com.taltefen.hdwallpapers.render;

/** A new live wallpaper image (live_bg.jpg in the cache) was written; posted on the EventBus for the live wallpaper. */
public class CurrentArtworkDownloadedEvent {
}
