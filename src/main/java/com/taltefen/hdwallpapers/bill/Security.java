package com.taltefen.hdwallpapers.bill;

/** Holds part of the store's public key; no key is set in this build. */
public class Security {
    private Security() {
    }

    public static String IsItHere() {
        return null;
    }
}
