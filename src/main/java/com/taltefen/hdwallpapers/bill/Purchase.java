package com.taltefen.hdwallpapers.bill;

/** A purchase the store reported. */
public class Purchase {
    private String mSku;

    public String getSku() {
        return mSku;
    }
}
