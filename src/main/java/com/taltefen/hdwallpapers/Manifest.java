/*
 * Exposes the app's C2D_MESSAGE permission name as a nested string constant.
 */
package com.taltefen.hdwallpapers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taltefen.hdwallpapers.permission.C2D_MESSAGE";
    }
}
