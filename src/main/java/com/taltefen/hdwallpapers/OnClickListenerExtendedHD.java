/*
 * Extends the view click listener with a callback saying whether a load succeeded.
 */
package com.taltefen.hdwallpapers;

import android.view.View;

public interface OnClickListenerExtendedHD extends View.OnClickListener{
    void OnLoadCompleted(boolean success);
}
