/*
 * Screensaver that starts DreamActivity in a new task and finishes at once.
 */
package com.taltefen.hdwallpapers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.service.dreams.DreamService;

@SuppressLint( "NewApi" )
public class HotDream extends DreamService
{
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        setInteractive( true );
        setFullscreen( true );

        Intent intent = new Intent( HotDream.this, DreamActivity.class );
        // Required because the start comes from a service, not from an activity.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
        finish();
    }

}
