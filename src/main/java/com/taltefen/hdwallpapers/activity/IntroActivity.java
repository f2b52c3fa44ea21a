/*
 * Shows a five-page first-run introduction built on the AppIntro library, then closes itself.
 * Slides are added in display order, each with a title, a description, a preview drawable and a
 * background colour. The Skip button stays hidden on the first page and is revealed once the pager
 * moves past it. Back, Skip and Done each send one analytics event through the application's
 * Tracker. Skip and Done then close the screen, and finish() adds a fade-out.
 */
package com.taltefen.hdwallpapers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // addSlide order is the page order. Moving a call here moves that page, and also changes
        // which page hides Skip in onSlideChanged.
        addSlide(AppIntroFragment.newInstance(getResources()
                        .getString(R.string.intro_1_title),
                getResources().getString(R.string.intro_1_desc),
                R.drawable.collage_preview, Color.parseColor("#da4902")));
        addSlide(AppIntroFragment.newInstance(getResources()
                        .getString(R.string.intro_2_title),
                getResources().getString(R.string.intro_2_desc),
                R.drawable.download_preview, Color.parseColor("#dab402")));
        addSlide(AppIntroFragment.newInstance(getResources()
                        .getString(R.string.intro_3_title),
                getResources().getString(R.string.intro_3_desc),
                R.drawable.resize_preview, Color.parseColor("#02da9b")));
        addSlide(AppIntroFragment.newInstance(getResources()
                        .getString(R.string.intro_4_title),
                getResources().getString(R.string.intro_4_desc),
                R.drawable.widget_preview, Color.parseColor("#ff9a3d")));
        addSlide(AppIntroFragment.newInstance(getResources()
                        .getString(R.string.intro_5_title),
                getResources().getString(R.string.intro_5_desc),
                R.drawable.wear_for_app_preview, Color.parseColor("#da02b4")));


        // Show and Hide Skip and Done buttons
        showSkipButton(false);
        // Keeps the next/done progress button visible, so the user can always step forward or
        // finish.
        setProgressButtonEnabled(true);

        setSeparatorColor(ContextCompat.getColor(this, R.color.white_text_56));
    }

    @Override
    public void onBackPressed() {
        // The cast requires the app's Application class to be HdApplication. The event is sent
        // before super.onBackPressed() so it is recorded before the screen goes away.
        Tracker t = ((HdApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("IntroScreen")
                .setAction("Action").setLabel("onBackPressed").build());
        super.onBackPressed();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Tracker t = ((HdApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("IntroScreen")
                .setAction("Action").setLabel("Skip").build());

        // The screen is closed explicitly after the event is sent.
        ActivityCompat.finishAfterTransition(IntroActivity.this);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Tracker t = ((HdApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("IntroScreen")
                .setAction("Action").setLabel("Done").build());
        ActivityCompat.finishAfterTransition(this);

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the fade-out replaces the default exit animation on every
        // close path.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment,
                               @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // pager comes from the AppIntro base class and is checked for null first. Skip shows only
        // when the current page index is above 0. For example, page 0 hides it and page 2 shows
        // it.
        if (pager != null && pager.getCurrentItem() > 0) {
            showSkipButton(true);
        } else {
            showSkipButton(false);
        }
    }
}
