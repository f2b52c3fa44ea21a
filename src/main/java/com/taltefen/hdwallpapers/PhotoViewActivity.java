/*
 * Shows one wallpaper full-screen with its details, and lets the user like, save, share, open on
 * the web or set it as wallpaper. onCreate sizes the layout (PrepareUi), marks the item saved if
 * its file already exists, tints and wires the views (ColorUI), fills the text (FillUI), then runs
 * an entry animation. The entry animation grows the holder from the launching rectangle to full
 * size. Back or Up runs the reverse animation, and the activity finishes only when that ends. The
 * fields shouldWaitScroll and fullscreen decide whether scrolling the toolbox resizes the image,
 * and what Back does. A local broadcast from the download service and a load callback from
 * LoadTouchImageView update the UI after the fact.
 */
package com.taltefen.hdwallpapers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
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
import com.google.android.gms.analytics.Tracker;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.HttpUtil;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Acts as the OnClickListenerExtendedHD passed to LoadTouchImageView, which gives it onClick and
 * OnLoadCompleted. It also acts as the NFC push callback, which builds the beamed message on
 * demand.
 */
public class PhotoViewActivity extends AppCompatActivity implements OnClickListenerExtendedHD, NfcAdapter.CreateNdefMessageCallback {

    /**
     * Per-install id from Installation, sent with every rating request so the server can tell
     * devices apart.
     */
    private String uuid;

    /**
     * Its listener shows the ad as soon as it loads, so the ad appears only after saveWallp calls
     * loadAd.
     */
    private InterstitialAd interstitial;

    private PhotoItem photoItem;
    /**
     * Set in PrepareUi when either screen side is at or below AppConf.LOWEND_DEVICE, then handed
     * to LoadTouchImageView.
     */
    private boolean lowEndDevice = false;
    /**
     * Screen width and height in pixels, read once in PrepareUi; every animation and height
     * calculation divides by or compares against them.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * When true, scrolling the toolbox resizes the holder. fullScreen clears it, and it is set
     * again only when the exit-fullscreen animation ends, so the scroll listener does not fight
     * the size animations.
     */
    private boolean shouldWaitScroll = false;
    /**
     * Set by fullScreen and cleared by ExitFullScreen; onBackPressed uses it to choose between
     * leaving fullscreen and closing.
     */
    private boolean fullscreen = false;

    FrameLayout holder;

    private com.melnykov.fab.FloatingActionButton fab;

    private ImageView ratingImageView;
    private TextView ratingTextView;
    private ScrollView scrollView;

    private AdView adView;

    LoadTouchImageView loadTouchImageView;

    /**
     * Placeholder view placed over the launching rectangle during the entry and exit animations,
     * and hidden in between.
     */
    View oldCloser;

    //Animation
    private int mShortAnimationDuration;

    /**
     * Launch rectangle, made non-null by PrepareUi and shifted by the status bar height.
     * finishAnimation sets it back to null when it ends, so repeated Back presses after that do
     * nothing.
     */
    Rect startBounds;

    //NFCBeam
    NfcAdapter mNfcAdapter;

    /**
     * The order of steps matters: PrepareUi finds the views and makes startBounds non-null before
     * ColorUI, FillUI and previewAnim use them. CheckIfSaved must run before FillUI so the saved
     * label is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        // The action bar stays hidden until the entry animation ends or is cancelled.
        getSupportActionBar().hide();

        setContentView(R.layout.detail_activity);
        Bundle bundle = getIntent().getExtras();
        uuid = Installation.id(this);


        // After recreation no bounds are restored, so PrepareUi substitutes a rectangle one screen
        // high above the top and the image slides down into place.
        if (savedInstanceState != null) {
            photoItem = savedInstanceState.getParcelable("item");
        } else {
            // Missing bound extras default to 0. An all-zero rectangle gives a start scale of 0 in
            // previewAnim, so the image grows from nothing at the top-left.
            startBounds = new Rect(bundle.getInt("left", 0), bundle.getInt("top", 0),
                    bundle.getInt("right", 0), bundle.getInt("bottom", 0));
            photoItem = bundle.getParcelable("item");
        }

        PrepareUi(true);
        CheckIfSaved();
        ColorUI();
        FillUI();
        previewAnim(startBounds);

        // The push callback is registered only on ICE_CREAM_SANDWICH and later, and only if the
        // device has an adapter; createMimeTypeForNFC relies on that floor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // Register callback
            if (mNfcAdapter != null) {
                mNfcAdapter.setNdefPushMessageCallback(this, this);
            }
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppConf.INTERSTITIAL_ID);
        // Showing inside onAdLoaded means any successful loadAd call shows the interstitial at
        // once.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onDestroy() {
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_photo_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Reverse of previewAnim: shrinks the holder back into startBounds, slides the toolbox off the
     * bottom, then finishes the activity. When startBounds is null it does nothing, and the
     * activity stays open.
     */
    private void finishAnimation(){
        if(startBounds!=null){
            // The duration may still be 0 if previewAnim never ran, so it is read from the
            // platform's medium animation time.
            if (mShortAnimationDuration == 0) {
                mShortAnimationDuration = getResources().getInteger(
                        android.R.integer.config_mediumAnimTime);
            }
            if(oldCloser==null){
                oldCloser = findViewById(R.id.oldview);
            }
            oldCloser.setVisibility(View.VISIBLE);

            // The root background is made transparent and the action bar hidden, so only the
            // shrinking views are drawn while they move.
            findViewById(R.id.photos_root).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            getSupportActionBar().hide();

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

            // Width ratio, used as the end scale; e.g. bounds 360 wide on a 1080-wide screen end
            // at 0.333.
            float startScale = (float) startBounds.width() / screenWidth;

            // Height ratio; in landscape the holder is screenHeight tall, so this is the scale
            // that fits its height into the rectangle.
            float startScaleH = (float) startBounds.height() / screenHeight;

            // ResetZ is called on every frame so the image view can adjust to the holder's current
            // scale.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder,View.SCALE_Y,1f,startScaleH);
            scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(loadTouchImageView!=null){
                        loadTouchImageView.ResetZ();
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder animatorSetBuilder = set.play(ObjectAnimator.ofFloat(holder,View.X,0f,startBounds.left))
                    .with(ObjectAnimator.ofFloat(holder,View.Y,0f,startBounds.top))
                    .with(ObjectAnimator.ofFloat(holder,View.SCALE_X,1f,startScale));

            // In portrait PrepareUi makes the holder screenWidth tall, so the width ratio fits
            // both axes; e.g. 1080x1920 with a 360-wide rectangle scales both to 0.333.
            if(screenWidth<=screenHeight){
                scaleY.setFloatValues(1f, startScale);
            }

            // The toolbox slides from Y 0 down to screenHeight, off the bottom, in step with the
            // shrink.
            animatorSetBuilder.with(scaleY)
                    .with(ObjectAnimator.ofFloat(scrollView,View.Y,0f,screenHeight));

            set.setDuration(mShortAnimationDuration);
            set.setInterpolator(new AccelerateInterpolator());
            // Both end and cancel clear startBounds and finish, so an interrupted animation still
            // closes the activity.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startBounds=null;
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    startBounds=null;
                    finish();
                }
            });
            set.start();
        }
    }
    /**
     * Turns off the system window transition, since the shrink animation has already played.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    /**
     * In fullscreen, Back only restores the normal layout; otherwise it starts the closing
     * animation.
     */
    @Override
    public void onBackPressed()
    {
        if(fullscreen){
            ExitFullScreen();
        }else{
            finishAnimation();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // Up behaves like Back outside fullscreen, animating closed instead of finishing at
            // once.
            case android.R.id.home:
                finishAnimation();
                ret = true;
                break;
            // Each menu action first sends an analytics event labelled with the action, then
            // performs it.
            case R.id.menu_share:
                HdApplication application = (HdApplication) getApplication();
                Tracker mTracker = application.getTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
                        .setAction(AppConf.ANALITICS_ACTION_MENU)
                        .setLabel("Share")
                        .build());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // Shared text is the domain_image_sharenew prefix followed by the item id, a
                // space, and the shareads string.
                String link=photoItem.id;
                link+=" "+getResources().getString(R.string.shareads);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew)+link);
                startActivity(shareIntent);
                ret = true;
                break;
            case R.id.menu_web:
                application = (HdApplication) getApplication();
                mTracker = application.getTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
                        .setAction(AppConf.ANALITICS_ACTION_MENU)
                        .setLabel("Web Image View")
                        .build());
                // Opens the image page in a browser, built from the same prefix plus id as the
                // share link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.domain_image_sharenew)+photoItem.id)));
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    
    /**
     * Hands the item to ImageDownloadService with action 0. The saved label and flag change only
     * when onDownloaded later receives a successful result, not here.
     */
    private void saveWallp(){
        if(!photoItem.saved){
            HdApplication application = (HdApplication) getApplication();
            Tracker mTracker = application.getTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
                    .setAction(AppConf.ANALITICS_ACTION_MENU)
                    .setLabel("SaveImage")
                    .build());
            Intent intent = new Intent(this,
                    ImageDownloadService.class).putExtra("photo", photoItem).putExtra("action",0);
            startService(intent);
            //Show Interstitial at some point
            if(AppConf.getDownloadCount(this)==AppConf.INTERSTITIAL_SHOW_COUNT
                    && !AppConf.getPremium(this) && interstitial!=null){
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B7DBDD16E5A3BC99F28B62A5D8BEEE63")
                        .addTestDevice("8160BC80AB54EF89304B234B9AF3D408")
                        .build();

                interstitial.loadAd(adRequest);
            }
        }else{
            Toast.makeText(this,"Wallpaper already saved",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Offers the loaded image to other apps through ACTION_ATTACH_DATA as a JPEG. When the image
     * view has no URI yet, only the analytics event is sent.
     */
    private void setWallp(){
        HdApplication application = (HdApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
                .setAction(AppConf.ANALITICS_ACTION_MENU)
                .setLabel("Set As")
                .build());


        Uri wallpUri = loadTouchImageView.getImageUri();
        if(wallpUri!=null){
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(wallpUri, "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            startActivity(intent);
        }
    }
    /**
     * The download receiver is unregistered here and registered again in onResume, so download
     * results arrive only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDownloaded);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
        IntentFilter iff= new IntentFilter(AppConf.INTENT_FILTER_DOWNLOADED);
        LocalBroadcastManager.getInstance(this).registerReceiver(onDownloaded, iff);
    }
    @Override
    public void onLowMemory() {
    }

    /**
     * Flips the rated flag and animates the heart first, then sends a like or dislike request for
     * the new state. Both callbacks are empty, so the local state shows the tap whatever the
     * server answers.
     */
    private void ratePhoto(){
        String url=null;
        if(!photoItem.rated){
            photoItem.rated=true;
            AnimateLike(ratingImageView, true);
            // The URL is the domain string plus api_rating, formatted with item id, install id and
            // the api_like or api_dislike token.
            url = getString(R.string.domain)+String.format(getString(R.string.api_rating),
                    photoItem.id,uuid,getString(R.string.api_like));
        }else{
            photoItem.rated=false;
            AnimateLike(ratingImageView, false);
            url=getString(R.string.domain)+String.format(getString(R.string.api_rating),
                    photoItem.id,uuid,getString(R.string.api_dislike));
        }

        HdApplication app = (HdApplication) getApplication();
        HttpUtil httpUtil = app.getHttpUtil();
        httpUtil.get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException throwable) {

            }

            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }
    /**
     * Stores only the item; startBounds is not saved, which is why a recreated activity enters
     * from above the screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoItem != null) {
            outState.putParcelable("item", photoItem);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Beams two records: a MIME record carrying the photo id, and an application record with this
     * package name. The application record lets the receiving device route the message to this
     * app.
     */
    @SuppressLint("NewApi")
    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        HdApplication application = (HdApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
                .setAction(AppConf.ANALITICS_ACTION_INTEREST)
                .setLabel("NFC Sent")
                .build());

        NdefMessage msg = new NdefMessage(
                new NdefRecord[] { createMimeTypeForNFC(),
                        NdefRecord.createApplicationRecord(getPackageName())
                });
        return msg;
    }
    /**
     * From JELLY_BEAN the helper createMime is used. On ICE_CREAM_SANDWICH the record is built by
     * hand from US-ASCII bytes with an empty record id. Below that it returns null, which the
     * callback registration floor in onCreate keeps from being reached.
     */
    @SuppressLint("NewApi")
    private NdefRecord createMimeTypeForNFC () {
        NdefRecord recordNFC = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recordNFC = NdefRecord.createMime("application/vnd.com.taltefen.hdwallpapers.beam",photoItem.id.getBytes());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            recordNFC = new NdefRecord(
                    NdefRecord.TNF_MIME_MEDIA, "application/vnd.com.taltefen.hdwallpapers.beam".getBytes(Charset.forName("US-ASCII")),
                    new byte[0], photoItem.id.getBytes(Charset.forName("US-ASCII"))
            );
        }
        return recordNFC;
    }

    /**
     * Called through OnClickListenerExtendedHD, since this activity is passed as the listener to
     * LoadTouchImageView; it always leaves fullscreen.
     */
    @Override
    public void onClick(View v) {
        ExitFullScreen();
    }

    /**
     * Reveals the hidden fab only after a successful image load; on failure it stays invisible, so
     * fullscreen cannot be entered.
     */
    @Override
    public void OnLoadCompleted(boolean success) {
        if(success){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // A circular reveal needs an attached view, so a detached fab is just made visible
                // without animating.
                if(fab.isAttachedToWindow()){
                    fab.setVisibility(View.VISIBLE);
                    // The reveal starts at the fab's centre, e.g. left 900 and right 1068 give cx
                    // 984, and grows from radius 0 to the fab's width.
                    int cx = (fab.getLeft() + fab.getRight()) / 2;
                    int cy = (fab.getTop() + fab.getBottom()) / 2;
                    int finalRadius = fab.getWidth();
                    Animator anim = ViewAnimationUtils.createCircularReveal(fab, cx, cy, 0, finalRadius);
                    anim.start();
                }else{
                    fab.setVisibility(View.VISIBLE);
                }
            }else{
                // Before LOLLIPOP there is no circular reveal, so the fab fades in over 300 ms.
                if(fab!=null){
                    fab.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(fab, "alpha", 0f, 1f);
                    anim.setDuration(300);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.start();
                }
            }
        }
    }

    /**
     * With showStatus false the action bar appears at once. onCreate passes true, so the bar stays
     * hidden until previewAnim ends.
     */
    private void PrepareUi(boolean showStatus){
        if(!showStatus){
            //Without the entry animation, show the ActionBar right away
            getSupportActionBar().show();
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else{
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
        }
        // Either side at or below the threshold marks the device as low-end.
        if(screenWidth <= AppConf.LOWEND_DEVICE || screenHeight <= AppConf.LOWEND_DEVICE){
            lowEndDevice=true;
        }
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(4f);
        }

        //Views Initialize
        scrollView = (ScrollView) findViewById(R.id.toolbox);
        fab=(com.melnykov.fab.FloatingActionButton) findViewById(R.id.fab);
        holder = (FrameLayout) findViewById(R.id.viewer);
        ratingTextView = (TextView) findViewById(R.id.ratingText);
        ratingImageView = (ImageView) findViewById(R.id.ratingImage);

        // Kept invisible until OnLoadCompleted reports a successful load.
        fab.setVisibility(View.INVISIBLE);

        int adTop=0;
        int statusBarHeight = getStatusBarHeight();
        int navigationBarHeight = 0;

        // Without launch bounds, uses a full-screen rectangle just above the top; e.g. 1080x1920
        // gives (0,-1920,1080,0), a start scale of 1, and a pure slide down.
        if(startBounds==null){
            startBounds = new Rect(0,-screenHeight,screenWidth,0);
        }else{
            // Moves the rectangle up by the status bar height, which getStatusBarHeight reports as
            // 0 from KitKat on or on tablets.
            startBounds = new Rect(startBounds.left, startBounds.top-statusBarHeight,
                    startBounds.right, startBounds.bottom-statusBarHeight);
        }

        // With a transparent navigation bar, bottomLine is sized to the bar's height so it can
        // cover that strip in fullscreen.
        if (getResources().getBoolean(R.bool.transparent_nav)) {
            navigationBarHeight = getNavigationBarHeight();
            findViewById(R.id.bottomLine).getLayoutParams().height = navigationBarHeight;

        }

        // Premium users get no banner; adView stays null, which the lifecycle methods check before
        // pausing, resuming or destroying it.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("premium",false)){
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else{
            adView = (AdView) findViewById(R.id.adView);
            // adTop is the smart banner height in pixels; it is reserved below the content and
            // subtracted from holder2 in landscape.
            adTop = AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext());

            ViewGroup.MarginLayoutParams adViewLayout = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
            // The banner's bottom margin lifts it above a transparent navigation bar.
            adViewLayout.setMargins(0, 0, 0, navigationBarHeight);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("AEA6BA57085D01FAF43DEC0B910F1329")
                    .addTestDevice("511950D16021F0878A051D0C03134AAE")
                    .addTestDevice("8160BC80AB54EF89304B234B9AF3D408")
                    .build();

            adView.loadAd(adRequest);
        }
        // Bottom padding equal to navigation bar plus banner keeps the content above both.
        findViewById(R.id.holder3).setPadding(0, 0, 0, navigationBarHeight+adTop);

        // Landscape: the holder takes the full screen height, and holder2 gets what remains after
        // 64 dp, the banner and the status bar.
        if(screenWidth>=screenHeight){
            holder.getLayoutParams().height=screenHeight;
            findViewById(R.id.holder2).getLayoutParams().height=screenHeight
                    -AppConf.dpToPx(64,getResources())
                    -adTop
                    -statusBarHeight;
        }else{
            // Portrait: the holder is a square screenWidth tall, e.g. 1080 on a 1080x1920 screen,
            // and holder2 is 10 dp shorter.
            holder.getLayoutParams().height=screenWidth;
            findViewById(R.id.holder2).getLayoutParams().height=screenWidth
                    -AppConf.dpToPx(10,getResources());
        }
    }
    /**
     * Hides the action bar, slides the toolbox off the bottom, and in portrait grows the holder to
     * full screen height, all over 300 ms. Scroll-driven resizing is turned off first so the
     * scroll reset does not shrink the holder again.
     */
    private void fullScreen(){
        shouldWaitScroll=false;

        getSupportActionBar().hide();

        scrollView.scrollTo(0,0);

        // Starts from the toolbox's layout top rather than its current Y.
        ObjectAnimator translation = ObjectAnimator.ofFloat(scrollView, View.Y, scrollView.getTop(), screenHeight);
        translation.setDuration(300);
        translation.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator varAnim;
        // The landscape branch builds an animator too, but the update listener applies values only
        // in portrait, so in landscape only the toolbox slides.
        if(screenWidth>=screenHeight){
            varAnim = ValueAnimator.ofInt(holder.getLayoutParams().height, screenWidth);
        }else{
            varAnim = ValueAnimator.ofInt(holder.getLayoutParams().height, screenHeight);
        }
        varAnim.setDuration(300);
        varAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        varAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(screenWidth<screenHeight){
                    // E.g. in portrait 1080x1920 with the toolbox unscrolled, the height grows
                    // from 1080 to 1920 while ResetZ runs each frame.
                    int value = (Integer) (animation.getAnimatedValue());
                    holder.getLayoutParams().height=value;
                    loadTouchImageView.ResetZ();
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        // bottomLine becomes visible and fades in to cover the transparent navigation bar area.
        if (getResources().getBoolean(R.bool.transparent_nav)) {
            findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
            ObjectAnimator transBottom = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 0f, 1f);
            transBottom.setDuration(300);
            transBottom.setInterpolator(new AccelerateDecelerateInterpolator());

            set.play(translation).with(transBottom).with(varAnim);
        }else{
            set.play(translation).with(varAnim);
        }
        set.start();

        // The flag is set at once, not when the animation ends, so Back during the animation
        // already exits fullscreen.
        fullscreen=true;
    }
    /**
     * Reverse of fullScreen: shows the action bar, slides the toolbox back from screenHeight to 0,
     * and in portrait shrinks the holder from screenHeight to screenWidth. Scroll-driven resizing
     * comes back only when the animation ends.
     */
    private void ExitFullScreen(){
        getSupportActionBar().show();
        ObjectAnimator translation = ObjectAnimator.ofFloat(scrollView, View.Y, screenHeight, 0);
        translation.setDuration(300);
        translation.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator varAnim;

        // Again only the portrait values are applied by the update listener. The portrait range
        // starts from screenHeight, not the current height, so it assumes fullScreen ran first.
        if(screenWidth>=screenHeight){
            varAnim = ValueAnimator.ofInt(screenWidth, screenHeight);
        }else{
            varAnim = ValueAnimator.ofInt(screenHeight, screenWidth);
        }
        varAnim.setDuration(300);
        varAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        varAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(screenWidth<screenHeight){
                    int value = (Integer) (animation.getAnimatedValue());
                    holder.getLayoutParams().height=value;
                    loadTouchImageView.ResetZ();
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        if (getResources().getBoolean(R.bool.transparent_nav)) {
            ObjectAnimator transBottom = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 1f, 0f);
            transBottom.setDuration(300);
            transBottom.setInterpolator(new AccelerateDecelerateInterpolator());

            set.play(translation).with(transBottom).with(varAnim);
        } else{
            set.play(translation).with(varAnim);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // bottomLine is hidden after it has faded out, and scrolling may resize the holder
                // again.
                findViewById(R.id.bottomLine).setVisibility(View.GONE);
                shouldWaitScroll=true;
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
        fullscreen=false;
    }
    /**
     * Runs only after PrepareUi has found the views. When the item has a palette, it tints
     * backgrounds, text, the rating icon, the fab and bottomLine through getBackGroundColor or
     * getForeGroundColor, each given a resource color. It then adds the image view and wires all
     * click and scroll handlers.
     */
    private void ColorUI(){
        if(photoItem.hasPallete()){
            holder.setBackgroundColor(photoItem
                    .getBackGroundColor(getResources()
                            .getColor(R.color.material_primary_900)));

            findViewById(R.id.toolboxHoriz).setBackgroundColor(photoItem
                    .getBackGroundColor(getResources()
                            .getColor(R.color.material_primary_500)));

            ((TextView)findViewById(R.id.saveWallp)).setTextColor(photoItem
                    .getForeGroundColor(getResources()
                            .getColor(R.color.white_text_87)));

            ((TextView)findViewById(R.id.setWallp)).setTextColor(photoItem
                    .getForeGroundColor(getResources()
                            .getColor(R.color.white_text_87)));

            ratingTextView.setTextColor(photoItem.getForeGroundColor(getResources()
                    .getColor(R.color.white_text_87)));

            ratingImageView.setColorFilter(photoItem.getForeGroundColor(Color.WHITE));

            fab.setColorNormal(photoItem.getForeGroundColor(getResources()
                    .getColor(R.color.material_neutral)));

            fab.setColorPressed(getResources()
                    .getColor(R.color.material_primary_500));
            fab.setColorRipple(getResources()
                    .getColor(R.color.material_primary_700));
            fab.setColorFilter(photoItem.getBackGroundColor(Color.WHITE));

            findViewById(R.id.bottomLine).setBackgroundColor(photoItem.getBackGroundColor(getResources()
                    .getColor(R.color.material_primary_700)));

            // Tinted here but hidden until fullScreen shows it.
            findViewById(R.id.bottomLine).setVisibility(View.GONE);
        }

        // This activity is passed as the listener, so the image view reports loads to
        // OnLoadCompleted and its clicks to onClick.
        loadTouchImageView = new LoadTouchImageView(this,photoItem,this,lowEndDevice);

        holder.addView(loadTouchImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Turns on scroll-driven resizing for the normal layout.
        shouldWaitScroll=true;

        // Each action button is wired only if the current layout contains it.
        if(findViewById(R.id.likeWallp)!=null){
            findViewById(R.id.likeWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratePhoto();
                }
            });
        }
        if(findViewById(R.id.setWallp)!=null){
            findViewById(R.id.setWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWallp();
                }
            });
        }
        if(findViewById(R.id.saveWallp)!=null){
            findViewById(R.id.saveWallp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveWallp();
                }
            });
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        // In portrait, scrolling the toolbox shrinks the holder by the scroll distance, e.g.
        // scrollY 300 on a 1080-wide screen gives a 780-pixel holder. It is ignored while
        // shouldWaitScroll is false.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(shouldWaitScroll){
                    int scrollY = scrollView.getScrollY();
                    if(screenWidth<screenHeight){
                        holder.getLayoutParams().height=screenWidth-scrollY;
                    }
                    loadTouchImageView.ResetZ();
                }
            }
        });
    }
    /**
     * Fills the rating, heart state, saved label and detail texts from the item. It relies on
     * CheckIfSaved having already set the saved flag.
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
     * Handles the download-finished broadcast registered in onResume; only a true result extra
     * marks the item saved and relabels the button. A missing extra counts as failure.
     */
    private BroadcastReceiver onDownloaded=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            if(result){
                ((TextView)findViewById(R.id.saveWallp)).setText(getResources().getString(R.string.savedwallp));
                photoItem.saved=true;
            }
        }
    };
    /**
     * Loads the like or dislike transition drawable and cross-fades it over 300 ms. A fresh
     * drawable is set each time, so every tap plays from its first layer.
     */
    private void AnimateLike(ImageView targetImageView, boolean onOff){
        TransitionDrawable transitionDrawable;
        if(onOff){
            transitionDrawable =
                    (TransitionDrawable) getResources().getDrawable(
                            R.drawable.like_transition_drawable);
            targetImageView.setImageDrawable(transitionDrawable);
        }else{
            transitionDrawable =
                    (TransitionDrawable) getResources().getDrawable(
                            R.drawable.dislike_transition_drawable);
            targetImageView.setImageDrawable(transitionDrawable);
        }
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(300);
    }
    /**
     * Treats the item as saved if <id>.jpg exists in the app's download directory, so saveWallp
     * shows a toast instead of downloading again.
     */
    private void CheckIfSaved(){
        File wallpaper = new File(AppConf.getDownloadDirectory(this),photoItem.id+".jpg");
        if(wallpaper.exists()){
            photoItem.saved=true;
        }
    }
    /**
     * Entry animation: the holder moves from the rectangle's corner to 0,0 and scales uniformly
     * from the width ratio to 1, while the toolbox rises from screenHeight to 0. It needs a
     * non-null rectangle, which PrepareUi guarantees.
     */
    private void previewAnim(Rect startBounds){
        if (mShortAnimationDuration == 0) {
            mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_mediumAnimTime);
        }

        oldCloser = findViewById(R.id.oldview);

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

        // One scale for both axes, e.g. a 540-wide rectangle on a 1080-wide screen starts the
        // holder at half size.
        float startScale = (float) startBounds.width() / screenWidth;

        AnimatorSet set = new AnimatorSet();

        AnimatorSet.Builder animatorSetBuilder = set.play(ObjectAnimator.ofFloat(holder,View.X,startBounds.left,0))
                .with(ObjectAnimator.ofFloat(holder,View.Y,startBounds.top,0))
                .with(ObjectAnimator.ofFloat(holder,View.SCALE_X,startScale,1f))
                .with(ObjectAnimator.ofFloat(holder,View.SCALE_Y,startScale,1f));

        animatorSetBuilder.with(ObjectAnimator.ofFloat(scrollView,View.Y,screenHeight,0));

        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // End and cancel both hide the placeholder, show the action bar and paint the root with
        // the item's background color, so the final state matches even if the animation is
        // interrupted.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldCloser.setVisibility(View.GONE);
                getSupportActionBar().show();

                findViewById(R.id.photos_root).setBackgroundColor(photoItem
                        .getBackGroundColor(getResources()
                                .getColor(R.color.material_primary_500)));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                oldCloser.setVisibility(View.GONE);
                getSupportActionBar().show();

                findViewById(R.id.photos_root).setBackgroundColor(photoItem
                        .getBackGroundColor(getResources()
                                .getColor(R.color.material_primary_500)));
            }
        });

        set.start();
    }
    /**
     * Returns a navigation bar height only if the device lacks both a permanent menu key and a
     * back key, runs KitKat or later, and reports a display height that is not a multiple of 10.
     * Otherwise it returns 0.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //The device has a navigation bar
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int rHeight = dm.heightPixels;

                if(rHeight%10!=0){
                    Resources resources = getResources();

                    int orientation = resources.getConfiguration().orientation;
                    int resourceId=0;
                    // Picks the portrait or landscape system dimen name for the current
                    // orientation; an id of 0 means it was not found, and the result stays 0.
                    if(orientation == Configuration.ORIENTATION_PORTRAIT){
                        resourceId = resources.getIdentifier(AppConf.NAV_BAR_HEIGHT_RES_NAME, "dimen", "android");
                    }else{
                        resourceId = resources.getIdentifier(AppConf.NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME, "dimen", "android");
                    }
                    int resourceNavigationId = resourceId;
                    if(resourceNavigationId > 0) {
                        result=resources.getDimensionPixelSize(resourceNavigationId);
                    }
                }
            }

        }
        return result;
    }
    /**
     * Non-zero only before KitKat and when the notTablet resource is true, using the system status
     * bar dimen; otherwise 0, which leaves startBounds and holder2 unchanged by it.
     */
    private int getStatusBarHeight(){
        int result = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && getResources().getBoolean(R.bool.notTablet)) {
            //The device has a Status Bar
            Resources resources = getResources();
            int resourceId = resources.
                    getIdentifier(AppConf.STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
            if (resourceId > 0) {
                result=resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}
