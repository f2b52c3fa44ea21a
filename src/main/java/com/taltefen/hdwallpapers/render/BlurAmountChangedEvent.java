package com.taltefen.hdwallpapers.render;

/** The blur amount setting changed; posted on the EventBus for the live wallpaper. */
public class BlurAmountChangedEvent {
}
