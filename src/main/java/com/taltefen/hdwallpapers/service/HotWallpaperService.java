/*
 * Runs a live wallpaper whose engine fetches one random photo for a chosen category, downloads it,
 * scales it to the screen height and draws it with launcher scroll offsets, optionally blurred and
 * dimmed. Control runs in a loop: draw() finds no background and posts updateRunner, which calls
 * loadBgBitmap(), then LoadItem() for the JSON request, then LoadItemImage(), and finally the
 * image listener stores the bitmap and starts a timer that posts updateRunner again. Every failure
 * path goes to FallbackUI(), which schedules a retry instead. The loading flag is shared by all
 * these steps and keeps two loads from overlapping. Double-tap briefly shows the sharp image.
 * Once the live job or the details screen has written live_bg.jpg in the cache, loadBgBitmap
 * draws that image instead, and each CurrentArtworkDownloadedEvent loads it again. The wallpaper's
 * engine, not the picker's preview, turns the live updates on while it exists. The blur, dim and
 * grey amounts come from the settings and are read again when they change.
 */
package com.taltefen.hdwallpapers.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.render.BlurAmountChangedEvent;
import com.taltefen.hdwallpapers.render.CurrentArtworkDownloadedEvent;
import com.taltefen.hdwallpapers.render.DimAmountChangedEvent;
import com.taltefen.hdwallpapers.render.GreyAmountChangedEvent;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.HttpUtil;
import com.taltefen.hdwallpapers.util.Installation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotWallpaperService extends WallpaperService {

    /** Defines how long to "peek" at the background when double-tap happens. */
    private static final long TEMPORARY_FOCUS_DURATION_MILLIS = 3000;


    @Override
    public Engine onCreateEngine() {
        // Each engine reads category, interval and blur settings in its constructor and re-reads
        // them whenever it becomes visible.
        return new HotWallpaperEngine(this);
    }

    public class HotWallpaperEngine extends  WallpaperService.Engine {

        /**
         * Draws and loads are posted here, so they run one after another on this handler's looper
         * rather than concurrently.
         */
        private final Handler handler = new Handler();
        private Canvas mCanvas = null;
        /**
         * Backing bitmap for mCanvas, recreated on each surface change; draw() reads only the size
         * of mCanvas.
         */
        public Bitmap  mBitmap = null;
        private boolean mVisible = true;
        private int mHeight = 0;
        private int mWidth = 0;
        /**
         * Launcher scroll fractions, kept so pixel offsets can be recomputed when a bitmap of a
         * different width arrives.
         */
        private float mXOff = 0;
        private float mYOff = 0;
        private int mXOffPix = 0;
        private int mYOffPix = 0;
        private WallpaperService mContext = null;
        /**
         * Scaled background and its cached blurred copy; draw() falls back to the loading screen
         * while mBgBitmap is null.
         */
        private Bitmap mBgBitmap = null;
        private Bitmap mBgBlurBitmap = null;
        private Paint mPaint = new Paint();
        /**
         * Set only when the category changed while the wallpaper was hidden, to force a reload
         * instead of a redraw.
         */
        private boolean update = false;
        private boolean loading = false;
        /**
         * Index into the category path array used to build the request URL; 0 selects the
         * per-installation URL.
         */
        private int currentCategory = 0;
        private boolean blur = true;
        private boolean blurEnabled = true;
        private CountDownTimer timer;
        /** Set at destroy, so a load still in flight then starts no timer. */
        private boolean destroyed;
        private ImageLoader imageLoader;
        private final DisplayImageOptions options;
        /**
         * The refresh interval in seconds, as AppConf keeps it; the refresh CountDownTimer takes it
         * in milliseconds.
         */
        private long updateinterval;
        private final Bitmap mLoadingBitmap;
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private final Runnable updateRunner = new Runnable() {
            @Override
            public void run() {
                loadBgBitmap();
            }
        };

        private final Runnable cancelBlurRunner = new Runnable() {
            @Override
            public void run() {
                blur = true;
                draw();
            }
        };

        private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep tracking the gesture so a
                // double-tap can be recognised.
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap does nothing when blur is disabled in settings; otherwise it flips
                // blur and, when switching to sharp, schedules the return to blurred.
                if (blurEnabled) {
                    blur = !blur;
                    handler.post(drawRunner);
                    if (!blur) {
                        handler.postDelayed(cancelBlurRunner, TEMPORARY_FOCUS_DURATION_MILLIS);
                    }
                }
                return true;
            }
        };

        public HotWallpaperEngine(WallpaperService ws) {
            super();
            this.mContext = ws;
            imageLoader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(0)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            currentCategory = AppConf.getLiveWallpCategory(mContext);
            updateinterval = AppConf.getLiveWallpUpdateInterval(mContext);
            blurEnabled = AppConf.getLiveWallpBlur(mContext);
            // With blur disabled, blur starts false so draw() always takes the sharp branch.
            if (!blurEnabled) {
                blur = false;
            }

            mLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading_grid);
            mGestureDetector = new GestureDetector(mContext, mGestureListener);
            EventBus.getDefault().register(this);
            registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            // The first draw shows the loading screen and, because mBgBitmap is still null, also
            // posts the first load.
            handler.post(drawRunner);
        }

        private GestureDetector mGestureDetector;

        /** A new live_bg.jpg was written: load it. */
        @Subscribe
        public void onEvent(CurrentArtworkDownloadedEvent e) {
            handler.post(updateRunner);
        }

        /** The blur amount changed: drop the blurred copy so that draw() makes it again. */
        @Subscribe
        public void onEvent(BlurAmountChangedEvent e) {
            mBgBlurBitmap = null;
            handler.post(drawRunner);
        }

        /** draw() reads the dim and grey amounts each time. */
        @Subscribe
        public void onEvent(DimAmountChangedEvent e) {
            handler.post(drawRunner);
        }

        @Subscribe
        public void onEvent(GreyAmountChangedEvent e) {
            handler.post(drawRunner);
        }

        /** The keyguard is gone: draw the blurred image again. */
        private final BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.post(drawRunner);
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The picker's preview engine comes and goes beside the wallpaper's own.
            if (!isPreview()) {
                AppConf.setLiveUpdates(mContext, true);
            }
        }

        @Override
        public void onDestroy() {
            // Cancelling the timer stops it from posting another updateRunner after the engine is
            // gone.
            destroyed = true;
            if (timer != null ) {
                timer.cancel();
            }
            if (!isPreview()) {
                AppConf.setLiveUpdates(mContext, false);
                UpdateBitmapJobService.cancelRepeatTask(mContext, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
            }
            EventBus.getDefault().unregister(this);
            unregisterReceiver(userPresentReceiver);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            update = false;
            mVisible = visible;
            if (visible) {
                // A changed category marks the image for reload; a changed interval only takes
                // effect when the next timer is created.
                if (AppConf.getLiveWallpCategory(mContext) != currentCategory) {
                    currentCategory = AppConf.getLiveWallpCategory(mContext);
                    update = true;
                }

                if (AppConf.getLiveWallpUpdateInterval(mContext) != updateinterval) {
                    updateinterval = AppConf.getLiveWallpUpdateInterval(mContext);
                }

                if (AppConf.getLiveWallpBlur(mContext) != blurEnabled) {
                    blurEnabled = AppConf.getLiveWallpBlur(mContext);
                    // Turning blur on or off in settings also resets the current blur state to
                    // match.
                    blur = blurEnabled;
                }

                if (update) {
                    handler.post(updateRunner);
                }
                else {
                    handler.post(drawRunner);
                }

            } else {
                // Only pending draws are removed when hidden; a running refresh timer still loads,
                // but the listener skips drawing while mVisible is false.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;

            mCanvas = createCanvasBuffer(format,width,height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            mXOff = xOffset;
            mYOff = yOffset;
            if (mBgBitmap != null) {
                // The offset is negative when the bitmap is wider than the screen. For example,
                // with a 1080 px screen, a 1620 px bitmap and xOffset 0.5, (int)(0.5 * -540) gives
                // -270, which centres the image.
                mXOffPix = (int)(mXOff * (mWidth - mBgBitmap.getWidth()));
                mYOffPix = (int)(mYOff * (mHeight - mBgBitmap.getHeight()));
            }
            handler.post(drawRunner);
        }
        @SuppressLint("NewApi")
        public Bitmap blurBitmap(Bitmap bitmap){
            // The blur amount, 0 to 500, is scaled onto RenderScript's largest radius, 25.
            float radius = AppConf.getBlurAmount(mContext) * 25f / 500;
            if (radius == 0) {
                return bitmap;
            }
            Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(getApplicationContext());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
            Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
            blurScript.setRadius(radius);
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);
            allOut.copyTo(outBitmap);
            rs.destroy();
            return outBitmap;
        }
        /**
         * Draws one of three states: the blurred image under a dark overlay, the sharp image, or a
         * loading screen when no background exists yet.
         */
        void draw() {

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (mBgBitmap != null) {
                        // With "disable blur when the screen is locked" set, the keyguard shows
                        // the sharp image.
                        boolean locked = AppConf.getBlurOnLockscreen(mContext)
                                && ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
                        if (blur && !locked) {
                            mPaint.setColor(Color.WHITE);
                            mPaint.setMaskFilter(null);
                            mPaint.setAntiAlias(true);
                            // The grey amount, 0 to 500, takes the saturation from full to none.
                            ColorMatrix grey = new ColorMatrix();
                            grey.setSaturation(1 - AppConf.getGreyAmount(mContext) / 500f);
                            mPaint.setColorFilter(new ColorMatrixColorFilter(grey));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                                // The blurred copy is normally built by the image listener; this
                                // computes it lazily if it is missing.
                                if (mBgBlurBitmap == null) {
                                    mBgBlurBitmap = blurBitmap(mBgBitmap);
                                }
                                canvas.drawBitmap(mBgBlurBitmap, mXOffPix, mYOffPix, mPaint);
                            }
                            else {
                                // Below API 17 the unblurred image is drawn, and only the overlay
                                // below dims it.
                                canvas.drawBitmap(mBgBitmap, mXOffPix, mYOffPix, mPaint);
                            }
                            mPaint.setColorFilter(null);
                            RectF rectF = new RectF(0, 0, mWidth, mHeight);
                            // The dim amount, 0 to 255, is the alpha of a black overlay.
                            mPaint.setColor(Color.argb(AppConf.getDimAmount(mContext), 0, 0, 0));
                            canvas.drawRect(rectF, mPaint);
                        }
                        else {
                            mPaint.setColor(Color.WHITE);
                            mPaint.setMaskFilter(null);
                            mPaint.setAntiAlias(true);
                            canvas.drawBitmap(mBgBitmap, mXOffPix, mYOffPix, mPaint);
                        }
                    } else {
                        canvas.drawColor(getResources().getColor(R.color.material_primary_700));
                        Paint text = new Paint();
                        text.setColor(getResources().getColor(R.color.white_text_87));
                        text.setTextAlign(Paint.Align.CENTER);
                        text.setTextSize(36);
                        canvas.drawText(getResources().getString(R.string.loading),mCanvas.getWidth() / 2,mCanvas.getHeight() / 2,text);
                        // The icon sits above the centred text: its top is centreY minus (icon
                        // height + 40).
                        canvas.drawBitmap(mLoadingBitmap,mCanvas.getWidth() /2 - (mLoadingBitmap.getWidth() /2),mCanvas.getHeight()/2 - (mLoadingBitmap.getHeight()+40),null);
                    }
                }
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            // This runs after the canvas is posted. It requests a load every time the background
            // is still missing, and the loading flag in loadBgBitmap absorbs the repeats.
            if (mBgBitmap == null) {
                handler.post(updateRunner);
            }
        }

        private void loadBgBitmap() {
            if (!loading) {
                loading = true;
                // The width and height stay 0 until onSurfaceChanged, so loading is retried later
                // through the fallback timer.
                File liveBg = new File(getCacheDir(), "live_bg.jpg");
                if (mWidth > 0 && mHeight > 0 && liveBg.exists()) {
                    simpleImageLoadingListener.onLoadingComplete(null, null, BitmapFactory.decodeFile(liveBg.getPath()));
                } else if (mWidth > 0 && mHeight > 0) {
                    LoadItem();
                }
                else {
                    FallbackUI();
                }
            }
        }

        private Bitmap scaleBgBitmap(Bitmap b) {
            int bw = b.getWidth(), bh = b.getHeight();
            // Height always matches the screen and width scales with it, but never below the
            // screen width. For a 1080x1920 screen, a 1600x1000 image gives s = 1.92 and a width
            // of 3072. A 500x2000 image gives a width of 480, which is raised to 1080 and
            // stretches it horizontally.
            double s = ((double)mHeight)/bh;
            int newW = (int) (bw*s);
            if (newW < mWidth)
                newW = mWidth;

            return Bitmap.createScaledBitmap(b, newW, mHeight, false);
        }

        public void LoadItem() {

            // The URL is domain + category path + "0", or for category 0 the installation id in
            // place of "0".
            String url = getResources().getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[currentCategory] + "0";
            if (currentCategory == 0) {
                url = getResources().getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[currentCategory] + Installation.id(mContext);
            }
            ((HdApplication)getApplication()).getHttpUtil().get(url, new HttpUtil.HttpCallback() {
                @Override
                public void onFailure(Response response, IOException throwable) {
                    FallbackUI();
                }
                @Override
                public void onSuccess(JSONObject response) {
                    // A null body or one containing the error key counts as failure and goes to
                    // the retry timer.
                    if (response == null || response.has(getResources().getString(R.string.error_result))) {
                        FallbackUI();
                    } else {

                        JSONObject arrayholder = response.optJSONObject(getResources().getString(R.string.api_result));
                        JSONArray data = arrayholder.optJSONArray(getResources().getString(R.string.api_result_objects));
                        // Only the first object of the result list is used.
                        JSONObject newsitemobj = data.optJSONObject(0);
                        if (newsitemobj.optString("id", null) == null) {
                            FallbackUI();
                        }
                        else {
                            PhotoItem newitem = new PhotoItem();
                            newitem.source = newsitemobj.optString("photo");
                            newitem.hashd = newsitemobj.optInt("hashd", 0);
                            LoadItemImage(newitem);
                        }
                    }
                }
            });
        }

        private final SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                if (destroyed) return;

                // The previous bitmap is recycled before being replaced so that two full-size
                // backgrounds are not held.
                if (mBgBitmap != null) {
                    mBgBitmap.recycle();
                }
                mBgBitmap = scaleBgBitmap(loadedImage);
                if (mBgBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                        if (mBgBlurBitmap != null) {
                            mBgBlurBitmap.recycle();
                        }
                        // The blur is computed here, once per image, so toggling blur by
                        // double-tap does not redo it on every draw.
                        mBgBlurBitmap = blurBitmap(mBgBitmap);
                    }
                    // Offsets are recomputed because the new bitmap may differ in width from the
                    // old one.
                    mXOffPix = (int)(mXOff * (mWidth - mBgBitmap.getWidth()));
                    mYOffPix = (int)(mYOff * (mHeight - mBgBitmap.getHeight()));
                }
                // Clearing loading lets the next updateRunner start a new fetch.
                loading= false;
                update = false;
                if (timer != null) {
                    timer.cancel();
                }
                // onTick is empty; only onFinish matters, loading a new image once updateinterval
                // has elapsed.
                timer = new CountDownTimer(updateinterval * 1000, AppConf.LIVE_WALLP_RETYRY_TIME) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        handler.post(updateRunner);
                    }

                }.start();
                if (mVisible) {
                    handler.post(drawRunner);
                }

            }
            @Override
            public void onLoadingFailed(final String imageUri, final View view,final FailReason failReason) {
                FallbackUI();
            }
        };

        private void LoadItemImage(PhotoItem newitem) {
            // The HD image link is preferred when the item reports HD.
            String link = newitem.getImage();

            ((HdApplication)getApplication()).getImageLoader().loadImage(link, options, simpleImageLoadingListener);

        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Touches are forwarded to the gesture detector so double-taps can toggle blur.
            mGestureDetector.onTouchEvent(event);
        }

        /**
         * Clears loading and replaces any pending timer with a single retry after the retry
         * interval, so failures never stack timers.
         */
        private void FallbackUI() {
            if (destroyed) return;
            loading = false;
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(AppConf.LIVE_WALLP_RETYRY_TIME, AppConf.LIVE_WALLP_RETYRY_TIME) {

                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    handler.post(updateRunner);
                }
            }.start();
        }

        Canvas createCanvasBuffer(int fmt, int w, int h) {
            // Allocated at full surface size on every surface change; the previous buffer is
            // dropped.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            return new Canvas(mBitmap);
        }
    }

}
