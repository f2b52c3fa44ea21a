/*
 * Stand-in for Firebase JobDispatcher's driver (the library is not served here).
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public interface Driver {
    Context getContext();
}
