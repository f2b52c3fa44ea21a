package com.taltefen.hdwallpapers.bill;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reported, by SKU. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
