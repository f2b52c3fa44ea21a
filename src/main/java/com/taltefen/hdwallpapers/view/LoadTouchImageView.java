/*
 * Shows one photo in a zoomable image view with a progress spinner: first a cached thumbnail, then
 * the full image loaded through Universal Image Loader. setupView must run first. It stores the
 * photo and click listener, builds the decode options, the loading callback and both child views,
 * then shows the thumbnail and starts the download. The load and isloaded flags let setUrl start
 * at most one request per photo. The callback clears those flags, retries with stronger
 * downsampling after out-of-memory errors, and reports success or failure to the listener.
 */
package com.taltefen.hdwallpapers.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.OnClickListenerExtendedHD;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class LoadTouchImageView extends FrameLayout {
    private final String TAG = LoadTouchImageView.class.getSimpleName();
    //Views
    TouchImageView mImageView;
    @Nullable ProgressBar mProgressBar;
    @Nullable PhotoItem photo = null;
    //Listeners
    @Nullable private SimpleImageLoadingListener simpleImageLoadingListener;
    //Loaders
    boolean load = false;
    /**
     * load is true while a request is in flight, and isloaded once the full image is shown. setUrl
     * starts a request only when both are false.
     */
    boolean isloaded = false;
    @Nullable DisplayImageOptions options;
    //Factories
    BitmapFactory.Options bmoptions;
    BitmapFactory.Options thumbbmoptions;
    //Bitmap
    private Bitmap mBitmap;
    //Utils
    private boolean lowEndDevice = false;
    /**
     * Counts out-of-memory retries for the current photo; retry and setUpdateInfo reset it.
     */
    int retryCount = 0;
    //Interfaces
    OnClickListenerExtendedHD listener;

    public LoadTouchImageView(@NonNull Context context) {
        super(context);
    }

    public LoadTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadTouchImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void preInit() {

        createOptions();
        // Full images are cached on disk but not in memory, and are decoded with the bmoptions
        // from createOptions.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .decodingOptions(bmoptions)
                .build();
        thumbbmoptions = new BitmapFactory.Options();
        thumbbmoptions.inJustDecodeBounds = false;
        thumbbmoptions.inPreferredConfig = Bitmap.Config.RGB_565;
        simpleImageLoadingListener = new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The listener is called before the view check, so it must be set even after the
                // view has been detached.
                listener.OnLoadCompleted(true, loadedImage);
                if(mImageView != null){
                    isloaded = true;
                    if(mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    mBitmap = loadedImage;
                    mImageView.setImageBitmap(mBitmap);
                }
                load = false;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                mBitmap = null;
                // Allows up to three retries. Each one rebuilds the base options and adds
                // retryCount*2 to the sample size, so a base of 2 gives retries at 4, 6 and 8. The
                // next out-of-memory failure, or any other failure type, goes to the else branch.
                if (retryCount < 3 && failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                    System.gc();
                    retryCount++;
                    createOptions();
                    bmoptions.inSampleSize = bmoptions.inSampleSize + (retryCount * 2);
                    options = new DisplayImageOptions.Builder()
                            .delayBeforeLoading(0)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .decodingOptions(bmoptions)
                            .build();
                    if(mProgressBar != null)
                        mProgressBar.setVisibility(View.VISIBLE);
                    // Both flags are cleared so setUrl actually issues the new request.
                    load = false;
                    isloaded = false;
                    setUrl();

                } else {
                    listener.OnLoadCompleted(false, null);
                    if(mImageView != null){
                        if(mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                        // On final failure the thumbnail is looked up in the memory cache, then
                        // decoded from the disk cache. If neither gives a bitmap, a grey drawable
                        // is shown; lookup exceptions are swallowed.
                        if(photo != null){

                            Bitmap cached = null;
                            try{
                                cached = ImageLoader.getInstance().getMemoryCache().get(photo.getThumbnail(getContext()));
                            }catch (Exception ignored){}
                            if(cached == null){
                                try{
                                    File cachf = ImageLoader.getInstance().getDiskCache().get(photo.getThumbnail(getContext()));
                                    cached = BitmapFactory.decodeFile(cachf.getAbsolutePath(), thumbbmoptions);
                                }catch (Exception ignored){}
                            }
                            if(cached != null)
                                mImageView.setImageBitmap(cached);
                            else
                                mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_grey_300));

                        }else
                           mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_grey_300));

                    }
                    load = false;
                }
            }
        };
        // The image view fills the frame and gets the click listener. The spinner is added after
        // it, so it draws on top, centred.
        mImageView = new TouchImageView(getContext());
        mImageView.setOnClickListener(listener);
        LayoutParams imagep = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(imagep);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView);
        //Progress Bar
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
        LayoutParams progressp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressp);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(getContext())
                .sweepSpeed(1f)
                .color(ContextCompat.getColor(getContext(), R.color.wallp_accent_200))
                .strokeWidth(AppConf.dpToPx(4, getContext().getResources()))
                .style(0)
                .build());

        addView(mProgressBar);
    }

    /**
     * preInit needs photo and lowEndDevice set first because createOptions reads them; init then
     * needs the views and options that preInit builds.
     */
    public void setupView(@Nullable PhotoItem photo, OnClickListenerExtendedHD listener, boolean lowEndDevice){
        this.photo = photo;
        this.lowEndDevice = lowEndDevice;
        this.listener = listener;
        preInit();
        init();
    }

    /**
     * Both reset methods do nothing until the full image has loaded.
     */
    public void ResetScroll(){
        if(mImageView != null && isloaded){
            mImageView.setScrollPosition(0.5f, 0.5f);
            mImageView.requestLayout();
        }
    }

    public void ResetZoom(){
        if(mImageView != null && isloaded){
            mImageView.resetZoom();
        }
    }

    /**
     * Shows a thumbnail while the full image loads: from the memory cache if present, else decoded
     * from the disk cache file, else a grey drawable. Only a real thumbnail is passed to
     * OnPreLoad.
     */
    private void init() {
        Bitmap cached = null;
        try{
            cached = ImageLoader.getInstance().getMemoryCache().get(photo.getThumbnail(getContext()));
        }catch (Exception ignored){}
        if(cached == null){
            try{
                File cachf = ImageLoader.getInstance().getDiskCache().get(photo.getThumbnail(getContext()));
                cached = BitmapFactory.decodeFile(cachf.getAbsolutePath(), thumbbmoptions);
            }catch (Exception ignored){}
        }
        if(cached != null){
            mImageView.setImageBitmap(cached);
            if(listener != null && cached != null) listener.OnPreLoad(cached);
        } else
            mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_grey_300));
        mImageView.setScrollPosition(0.5f, 0.5f);
        setUrl();
    }

    /**
     * From Android N this returns a FileProvider content URI for the cached full image, and before
     * that a plain file URI. Any exception gives null.
     */
    @Nullable
    public Uri getImageUri(Context context){
        try{ return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(context, "com.taltefen.hdwallpapers.provider", ImageLoader.getInstance().getDiskCache().get(photo.getImage(lowEndDevice)))
                : Uri.fromFile(ImageLoader.getInstance().getDiskCache().get(photo.getImage(lowEndDevice)));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Nullable public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Switches to another photo and restarts the full load. The current image stays on screen
     * until the new one arrives, and no thumbnail is shown for the new photo.
     */
    public void setUpdateInfo(PhotoItem photoItem){
        photo = photoItem;
        load = false;
        isloaded = false;
        retryCount = 0;
        setUrl();
    }

    /**
     * True while no photo is held: before setupView, when setupView was given null, or after
     * detach.
     */
    public boolean isNew(){
        return photo == null;
    }

    /**
     * Rebuilds bmoptions and resets the retry count and flags, shows the spinner again, then
     * starts a new request.
     */
    public void retry(){
        createOptions();
        retryCount = 0;
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        load = false;
        isloaded = false;
        setUrl();
    }

    void setUrl(){
        if(!load && !isloaded){
            load = true;
            ImageLoader.getInstance().loadImage(photo.getImage(lowEndDevice), options, simpleImageLoadingListener);
        }
    }

    /**
     * Picks the decode sample size from photo.hashd and lowEndDevice. A hashd above zero gives 2,
     * or 4 on a low-end device. Otherwise a low-end device gets 2 and other devices keep the
     * default full size. Pixels use RGB_565.
     */
    BitmapFactory.Options createOptions(){
        bmoptions = new BitmapFactory.Options();
        bmoptions.inJustDecodeBounds = false;
        bmoptions.inPreferredConfig = Bitmap.Config.RGB_565;
        if (photo.hashd > 0)
            bmoptions.inSampleSize = 2;
        if(lowEndDevice){
            if(photo.hashd > 0)
                bmoptions.inSampleSize = 4; else
                bmoptions.inSampleSize = 2;
        }
        return bmoptions;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the bitmap, removing the children and setting mImageView to null let later
        // loader callbacks skip their view updates. The flags are reset so nothing counts as
        // loading.
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
            mImageView.setImageDrawable(null);
            removeAllViews();
            mImageView = null;
            photo = null;
            load = false;
            isloaded = false;
            System.gc();

        }
    }
}
