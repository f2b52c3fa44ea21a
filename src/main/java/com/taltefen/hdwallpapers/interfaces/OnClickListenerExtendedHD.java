/*
 * Click listener that also gets a bitmap before a load and after it, with a success flag.
 */
package com.taltefen.hdwallpapers.interfaces;

import android.graphics.Bitmap;
import android.view.View;

public interface OnClickListenerExtendedHD extends View.OnClickListener {
    void OnPreLoad(Bitmap bitmap);
    void OnLoadCompleted(boolean success, Bitmap bitmap);
}
