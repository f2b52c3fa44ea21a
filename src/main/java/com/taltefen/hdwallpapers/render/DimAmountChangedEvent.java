package com.taltefen.hdwallpapers.render;

/** The dim amount setting changed; posted on the EventBus for the live wallpaper. */
public class DimAmountChangedEvent {
}
