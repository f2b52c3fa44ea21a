/*
 * Stand-in for a Wear asset (Play services are not rebuilt here): the bytes it carries.
 */
package com.google.android.gms.wearable;

public class Asset {
    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data.clone());
    }
}
