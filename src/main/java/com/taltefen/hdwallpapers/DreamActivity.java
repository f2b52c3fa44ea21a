/*
 * Runs a screen that keeps showing random wallpapers one after another: it fetches one item from
 * the API, builds and colours the detail view around it, animates it in and then switches to
 * fullscreen. Each successful load schedules an alarm broadcast after the configured update
 * interval, and each failure schedules one after a retry delay. The broadcast calls LoadItem
 * again, so the cycle continues until the activity is destroyed. A null scrollView marks that the
 * detail layout has not been inflated yet, and it decides between building the UI and refreshing
 * it. The fullscreen and shouldWaitScroll flags decide what Back does and whether scrolling
 * resizes the image holder.
 */
package com.taltefen.hdwallpapers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.HttpUtil;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListenerExtendedHD so that the LoadTouchImageView created in ColorUI can
 * report clicks (which leave fullscreen) and image-load results (which reveal the FAB).
 */
public class DreamActivity extends AppCompatActivity implements OnClickListenerExtendedHD{
    private AdView adView;

    private PhotoItem photoItem;
    private int screenWidth;
    private int screenHeight;
    /**
     * True while scrolling the toolbox should shrink the image holder; fullScreen clears it, and
     * ColorUI and the end of ExitFullScreen set it again.
     */
    private boolean shouldWaitScroll = false;
    /**
     * Filled lazily from the system medium animation time; 0 means it has not been read yet.
     */
    private int mShortAnimationDuration;
    /**
     * Set as soon as fullScreen or ExitFullScreen starts, not when its animation ends;
     * onBackPressed reads it to decide between leaving fullscreen and closing.
     */
    private boolean fullscreen = false;
    private String id = null;
    private String uuid;

    FrameLayout holder;
    /**
     * Stays null until LoadUI inflates the detail layout, so LoadItem and LoadUI use it to tell
     * the first load from later reloads.
     */
    private ScrollView scrollView;
    /**
     * Rectangle the image holder animates from when opening and back to when closing; PrepareUi
     * fills it and finishAnimation clears it.
     */
    Rect startBounds;
    View oldCloser;
    LoadTouchImageView loadTouchImageView;
    private FloatingActionButton fab;
    private ImageView ratingImageView;
    private TextView ratingTextView;
    private InterstitialAd interstitial;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    /**
     * Set when either screen dimension is at or below AppConf.LOWEND_DEVICE, and passed on to
     * LoadTouchImageView.
     */
    private boolean lowEndDevice = false;
    /**
     * Created once by RegisterAlarmBroadcast; when it is non-null, the alarm manager and pending
     * intent exist as well.
     */
    BroadcastReceiver mReceiver;

    /**
     * Receives the download result through LocalBroadcastManager while the activity is resumed; a
     * missing "result" extra counts as failure and changes nothing.
     */
    private BroadcastReceiver onDownloaded = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);

            if (result) {
                ((TextView)findViewById(R.id.saveWallp)).setText(getResources().getString(R.string.savedwallp));
                // Marking the item saved makes saveWallp show a toast instead of downloading
                // again.
                photoItem.saved = true;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is styled here but kept hidden until the opening animation ends or
        // PrepareUi is called with animate false.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().hide();

        // Progress layout shown while the first item loads; its emptygridText and emptygridImage
        // views take the failure message.
        setContentView(R.layout.photoprogress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Per-installation id, used in rating requests and in the category 0 request URL.
        uuid = Installation.id(this);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppConf.INTERSTITIAL_ID);
        // The interstitial is shown as soon as an ad finishes loading; a load is only requested
        // from saveWallp.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });


        // A restored item skips the network request and is shown straight away.
        if(savedInstanceState!= null && savedInstanceState.getParcelable("item") != null){
                photoItem =  savedInstanceState.getParcelable("item");
                LoadUI(photoItem);
            }else { //No data available, load it
                LoadItem();
            }
    }

    /**
     * Requests one random item and hands it to LoadUI, or schedules a retry on any failure; the
     * alarm receiver calls it again for every later item.
     */
    private void LoadItem(){
        // The path comes from the dream category index; for example, category 3 gives domain +
        // element 3 of the array + "0", while category 0 ends in the uuid instead of "0".
        String url =  getResources().getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[AppConf.getDreamCategory(this)] + "0";
        if(AppConf.getDreamCategory(this) == 0){
             url =  getResources().getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[AppConf.getDreamCategory(this)] + uuid;
        }
        ((HdApplication)getApplication()).getHttpUtil().get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException throwable) {

                // Only the progress layout has these views; after the first success the current
                // wallpaper stays on screen and only a retry is scheduled.
                if(scrollView == null) {
                    ((TextView) findViewById(R.id.emptygridText)).setText(getResources().getString(R.string.photos_noitems));
                    ((ImageView) findViewById(R.id.emptygridImage)).setImageResource(R.drawable.icon_loading_grid_fail);
                }
                // false selects the DREAM_FAIL_RETRY delay instead of the normal update interval.
                RegisterAlarmBroadcast(false);
            }

            @Override
            public void onSuccess(JSONObject response) {


                // Any response that contains the error key is treated as a failed request.
                if(response.has(getResources().getString(R.string.error_result))){ //Api error
                    if(scrollView == null){
                        ((TextView) findViewById(R.id.emptygridText)).setText(getResources().getString(R.string.photos_noitems));
                        ((ImageView) findViewById(R.id.emptygridImage)).setImageResource(R.drawable.icon_loading_grid_fail);
                    }
                    RegisterAlarmBroadcast(false);

                }else {

                    JSONObject arrayholder = response.optJSONObject(getResources().getString(R.string.api_result));

                    JSONArray data = arrayholder.optJSONArray(getResources().getString(R.string.api_result_objects));
                    // Only the first object of the result array is used.
                    JSONObject newsitemobj = data.optJSONObject(0);
                    if (newsitemobj == null) {
                        if(scrollView == null) {
                            ((TextView) findViewById(R.id.emptygridText)).setText(getResources().getString(R.string.photos_noitems));
                            ((ImageView) findViewById(R.id.emptygridImage)).setImageResource(R.drawable.icon_loading_grid_fail);
                        }
                        RegisterAlarmBroadcast(false);

                    } else {
                        // hashd defaults to 0 when absent before AppConf.checkHD turns it into the
                        // HD flag.
                        photoItem = new PhotoItem(newsitemobj.optString("id"), newsitemobj.optString("photo"), newsitemobj.optInt("rating"), AppConf.checkHD(newsitemobj.optInt("hashd", 0)), getResources(), newsitemobj.optString("resolution"), newsitemobj.optString("size"));
                        photoItem.setCategories(parseCats(newsitemobj));
                        LoadUI(photoItem);

                    }
                }

            }
        });
    }

    /**
     * The first call replaces the progress layout, builds the detail view and plays the opening
     * animation. Later calls reuse the views, swap the image and colours, and return to
     * fullscreen. Both paths then schedule the next item.
     */
    private void LoadUI(PhotoItem item){

        if(scrollView == null){
            // PrepareUi must run after this call, because every view it looks up belongs to
            // detail_activity.
            setContentView(R.layout.detail_activity);
            PrepareUi(true);

            // Runs before FillUI so that the save label reflects a file already on disk.
            CheckIfSaved();

            ColorUI(true);

            FillUI();

            // Uses the startBounds that PrepareUi has just computed.
            previewAnim(startBounds);



        }else{
            ColorUI(false);
            FillUI();
            fullScreen();

        }
        // true schedules the next item after the configured update interval.
        RegisterAlarmBroadcast(true);


    }

    /**
     * Measures the screen, sets up the ad and sizes the holders. It must run once before ColorUI,
     * FillUI or any animation, since they all use the views and sizes stored here. LoadUI passes
     * true, so the action bar only appears when previewAnim finishes.
     */
    private void PrepareUi(boolean animate){

        if(!animate){
            getSupportActionBar().show();}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
        }

        // The low-end check passes if either side is small, so a 480x800 screen qualifies when the
        // limit is 480.
        if(screenWidth <=  AppConf.LOWEND_DEVICE || screenHeight <=  AppConf.LOWEND_DEVICE){
            lowEndDevice = true;

        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getSupportActionBar().setElevation(4);

        }
        scrollView = (ScrollView) findViewById(R.id.toolbox);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        holder = (FrameLayout)findViewById(R.id.viewer);
        ratingTextView = (TextView)findViewById(R.id.ratingText);
        ratingImageView = (ImageView)findViewById(R.id.ratingImage);
        fab.setVisibility(View.INVISIBLE);


        int navBarHeight = 0;
        // Non-zero only below KitKat on non-tablets; see getStatusBarHeight.
        int statusBarHeight = getStatusBarHeight();

        // On first use the start rectangle is a full screen placed directly above the visible
        // area, for example (0, -1920, 1080, 0) on a 1080x1920 screen, so the holder slides down
        // into view. An existing rectangle is moved up by the status bar height.
        if(startBounds == null) {
            startBounds = new Rect(0, -screenHeight, screenWidth, 0);
        }else{
            startBounds = new Rect(startBounds.left,startBounds.top-statusBarHeight,startBounds.right,startBounds.bottom-statusBarHeight);
        }

        // With a transparent navigation bar, bottomLine is made as tall as the bar so it can cover
        // it in fullscreen.
        if( getResources().getBoolean(R.bool.transparent_nav)) {
            navBarHeight = getNavigationBarHeight();
            findViewById(R.id.bottomLine).getLayoutParams().height = navBarHeight;
        }

        int adHeight = 0;
        // Premium users get no banner, and adHeight stays 0 so no space is reserved for it.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("premium",false)) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }else{
            adView = (AdView) findViewById(R.id.adView);
            // Reserves the smart banner height and lifts the banner above the navigation bar.
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext());
            ((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).setMargins(0, 0, 0, navBarHeight);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("511950D16021F0878A051D0C03134AAE").addTestDevice("8160BC80AB54EF89304B234B9AF3D408").build();
            adView.loadAd(adRequest);
        }

        // Bottom padding keeps holder3's content clear of both the navigation bar and the banner.
        findViewById(R.id.holder3).setPadding(0,0,0,navBarHeight+adHeight);

        // Landscape or square screens give the holder the full screen height and size holder2 to
        // the rest minus 64dp, the ad and the status bar. Portrait makes the holder square, for
        // example 1080 high on a 1080x1920 screen, and holder2 10dp shorter than that.
        if(screenWidth>=screenHeight){
            holder.getLayoutParams().height = screenHeight;



            findViewById(R.id.holder2).getLayoutParams().height = screenHeight - AppConf.dpToPx(64,getResources())-adHeight-statusBarHeight;

        }else{

            holder.getLayoutParams().height = screenWidth;
            findViewById(R.id.holder2).getLayoutParams().height = screenWidth-AppConf.dpToPx(10,getResources());
        }

}

    /**
     * Looks for "<id>.jpg" in the download directory; it can only set saved to true, never clear
     * it.
     */
    private void CheckIfSaved(){
        File target = new File(AppConf.getDownloadDirectory(this), photoItem.id + ".jpg");

        if(target.exists()){
            photoItem.saved =true;
        }
    }

    /**
     * Applies palette colours when the item has a palette, otherwise the fallback colours passed
     * in. With true it adds a new LoadTouchImageView to the holder. With false it updates the one
     * made by an earlier true call, so the first call must pass true. It also wires the buttons
     * and the scroll listener.
     */
    private void ColorUI(boolean remoewOldIv){

        if(photoItem.hasPallete()){
            holder.setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_900)));

            findViewById(R.id.toolboxHoriz).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_500)));
            ((TextView)findViewById(R.id.saveWallp)).setTextColor(photoItem.getForeGroundColor(getResources().getColor(R.color.white_text_87)));
            ((TextView)findViewById(R.id.setWallp)).setTextColor(photoItem.getForeGroundColor(getResources().getColor(R.color.white_text_87)));

            ratingTextView.setTextColor(photoItem.getForeGroundColor(getResources().getColor(R.color.white_text_87)));
            ratingImageView.setColorFilter(photoItem.getForeGroundColor(Color.WHITE));

            fab.setColorNormal(photoItem.getForeGroundColor(getResources().getColor(R.color.material_neutral)));
            fab.setColorPressed(getResources().getColor(R.color.material_primary_500));
            fab.setColorRipple(getResources().getColor(R.color.material_primary_700));

            fab.setColorFilter(photoItem.getBackGroundColor(Color.WHITE));

            findViewById(R.id.bottomLine).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_700)));


            // bottomLine starts hidden; fullScreen makes it visible again and fades it in when the
            // navigation bar is transparent.
            findViewById(R.id.bottomLine).setVisibility(View.GONE);
        }


        if(remoewOldIv){

            // lowEndDevice must already be set by PrepareUi, because it is read here.
            loadTouchImageView = new LoadTouchImageView(this,photoItem,this,lowEndDevice);
            holder.addView(loadTouchImageView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            loadTouchImageView.setUpdateInfo(photoItem);
        }

        // Turns scroll-driven resizing on again for the newly shown item.
        shouldWaitScroll = true;


        // Each button is wired only if the inflated layout contains it.
        if(findViewById(R.id.likeWallp) != null){
            findViewById(R.id.likeWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ratePhoto();

                }
            });}

        if(findViewById(R.id.setWallp) != null){
            findViewById(R.id.setWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setWallp();

                }
            });}


        if(findViewById(R.id.saveWallp) != null){
            findViewById(R.id.saveWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    saveWallp();



                }
            });}


        // The FAB stays invisible until OnLoadCompleted reports a successful load.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fullScreen();

            }
        });


        // In portrait the holder height shrinks by the scroll offset, for example screenWidth 1080
        // and scrollY 200 give 880. ResetZ is then called on the image view; landscape skips the
        // resize and still calls ResetZ.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if(shouldWaitScroll) {


                    int holder2scrollY = scrollView.getScrollY(); //for verticalScrollView


                    if (screenWidth < screenHeight) {
                        holder.getLayoutParams().height = screenWidth - holder2scrollY;

                    }
                    loadTouchImageView.ResetZ();



                }
            }
        });
    }

    /**
     * Copies the item's rating, liked state, save state and details into the views; the save label
     * is only changed when the item is saved, never reset.
     */
    private void FillUI(){

        ratingTextView.setText(photoItem.getRatings());
        if(photoItem.rated){
            ratingImageView.setImageResource(R.drawable.ic_favorite_white_24dp);
        }else{
            ratingImageView.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
        }

        if(photoItem.saved){
            ((TextView)findViewById(R.id.saveWallp)).setText(getResources().getString(R.string.savedwallp));
        }

        ((TextView)findViewById(R.id.details_categories)).setText(photoItem.categories);
        ((TextView)findViewById(R.id.details_resolution)).setText(photoItem.resolution);
        ((TextView)findViewById(R.id.details_fsize)).setText(photoItem.fsize);

    }

    /**
     * Opens the detail view. A placeholder is placed and sized at startBounds, the holder grows
     * from that spot and from its width ratio to full size, and the toolbox rises from the bottom
     * edge. With the default bounds, the width ratio is screenWidth/screenWidth = 1, so the holder
     * only slides down. The top-left pivots keep scaling anchored at the point that X and Y move.
     */
    private void previewAnim(Rect startBounds){

        if(mShortAnimationDuration == 0) {
            mShortAnimationDuration =
                    getResources().getInteger(android.R.integer.config_mediumAnimTime);
        }
        // Animate the image holder from the start bounds into place while the toolbox slides up.
        oldCloser = (View)findViewById(R.id.oldview);
        oldCloser.getLayoutParams().height = startBounds.height();
        oldCloser.getLayoutParams().width = startBounds.width();
        oldCloser.setPivotX(0f);
        oldCloser.setPivotY(0f);

        oldCloser.setX(startBounds.left);
        oldCloser.setY(startBounds.top);
        holder.setPivotX(0f);
        holder.setPivotY(0f);
        scrollView.setPivotX(0f);
        scrollView.setPivotY(0f);
        float startScale = (float) startBounds.width() / screenWidth;
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(holder, View.X,startBounds.left,0f))
                .with(ObjectAnimator.ofFloat(holder, View.Y, startBounds.top,0f))
                .with(ObjectAnimator.ofFloat(holder, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(holder, View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(scrollView, View.Y, screenHeight, 0f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // End and cancel do the same work, so a cancelled opening still leaves the screen in
        // fullscreen with the placeholder hidden.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldCloser.setVisibility(View.GONE);
                getSupportActionBar().show();
                findViewById(R.id.photos_root).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_500)));
                fullScreen();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                oldCloser.setVisibility(View.GONE);
                getSupportActionBar().show();
                findViewById(R.id.photos_root).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_500)));
                fullScreen();
            }
        });
        set.start();
    }

    /**
     * Releases the banner and stops the reload alarm, so no LoadItem runs after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if(adView != null){adView.destroy();}
        UnregisterAlarmBroadcast();

        super.onDestroy();
    }

    private void UnregisterAlarmBroadcast()
    {
        // Skips cleanup when RegisterAlarmBroadcast never ran, because then there is nothing to
        // cancel or unregister.
        if(mReceiver != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            getBaseContext().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Creates the receiver, pending intent and alarm manager on the first call only, then
     * schedules a single RTC_WAKEUP alarm. Because the same PendingIntent is reused, setting a new
     * alarm replaces any pending one, so at most one reload is queued at a time. When the alarm
     * fires, LoadItem runs and in turn calls back here.
     */
    private void RegisterAlarmBroadcast(boolean next)
    {
        if(mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    LoadItem();
                }
            };

            // The receiver and the pending intent use the same "sample" action, so the alarm
            // reaches only this receiver's LoadItem.
            registerReceiver(mReceiver, new IntentFilter("sample"));

            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("sample"), 0);
            alarmManager = (AlarmManager) (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        if(next){
            // Delays are added to the wall-clock time, for example an interval of 60000 fires one
            // minute after the load.
            alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + AppConf.getDreamUpdateInterval(this),pendingIntent);

        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + AppConf.DREAM_FAIL_RETRY,pendingIntent);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_photo_gallery, menu);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reverses the opening animation and finishes the activity when it ends or is cancelled.
     * Without a start rectangle or before the detail layout exists, it finishes at once. The
     * holder's horizontal scale goes to the width ratio. The vertical scale goes to the height
     * ratio on landscape screens and to the width ratio on portrait or square ones.
     */
    private void finishAnimation(){

        if(startBounds != null && scrollView != null) {


            if (mShortAnimationDuration == 0) {
                mShortAnimationDuration =
                        getResources().getInteger(android.R.integer.config_mediumAnimTime);
            }
            if (oldCloser == null) {
                oldCloser = (View) findViewById(R.id.oldview);
            }

            oldCloser.setVisibility(View.VISIBLE);
            // Clearing the root background and hiding the action bar lets only the shrinking
            // holder show while closing.
            findViewById(R.id.photos_root).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            getSupportActionBar().hide();
            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            oldCloser.getLayoutParams().height = startBounds.height();
            oldCloser.getLayoutParams().width = startBounds.width();
            oldCloser.setPivotX(0f);
            oldCloser.setPivotY(0f);

            oldCloser.setX(startBounds.left);
            oldCloser.setY(startBounds.top);
            holder.setPivotX(0f);
            holder.setPivotY(0f);
            scrollView.setPivotX(0f);
            scrollView.setPivotY(0f);
            float startScale = (float) startBounds.width() / screenWidth;
            float startScaleH = (float) startBounds.height() / screenHeight;

            ObjectAnimator horiz = ObjectAnimator.ofFloat(holder, View.SCALE_Y, 1f, startScaleH);
            // This listener belongs to the height-ratio animator, so ResetZ runs during the
            // closing animation only on landscape screens; portrait replaces the animator below.
            horiz.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if(loadTouchImageView != null) {
                        loadTouchImageView.ResetZ();
                    }

                }
            });
            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder builder =set.play(ObjectAnimator.ofFloat(holder, View.X,0f,startBounds.left))
                    .with(ObjectAnimator.ofFloat(holder, View.Y, 0f,startBounds.top))
                    .with(ObjectAnimator.ofFloat(holder, View.SCALE_X, 1f, startScale));

            if(screenWidth<=screenHeight){
                horiz = ObjectAnimator.ofFloat(holder, View.SCALE_Y, 1f, startScale);
            }
            builder.with(horiz)
                    .with(ObjectAnimator.ofFloat(scrollView, View.Y, 0f, screenHeight));


            set.setDuration(mShortAnimationDuration);
            set.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // startBounds is cleared so a second call, for example from a quick repeated
                    // Back, goes straight to finish.
                    startBounds = null;
                    finish();

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    startBounds = null;
                    finish();
                }
            });
            set.start();

        }else{finish();}
    }

    /**
     * Zero enter and exit animations stop the window transition from playing over the custom
     * closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only a second Back closes the screen.
        if(fullscreen){
            ExitFullScreen();

        }else {

            finishAnimation();

        }
    }

    /**
     * Starts ImageDownloadService with the item and action 0; the outcome comes back through
     * onDownloaded. The interstitial is requested only when the download count equals
     * INTERSTITIAL_SHOW_COUNT exactly and the user is not premium, and it is shown from
     * onAdLoaded.
     */
    private void saveWallp(){

        if(!photoItem.saved) {
            ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(AppConf.ANALITICS_CATEGORY_DETAILS).setAction(AppConf.ANALITICS_ACTION_MENU).setLabel("SaveImage").build());
            Intent intent = new Intent(this, ImageDownloadService.class).putExtra("photo", photoItem).putExtra("action", 0);
            startService(intent);

            if (AppConf.getDownloadCount(this) == AppConf.INTERSTITIAL_SHOW_COUNT && !(AppConf.getPremium(this))) {
                if (interstitial != null) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B7DBDD16E5A3BC99F28B62A5D8BEEE63").addTestDevice("8160BC80AB54EF89304B234B9AF3D408").build();
                    interstitial.loadAd(adRequest);
                }
            }
        }else{
            Toast.makeText(this,"Wallpaper already saved",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the loaded image to other apps through ACTION_ATTACH_DATA with a JPEG type; nothing
     * happens while the image view has no URI yet.
     */
    private void setWallp(){

            ((HdApplication)getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(AppConf.ANALITICS_CATEGORY_DETAILS).setAction(AppConf.ANALITICS_ACTION_MENU).setLabel("Set As").build());

            Uri wallpUri = loadTouchImageView.getImageUri();
            if (wallpUri != null) {

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(wallpUri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                startActivity(intent);

            }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // The up arrow plays the same closing animation as Back in non-fullscreen mode.
            case android.R.id.home:
                finishAnimation();
                return true;

            case R.id.menu_share:{
                // Share and web actions do nothing but consume the click until an item has loaded.
                if(photoItem != null){
                ((HdApplication)getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(AppConf.ANALITICS_CATEGORY_DETAILS).setAction(AppConf.ANALITICS_ACTION_MENU).setLabel("Share").build());
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String link = photoItem.id;
                link = link + " " + getResources().getString(R.string.shareads);
                // The shared text is the share base URL, then the item id, a space and the
                // shareads string.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew)+link);
                startActivity(shareIntent);}
                return true;
            }
            case R.id.menu_web:{


                if(photoItem != null){
                    ((HdApplication)getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(AppConf.ANALITICS_CATEGORY_DETAILS).setAction(AppConf.ANALITICS_ACTION_MENU).setLabel("Web Image View").build());
                // Opens the same base URL plus id as the share text, without the appended shareads
                // string.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.domain_image_sharenew)+photoItem.id)));
            }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unregistering here, paired with registration in onResume, means download results that arrive
     * while paused are not applied to the views.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();

        }
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDownloaded);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView != null) {adView.resume();}

        IntentFilter iff= new IntentFilter(AppConf.INTENT_FILTER_DOWNLOADED);

        LocalBroadcastManager.getInstance(this).registerReceiver(onDownloaded, iff);


    }

    /**
     * Flips the liked state and starts its icon animation before the request is sent. The URL
     * fills api_rating with the id, the uuid and the like or dislike token. Both callbacks are
     * empty, so the local flag keeps its new value whatever the server answers, and the rating
     * count text is not refreshed here.
     */
    private void ratePhoto(){
        String url;
        if(!photoItem.rated){
            photoItem.rated = true;
            AnimateLike(ratingImageView,true);
            url = getString(R.string.domain)+String.format(getString(R.string.api_rating),photoItem.id,uuid,getString(R.string.api_like));
        }else{
            photoItem.rated = false;
            AnimateLike(ratingImageView,false);
            url = getString(R.string.domain)+String.format(getString(R.string.api_rating),photoItem.id,uuid,getString(R.string.api_dislike));
        }
        ((HdApplication)getApplication()).getHttpUtil().get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException throwable) {}

            @Override
            public void onSuccess(JSONObject response) {}
        });
    }

    /**
     * The stored item lets onCreate rebuild the UI without a new request; nothing is stored before
     * the first item arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(photoItem != null) {
            outState.putParcelable("item", photoItem);

        }

    }

    /**
     * Clicks reported by the LoadTouchImageView leave fullscreen.
     */
    @Override
    public void onClick(View v) {
        ExitFullScreen();
    }

    /**
     * Reveals the FAB only after a successful image load, with a circular reveal on Lollipop and
     * later or a 300 ms fade on older versions.
     */
    @Override
    public void OnLoadCompleted(boolean success) {
        if(success) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Animated FAB


                // A circular reveal can only start on an attached view, so a detached FAB is just
                // made visible.
                if (fab.isAttachedToWindow()) {
                    fab.setVisibility(View.VISIBLE);

                    // The reveal grows from the FAB centre, radius 0, to a radius equal to its
                    // width, which covers the whole button.
                    int cx = (fab.getLeft() + fab.getRight()) / 2;
                    int cy = (fab.getTop() + fab.getBottom()) / 2;

                    int finalRadius = fab.getWidth();

                    Animator reveal = ViewAnimationUtils.createCircularReveal(fab, cx, cy, 0, finalRadius);


                    reveal.start();
                } else {
                    fab.setVisibility(View.VISIBLE);
                }
            }else{
                if(fab != null) {

                        fab.setVisibility(View.VISIBLE);

                    final ObjectAnimator anim3 = ObjectAnimator.ofFloat(fab, "alpha", 0f,1f);
                    anim3.setDuration(300);
                    anim3.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim3.start();
                }

            }
        }

    }

    /**
     * Replaces the heart icon with a like or dislike transition drawable and cross-fades it over
     * 300 ms.
     */
    private void AnimateLike(ImageView view, boolean like){
        if(like){
            TransitionDrawable trans = (TransitionDrawable)getResources().getDrawable(R.drawable.like_transition_drawable);
            view.setImageDrawable(trans);

            trans.setCrossFadeEnabled(true);
            trans.startTransition(300);
        }else{
            TransitionDrawable trans = (TransitionDrawable)getResources().getDrawable(R.drawable.dislike_transition_drawable);
            view.setImageDrawable(trans);

            trans.setCrossFadeEnabled(true);
            trans.startTransition(300);

        }

    }

    /**
     * Hides the toolbox by scrolling it to the top and sliding it from its top edge down to
     * screenHeight. On portrait screens it grows the holder from its current height to
     * screenHeight. The height animator also runs on landscape screens, but its listener changes
     * nothing there. Turning off shouldWaitScroll first keeps the scroll listener from resizing
     * the holder during this animation.
     */
    private void fullScreen(){
        shouldWaitScroll = false;
        getSupportActionBar().hide();
        scrollView.scrollTo(0, 0);






        final ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, View.Y, scrollView.getTop(),screenHeight);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());


        ValueAnimator animations;

        // The target is the larger screen side, but the update listener below only applies it on
        // portrait screens.
        if(screenWidth>=screenHeight){
            animations = ValueAnimator.ofInt(holder.getLayoutParams().height, screenWidth);
        }else{
            animations = ValueAnimator.ofInt(holder.getLayoutParams().height, screenHeight);
        }

        animations.setDuration(300);
        animations.setInterpolator(new AccelerateDecelerateInterpolator());
        animations.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                if(screenWidth<screenHeight) {
                    int value = (Integer) animation.getAnimatedValue();
                    holder.getLayoutParams().height = value;
                    loadTouchImageView.ResetZ();
                }
            }
        });

        AnimatorSet set = new AnimatorSet();

        // With a transparent navigation bar, bottomLine is shown and faded in together with the
        // slide and the resize.
        if( getResources().getBoolean(R.bool.transparent_nav)) {
            findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
            final ObjectAnimator anim3 = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 0f,1f);
            anim3.setDuration(300);
            anim3.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(anim).with(anim3).with(animations);
        }else{
            set.play(anim).with(animations);
        }

        set.start();

        fullscreen =true;
    }

    /**
     * Brings the toolbox back from screenHeight to 0 and, on portrait screens, shrinks the holder
     * from screenHeight to screenWidth. The bottom line fades out when the navigation bar is
     * transparent. Scroll-driven resizing is only turned back on when the set ends, so the
     * animation is not disturbed by it.
     */
    private void ExitFullScreen(){

        getSupportActionBar().show();

        final ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, View.Y, screenHeight,0);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator animations;
        if(screenWidth>=screenHeight){
            animations = ValueAnimator.ofInt(screenWidth, screenHeight);
        }else{
            animations =  ValueAnimator.ofInt(screenHeight, screenWidth);
        }

        animations.setDuration(300);
        animations.setInterpolator(new AccelerateDecelerateInterpolator());
        animations.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if(screenWidth<screenHeight) {
                    int value = (Integer) animation.getAnimatedValue();
                    holder.getLayoutParams().height = value;
                    loadTouchImageView.ResetZ();
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        if( getResources().getBoolean(R.bool.transparent_nav)) {
            final ObjectAnimator anim3 = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 1f,0f);
            anim3.setDuration(300);
            anim3.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(anim).with(anim3).with(animations);
        }else{
            set.play(anim).with(animations);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // bottomLine is hidden only on a normal end, so after a cancel it stays visible.
                findViewById(R.id.bottomLine).setVisibility(View.GONE);
                shouldWaitScroll = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();




        fullscreen =false;
    }

    /**
     * Builds a comma-separated list of category labels from cat_* flags equal to 1, using fixed
     * positions 2 to 28 of categories_array. For example, cat_cars and cat_city give all[7] + ", "
     * + all[8]. The trailing ", " is removed, and with no flag set the result is "Unknown".
     */
    private String parseCats(JSONObject json){
        String[] all = getResources().getStringArray(R.array.categories_array);
        String cat ="";
        if(json.optInt("cat_abstract") == 1){
            cat += all[2]+", ";
        }

        if(json.optInt("cat_android") == 1){
            cat += all[3]+", ";
        }

        if(json.optInt("cat_animals") == 1){
            cat += all[4]+", ";
        }

        if(json.optInt("cat_anime") == 1){
            cat += all[5]+", ";
        }

        if(json.optInt("cat_aviation") == 1){
            cat += all[6]+", ";
        }

        if(json.optInt("cat_cars") == 1){
            cat += all[7]+", ";
        }

        if(json.optInt("cat_city") == 1){
            cat += all[8]+", ";
        }

        if(json.optInt("cat_dark") == 1){
            cat += all[9]+", ";
        }

        if(json.optInt("cat_fantasy") == 1){
            cat += all[10]+", ";
        }

        if(json.optInt("cat_flowers") == 1){
            cat += all[11]+", ";
        }

        if(json.optInt("cat_food") == 1){
            cat += all[12]+", ";
        }

        if(json.optInt("cat_games") == 1){
            cat += all[13]+", ";
        }

        if(json.optInt("cat_girls") == 1){
            cat += all[14]+", ";
        }

        if(json.optInt("cat_holidays") == 1){
            cat += all[15]+", ";
        }

        if(json.optInt("cat_love") == 1){
            cat += all[16]+", ";
        }

        if(json.optInt("cat_macro") == 1){
            cat += all[17]+", ";
        }

        if(json.optInt("cat_minimalism") == 1){
            cat += all[18]+", ";
        }

        if(json.optInt("cat_movies") == 1){
            cat += all[19]+", ";
        }

        if(json.optInt("cat_moto") == 1){
            cat += all[20]+", ";
        }

        if(json.optInt("cat_nature") == 1){
            cat += all[21]+", ";
        }

        if(json.optInt("cat_men") == 1){
            cat += all[22]+", ";
        }

        if(json.optInt("cat_sky") == 1){
            cat += all[23]+", ";
        }

        if(json.optInt("cat_space") == 1){
            cat += all[24]+", ";
        }

        if(json.optInt("cat_sport") == 1){
            cat += all[25]+", ";
        }

        if(json.optInt("cat_hitech") == 1){
            cat += all[26]+", ";
        }

        if(json.optInt("cat_water") == 1){
            cat += all[27]+", ";
        }


        if(json.optInt("cat_other") == 1){
            cat += all[28]+", "; }

        // Any label adds at least the two-character separator, so a length of 2 or less means no
        // flag matched.
        if(cat.length() > 2){
            cat = cat.substring(0, cat.length() - 2);
        }else{
            cat = "Unknown";
        }
        return cat;
    }

    /**
     * Returns the system navigation bar height only when the device has neither a permanent menu
     * key nor a back key, runs KitKat or later, and its display height in pixels is not a multiple
     * of ten. Otherwise it returns 0. For example, heightPixels 1776 leaves 6 and reads the
     * dimension, while 1920 leaves 0 and returns 0.
     */
    private int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        int result = 0;
        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                if(dm.heightPixels%10 !=0) {
                    Resources resources = getResources();
                    int orientation = resources.getConfiguration().orientation;
                    // Portrait and landscape use separate system dimension names; a resource id of
                    // 0 means the name was not found, and the result then stays 0.
                    int resourceId = (orientation == Configuration.ORIENTATION_PORTRAIT) ? resources.getIdentifier(AppConf.NAV_BAR_HEIGHT_RES_NAME, "dimen", "android") : resources.getIdentifier(AppConf.NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME, "dimen", "android");


                    if (resourceId > 0) {
                        result = resources.getDimensionPixelSize(resourceId);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Returns the system status bar height only below KitKat on devices the notTablet resource
     * marks as phones, and 0 otherwise; PrepareUi subtracts it from a start rectangle that already
     * exists.
     */
    private int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && getResources().getBoolean(R.bool.notTablet)) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier(AppConf.STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);

            }
        }
        return result;
    }
}
