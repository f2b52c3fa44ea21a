package com.taltefen.hdwallpapers.bill;

/** A purchase the store reported. */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
