package com.taltefen.hdwallpapers.render;

/** The grey amount setting changed; posted on the EventBus for the live wallpaper. */
public class GreyAmountChangedEvent {
}
