/*
 * A RelativeLayout stacking a zoomable TouchImageView, a half-transparent thumbnail and a centred
 * spinner that shows a photo at the best quality available. init looks in the image loader's disk
 * cache for the HD image, then the normal image, decoding the first hit directly; with neither, it
 * shows the cached thumbnail if any and starts an asynchronous load through setUrl. The load
 * listener swaps the spinner and thumbnail for the result or a fallback drawable, and outcomes are
 * reported through OnLoadCompleted. The load, isloaded and isloadedHD flags keep setUrl from
 * starting duplicate or unneeded loads.
 */
package com.taltefen.hdwallpapers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltefen.hdwallpapers.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class LoadTouchImageView extends RelativeLayout
{
	protected TouchImageView mImageView;
	protected ImageView mThumb;
	protected ProgressBar mProgressBar;
	protected Context mContext;
	private PhotoItem photo = null;
	/**
	 * True while an asynchronous load is in flight; both listener callbacks clear it.
	 */
	private boolean load = false;
	private boolean isloaded = false;
	private boolean isloadedHD = false;
	/**
	 * Selects RGB_565, two bytes per pixel, instead of ARGB_8888, four bytes, for decoded and
	 * loaded bitmaps.
	 */
	private boolean lowEndDevice = false;
	private OnClickListenerExtendedHD listener;
	private final DisplayImageOptions options;
	private final SimpleImageLoadingListener simpleImageLoadingListener;
	
	/**
	 * Leaves options and the listener null and does not call init, so no child views are created.
	 */
	public LoadTouchImageView(Context context) {
		super(context);
		
		mContext = context;
		options = null;
		simpleImageLoadingListener = null;
	}
	
	public LoadTouchImageView(Context context, PhotoItem mphoto, OnClickListenerExtendedHD l, boolean low) 
	{
		super(context);
		mContext = context;
		this.photo = mphoto;
		lowEndDevice = low;
		listener = l;

		// NONE_SAFE keeps images near full size, and only the disk cache stores them, so init and
		// getImageUri can find them later.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.bitmapConfig(lowEndDevice? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();

		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				if (mImageView != null) {
					// Records which quality arrived: a URI matching photo.image sets isloaded, any
					// other sets isloadedHD.
					if (imageUri == photo.image) {
						listener.OnLoadCompleted(true);
						isloaded = true;
					} else {
						listener.OnLoadCompleted(true);
						isloadedHD = true;
					}
	
					mProgressBar.setVisibility(View.GONE);
					mThumb.setVisibility(View.GONE);
					mImageView.setImageBitmap(loadedImage);
					mImageView.setVisibility(View.VISIBLE);
				}

				// Cleared even when mImageView is null, so setUrl can start another load.
				load = false;
			}
	
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
			{
				listener.OnLoadCompleted(false);
				
				if (mImageView != null) {
					mProgressBar.setVisibility(View.GONE);
					mThumb.setVisibility(View.GONE);
					mImageView.setImageResource(R.drawable.fallback);
					mImageView.setVisibility(View.VISIBLE);
				}
	
				load = false;
			}
		};
		
		// init reads photo and listener, so they must be assigned before this call.
		init();
	}
	
	/**
	 * Centre-crop plus a scroll position of 0.5, 0.5 recentres the image after zooming or panning.
	 */
	public void ResetZ()
	{	
		if (mImageView != null) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setScrollPosition(0.5f, 0.5f);
			mImageView.requestLayout();
		}
	}
	
	public TouchImageView getImageView() {
		return mImageView;
	}
	
	public void setPhoto(PhotoItem mphoto)
	{
		this.photo = mphoto;
	}
	
	/**
	 * Child order matters: the image view is added first, then the thumbnail, then the spinner, so
	 * later children draw on top.
	 */
	@SuppressLint("NewApi")
	protected void init() {
		mImageView = new TouchImageView(mContext);
		mImageView.setOnClickListener(listener);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(param);
		mImageView.setVisibility(View.GONE);
		addView(mImageView);
		
		mThumb = new ImageView(mContext);
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param4.addRule(CENTER_IN_PARENT);
		mThumb.setLayoutParams(param4);
		mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Float alpha is used on Ice Cream Sandwich and later; older devices use the int overload,
		// where 128 of 255 is about half opacity.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mThumb.setAlpha(0.5f);
		} else {
			mThumb.setAlpha(128);
		}
		addView(mThumb);

		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param3.addRule(CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(param3);
		mProgressBar.setIndeterminate(true);
		addView(mProgressBar);
		
		BitmapFactory.Options bmoptions = new BitmapFactory.Options();
		bmoptions.inJustDecodeBounds = false;
		bmoptions.inPreferredConfig = lowEndDevice? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		bmoptions.inDither = true;

		// A sample size of 2 halves width and height, so a 4000x3000 file decodes to 2000x1500; it
		// applies to every decode below, including the normal image and thumbnail.
		if (photo.imageHD != null) {
			bmoptions.inSampleSize = 2;
		}

	   	Bitmap realImage = null;
		// Cache order is HD, then normal, then thumbnail plus network load; the spinner is hidden
		// as soon as a full image is found.
		if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.imageHD, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()) != null) {
	    	isloadedHD = true;
			mProgressBar.setVisibility(View.GONE);
			
			try {
				realImage = BitmapFactory.decodeFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.imageHD, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()).getAbsolutePath(), bmoptions);
			} catch (OutOfMemoryError e) {
			    // An out-of-memory decode clears the flag so a later setUrl call may try again.
			    isloadedHD = false;
		    	listener.OnLoadCompleted(false);
			}

			if (realImage != null) {
				mThumb.setVisibility(View.GONE);
				
				mImageView.setImageBitmap(realImage);
				mImageView.setVisibility(View.VISIBLE);

		    	listener.OnLoadCompleted(true);
			} else {
			    isloadedHD = false;
		    	listener.OnLoadCompleted(false);
			}
	    } else if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.image, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()) != null) {
	    	isloaded = true;
			mProgressBar.setVisibility(View.GONE);
			
			try {
				realImage = BitmapFactory.decodeFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.image, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()).getAbsolutePath(), bmoptions);
			} catch (OutOfMemoryError e) {
				isloaded = false;
		    	listener.OnLoadCompleted(false);
			}
			
			if (realImage != null) {
				mThumb.setVisibility(View.GONE);
				
				mImageView.setImageBitmap(realImage);
				mImageView.setVisibility(View.VISIBLE);
				
		    	listener.OnLoadCompleted(true);
			} else {
	    		isloaded = false;
		    	listener.OnLoadCompleted(false);
			}

	    } else {
	    	// Reported before the asynchronous load starts; the listener is called again when that
	    	// load finishes.
	    	listener.OnLoadCompleted(false);

	    	if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.thumb, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()) != null) {
	    		
				try {
					realImage = BitmapFactory.decodeFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.thumb, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()).getAbsolutePath(), bmoptions);
				} catch (OutOfMemoryError e) {
					mThumb.setVisibility(View.GONE);
				}

				if (realImage != null) {
					mThumb.setImageBitmap(realImage);
				} else {
					mThumb.setVisibility(View.GONE);
				}
	    	} else {
	    		mThumb.setVisibility(View.GONE);
	    	}
	    	
	    	setUrl();
	    }

		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setScrollPosition(0.5f, 0.5f);
	}
	
	public void setScaleType(ImageView.ScaleType scale) {
		mImageView.setScaleType(scale);
	}
	
	/**
	 * Returns the cached file for the HD image if present, else for the normal image, else null.
	 */
	public Uri getImageUri() {
		if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.imageHD, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()) != null) {
			return Uri.fromFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.imageHD, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()));
		} else if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.image, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()) != null) {
			return Uri.fromFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(photo.image, ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().getDiskCache()));
		} else {
			return null;
		}
	}
	
	/**
	 * Resets all flags so setUrl starts a fresh load for the new photo; the current bitmap stays
	 * visible until it completes.
	 */
	public void setUpdateInfo(PhotoItem newPhoto)
	{
		photo = newPhoto;
		load = false;
		isloaded = false;
		isloadedHD = false;
		
		setUrl();
	}
	
	public void setUrl() 
	{
		// Starts a load only when none is in flight, HD is not yet shown, and either nothing is
		// shown or HD exists; with isloaded true and hasHD false it does nothing, with hasHD true
		// it fetches HD.
		if (!load && !isloadedHD && (!isloaded || photo.hasHD)) {
			load = true;

			if (photo.hasHD) {
				((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().loadImage(photo.imageHD, options, simpleImageLoadingListener);
			} else {
				((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().loadImage(photo.image, options, simpleImageLoadingListener);
			}
		}
	}
}
