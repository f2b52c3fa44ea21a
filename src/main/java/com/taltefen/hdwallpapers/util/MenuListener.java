/*
 * Single-method callback through which an implementer receives an int menu value.
 */
package com.taltefen.hdwallpapers.util;

public interface MenuListener {
    public void onMenuNeeded(int menu);
}
