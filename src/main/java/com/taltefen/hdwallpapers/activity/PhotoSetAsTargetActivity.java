/*
 * Takes an image URI from the launching intent, decodes it into the crop view with memory-saving
 * decode options, and sets a cropped, rescaled copy as the device wallpaper. Two tabs choose the
 * mode (0 scrollable, 1 fixed), and the option fragments in the pager report a choice within each
 * mode through onOptionChange; together they decide the crop view's aspect ratio. The mode and
 * both per-mode choices live in fields that survive recreation through the saved-state bundle. The
 * done menu item checks the platform's wallpaper rules, may ask which screen to target, then crops
 * on the UI thread and hands the bitmap to a background task that scales and applies it before
 * opening the result screen.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.ActivitySetwallpaperBinding;
import com.taltefen.hdwallpapers.fragment.WallpaperOptionFragment;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.IOException;
import java.io.InputStream;

public class PhotoSetAsTargetActivity extends BaseDrawerActivity implements WallpaperOptionFragment.OnOptionChanged, TabLayout.OnTabSelectedListener {

    private final String TAG = PhotoSetAsTargetActivity.class.getSimpleName();
    ActivitySetwallpaperBinding mBinding;
    AlertDialog dialog;
    Uri photoUri;
    String photoId = null;

    /**
     * Created by checkDevice and read by both decode attempts in onCreate; increaseSampleSize
     * changes it in place before the retry.
     */
    private BitmapFactory.Options bmoptions;
    OptionPagerAdapter mOptionPagerAdapter;

    /**
     * Matches the tab position: 0 means scrollable, any other value means fixed. It selects which
     * of the two selection fields updateSelection reads.
     */
    private int currentMode = 0;

    /**
     * Index of the chosen option inside each mode's page; each mode keeps its own, so switching
     * tabs brings back that mode's last choice.
     */
    int scrollableSelection = 0;
    int fixedSelection = 0;

    /**
     * Size of the bitmap as decoded, so already reduced by any sample size; options 1 and 2 use it
     * as the crop aspect ratio.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads the data URI, so without one the screen closes before any layout
        // is inflated.
        if (getIntent() == null || getIntent().getData() == null) {
            ActivityCompat.finishAfterTransition(PhotoSetAsTargetActivity.this);
            return;
        }

        photoUri = getIntent().getData();

        // Optional; it is forwarded to the result screen only when present.
        photoId = getIntent().getStringExtra("id");

        mBinding = (ActivitySetwallpaperBinding) getBinding(R.layout.activity_setwallpaper);

        setSupportActionBar(mBinding.toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.set_as_wallpaper),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_600));
            setTaskDescription(taskDescription);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Must run before decoding, because it creates the options object used by both decode
        // attempts and by increaseSampleSize.
        checkDevice();

        System.gc();

        try {
            InputStream is = getContentResolver().openInputStream(photoUri);
            Bitmap mBitmap = BitmapFactory.decodeStream(is, null, bmoptions);
            is.close();

            // A null or zero-sized bitmap counts as unreadable: the user sees an error toast and
            // the screen closes.
            if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
                imageWidth = mBitmap.getWidth();
                imageHeight = mBitmap.getHeight();

                mBinding.cropImageView.setImageBitmap(mBitmap);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_set_error), Toast.LENGTH_LONG ).show();
                ActivityCompat.finishAfterTransition(this);
                return;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();

            // The retry decodes at a coarser sample size. On a normal device the field goes from 0
            // (treated as 1) to 2, halving each side; on a low-end device it goes from 2 to 4.
            increaseSampleSize();

            try {
                InputStream is = getContentResolver().openInputStream(photoUri);

                Bitmap mBitmap = BitmapFactory.decodeStream(is, null, bmoptions);
                is.close();

                if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
                    imageWidth = mBitmap.getWidth();
                    imageHeight = mBitmap.getHeight();

                    mBinding.cropImageView.setImageBitmap(mBitmap);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_set_error), Toast.LENGTH_LONG ).show();
                    ActivityCompat.finishAfterTransition(this);
                    return;
                }
            } catch (OutOfMemoryError e2) {

                // A second failure of any kind closes the screen without a toast, unlike the
                // empty-bitmap case.
                e2.printStackTrace();
                ActivityCompat.finishAfterTransition(this);
                return;

            } catch (Exception e3) {

                e3.printStackTrace();
                ActivityCompat.finishAfterTransition(this);
                return;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityCompat.finishAfterTransition(this);
            return;
        }

        // The adapter always supplies two pages, so tab positions 0 and 1 line up with the two
        // modes.
        mOptionPagerAdapter = new OptionPagerAdapter(getSupportFragmentManager(), this);
        mBinding.pager.setAdapter(mOptionPagerAdapter);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mBinding.tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorSecondary), ContextCompat.getColor(this, R.color.textColorPrimary));
        mBinding.tabLayout.setupWithViewPager(mBinding.pager);
        mBinding.pager.setCurrentItem(0);
        // The listener is added only after the pager is linked and set to page 0, so that initial
        // setup does not fire onTabSelected; the mode is applied by the posted runnable below.
        mBinding.tabLayout.addOnTabSelectedListener(this);

        int savedMode = 0;

        // The two selections are restored straight into their fields, but the mode is applied only
        // through updateMode, which also recomputes the aspect ratio.
        if (savedInstanceState != null) {
            savedMode = savedInstanceState.getInt("currentMode", 0);

            scrollableSelection = savedInstanceState.getInt("scrollableSelection", 0);
            fixedSelection = savedInstanceState.getInt("fixedSelection", 0);
        }

        final int finalSavedMode = savedMode;
        // Posting to the view's queue runs updateMode after onCreate has returned and the crop
        // view has its bitmap.
        mBinding.cropImageView.post(new Runnable() {
            @Override
            public void run() {
                updateMode(finalSavedMode);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreate reads back.
        outState.putInt("scrollableSelection", scrollableSelection);
        outState.putInt("fixedSelection", fixedSelection);
        outState.putInt("currentMode", currentMode);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position becomes the mode directly, so tab order must match the mode numbering
        // used by updateSelection.
        updateMode(tab.getPosition());
        mBinding.pager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate can finish early, before the binding is assigned, so this cleanup checks for
        // null first.
        if (mBinding != null && mBinding.tabLayout != null) {
            mBinding.tabLayout.removeOnTabSelectedListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                applyWallpaper();
                return true;
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.actions_wallp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onOptionChange(int whichOne, int mode) {
        // Mode 0 reports come from the scrollable page and every other mode from the fixed page;
        // each choice is stored even when that page is not the active mode.
        if (mode == 0) {
            scrollableSelection = whichOne;
        } else {
            fixedSelection = whichOne;
        }

        // The aspect ratio is recomputed only if the report comes from the current mode; otherwise
        // the stored choice takes effect when that tab is selected.
        if (currentMode == mode) {
            ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel(whichOne == 0 ? "STANDART wallp" : "ENTIRE/FREE wallp").build());
            updateSelection();
        }
    }

    /**
     * Shared by tab selection and the deferred restore in onCreate; it logs the mode to the
     * analytics tracker before applying it.
     */
    void updateMode(int position) {
        currentMode = position;
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel(position == 0 ? "Scrollable mode" : "Fixed mode").build());

        updateSelection();
    }

    /**
     * Update the crop view's aspect ratio to reflect the current mode and the selected option of that mode.
     */
    private void updateSelection() {
        // Both modes map onto one index: scrollable gives its own selection, and fixed adds 3. For
        // example, fixedSelection 0 becomes 3. Only indices 0 to 3 have a case; any other index
        // leaves the crop free, because the ratio lock is released just below.
        int selection = currentMode == 0 ? scrollableSelection : 3 + fixedSelection;
        // w is always the screen's shorter side and h the longer, whatever the orientation; a
        // 1920x1080 landscape screen gives w=1080 and h=1920.
        int w = screenRealWidth > screenRealHeight ? screenRealHeight : screenRealWidth;
        int h = screenRealWidth > screenRealHeight ? screenRealWidth : screenRealHeight;

        mBinding.cropImageView.setFixedAspectRatio(false);
        switch (selection) {
            case 0: {
                // Scrollable crop is twice the screen width wide: on a 1080x1920 screen the ratio
                // is locked at 2160:1920.
                mBinding.cropImageView.setAspectRatio(w * 2, h);
                mBinding.cropImageView.setFixedAspectRatio(true);

                break;
            }
            case 1: {
                // Locks the crop to the whole image's proportions.
                mBinding.cropImageView.setAspectRatio(imageWidth, imageHeight);
                mBinding.cropImageView.setFixedAspectRatio(true);

                break;
            }
            case 2: {
                // Starts from the image's proportions but leaves the user free to resize.
                mBinding.cropImageView.setAspectRatio(imageWidth, imageHeight);
                mBinding.cropImageView.setFixedAspectRatio(false);
                break;
            }
            case 3: {
                // Locks the crop to one portrait screen, with no room for scrolling.
                mBinding.cropImageView.setAspectRatio(w, h);
                mBinding.cropImageView.setFixedAspectRatio(true);

                break;
            }
        }
    }

    /**
     * Target flags for setBitmap, chosen in the dialog on Android N and above. Below N it stays 0
     * and is never read, because the task then uses the flagless calls.
     */
    int mWhichWallpaper = 0;

    /**
     * Apply the cropped image as the new wallpaper.
     */
    private void applyWallpaper() {
        WallpaperManager wpm = WallpaperManager.getInstance(this);

        // Android N and above: check whether setting the wallpaper is allowed, then ask which
        // screen to target. Android M: check only that wallpapers are supported. Older versions
        // apply the wallpaper directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!wpm.isSetWallpaperAllowed()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_set_not_allowed), Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoSetAsTargetActivity.this, R.style.AppCompatAlertDialogStyle);

                builder.setTitle(getResources().getString(R.string.wallp_set_dialog_title))
                        .setItems(getResources().getStringArray(R.array.wallpaper_set_options), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int choice) {
                                // Choice 0 targets the home screen, 1 the lock screen, and any
                                // other index both.
                                switch (choice) {
                                    case 0:
                                        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel("Wallpaper applied FLAG_SYSTEM").build());
                                        mWhichWallpaper = WallpaperManager.FLAG_SYSTEM;
                                        break;
                                    case 1:
                                        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel("Wallpaper applied FLAG_LOCK").build());
                                        mWhichWallpaper = WallpaperManager.FLAG_LOCK;
                                        break;
                                    default:
                                        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel("Wallpaper applied FLAG_SYSTEM & FLAG_LOCK").build());
                                        mWhichWallpaper = WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM;
                                        break;
                                }

                                // The flag is stored before the task starts because the task reads
                                // this field, not a parameter.
                                startApplyingWallpaper();
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                // The field is overwritten later by the progress dialog, so only the latest dialog
                // is dismissed.
                dialog = builder.create();
                dialog.show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!wpm.isWallpaperSupported()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_set_not_supported), Toast.LENGTH_LONG).show();
            } else {

                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel("Wallpaper applied").build());
                startApplyingWallpaper();
            }
        } else {
            ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Menu").setLabel("Wallpaper applied").build());
            startApplyingWallpaper();
        }
    }

    void startApplyingWallpaper() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoSetAsTargetActivity.this, R.style.AppCompatAlertDialogStyle);

        // The progress dialog cannot be cancelled; only onPostExecute or a crop failure closes it.
        builder.setView(R.layout.progress_bar);
        builder.setTitle(R.string.wallp_set_progress);
        builder.setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();

        try {
            // Cropping runs on the UI thread; the task only scales and applies. After an
            // OutOfMemoryError the crop is tried once more after a GC.
            new SetWallpaperTask().execute(mBinding.cropImageView.getCroppedImage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();

            try {
                new SetWallpaperTask().execute(mBinding.cropImageView.getCroppedImage());
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                dialog.dismiss();

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_crop_error_big), Toast.LENGTH_LONG).show();
                ActivityCompat.finishAfterTransition(this);
            }
        } catch (Exception e) {
            // Any other crop failure shows the same toast and closes the screen. The progress
            // dialog is not dismissed here, because finishing the activity ends it.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_crop_error_big), Toast.LENGTH_LONG).show();
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Takes the cropped bitmap as its only parameter, returns whether the wallpaper was set, and
     * reads mWhichWallpaper and the screen size fields of the activity.
     */
    class SetWallpaperTask extends AsyncTask<Bitmap, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... bm) {
            //*---Scale down the image--*//
            //*--If we are dealing with large sized images scaling them down is important
            //against OutOfMemory Errors  -- * //

            System.gc();

            boolean success = false;

            try {
                // The target height is screenRealHeight, or screenRealWidth when the device is in
                // landscape.
                int wallpHeight = screenRealHeight;

                if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                    wallpHeight = screenRealWidth;
                }

                // Keeps the crop's proportions at the target height. For example, a 2160x1920 crop
                // with a height of 1920 gives a width of 2160. Integer division truncates, and a
                // zero-height bitmap throws, which the general catch turns into false.
                int wallpWidth = (bm[0].getWidth() * wallpHeight) / bm[0].getHeight();

                Bitmap bitmapFinal = null;

                try {
                    bitmapFinal = Bitmap.createScaledBitmap(bm[0], wallpWidth, wallpHeight, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    System.gc();

                    try {
                        // The fallback halves both sides. The desired dimensions suggested below
                        // still use the unhalved values.
                        bitmapFinal = Bitmap.createScaledBitmap(bm[0], wallpWidth / 2, wallpHeight / 2, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                        return false;
                    }
                }

                if (bitmapFinal != null) {
                    WallpaperManager mWallpaperManager = WallpaperManager.getInstance(PhotoSetAsTargetActivity.this);

                    // On Android N and above only the chosen screens are cleared and set, with the
                    // full bitmap as the visible hint and backup allowed. Older versions clear and
                    // replace the single wallpaper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mWallpaperManager.clear(mWhichWallpaper);
                        mWallpaperManager.suggestDesiredDimensions(wallpWidth, wallpHeight);
                        mWallpaperManager.setBitmap(bitmapFinal, new Rect(0, 0, bitmapFinal.getWidth(), bitmapFinal.getHeight()), true, mWhichWallpaper);
                    } else {
                        mWallpaperManager.clear();
                        mWallpaperManager.suggestDesiredDimensions(wallpWidth, wallpHeight);
                        mWallpaperManager.setBitmap(bitmapFinal);
                    }

                    // Reached only when a scaled bitmap exists and no call threw; every other path
                    // returns false.
                    success = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        //do nothing...
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both branches dismiss the progress dialog and close the screen; only success first
            // opens the result screen.
            if (!result) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallp_set_error), Toast.LENGTH_LONG).show();

                if (dialog != null) {
                    dialog.dismiss();
                }

                ActivityCompat.finishAfterTransition(PhotoSetAsTargetActivity.this);
            } else {
                //launch the wallpaper applied activity
                Intent resultIntent = new Intent(PhotoSetAsTargetActivity.this, SetWallpResultActivity.class);
                // The result screen gets the original source URI and, if present, the id, not the
                // cropped bitmap.
                resultIntent.putExtra("uri", photoUri);
                if (photoId != null) {
                    resultIntent.putExtra("id", photoId);
                }

                PhotoSetAsTargetActivity.this.startActivity(resultIntent);

                if (dialog != null) {
                    dialog.dismiss();
                }

                ActivityCompat.finishAfterTransition(PhotoSetAsTargetActivity.this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish() call, including the early exits in onCreate, ends with the fade-out
        // animation.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public void onLowMemory() {
        System.gc();
    }

    //options to avoid out of memory error
    private void checkDevice() {
        // The low-end decision is based only on the screen dimensions.
        boolean lowEndDevice = AppConf.isLowEndDevice(screenRealWidth, screenRealHeight);

        bmoptions = new BitmapFactory.Options();
        bmoptions.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving decode memory.
        bmoptions.inPreferredConfig = Bitmap.Config.RGB_565;

        if (lowEndDevice) {
            // A sample size of 2 halves each side, so a quarter of the pixels are decoded.
            bmoptions.inSampleSize = 2;
        }
    }

    private void increaseSampleSize() {
        // Adds 2 rather than doubling: 2 becomes 4, and the unset 0 becomes 2.
        bmoptions.inSampleSize = bmoptions.inSampleSize + 2;
    }

    /**
     * Supplies the two option pages; its titles come from a string array that must hold at least
     * two entries.
     */
    public class OptionPagerAdapter extends FragmentStatePagerAdapter {
        private String[] names;

        OptionPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            names = context.getResources().getStringArray(R.array.wallpaper_options);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new WallpaperOptionFragment();

            Bundle args = new Bundle();
            // Each page receives its index under this key.
            args.putInt("object", i);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return names[position];
        }
    }

}
