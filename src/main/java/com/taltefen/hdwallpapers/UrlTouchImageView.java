/*
 * Shows one photo as a zoomable image, stacked in a RelativeLayout with a half-transparent
 * thumbnail and a spinner. init, run from the full constructor, looks in the shared image loader's
 * disk cache for the HD URL, then the normal URL, then the thumbnail, and decodes the first match
 * directly; otherwise the thumbnail and spinner stay on screen. Load and LoadHD fetch the normal
 * or HD image through the loader, whose callbacks swap the result in. Every outcome is reported
 * through the listener's OnLoadCompleted, while isloaded, isloadedHD and load record what is shown
 * and whether a fetch was requested.
 */
package com.taltefen.hdwallpapers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class UrlTouchImageView extends RelativeLayout {

	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	protected Context mContext;
	protected ImageView mThumb;
	private PhotoItem photo = null;
	/**
	 * Set by Load on its first call when nothing is shown yet; setUrl fetches nothing until it is
	 * true.
	 */
	private boolean load = false;
	/**
	 * Marks the normal-resolution image as shown, whether it came from the disk cache or the
	 * loader callback.
	 */
	private boolean isloaded = false;
	/**
	 * Marks the HD image as shown; while it is set, Load and LoadHD report success at once instead
	 * of fetching.
	 */
	private boolean isloadedHD = false;
	private int position = -1;
	private boolean lowEndDevice = false;

	private final SimpleImageLoadingListener simpleImageLoadingListener;
	private final DisplayImageOptions options;

	private OnClickListenerExtendedHD listener;

	/**
	 * init is not called here, so options, the loading listener and all child views stay null.
	 */
	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		options = null;
		simpleImageLoadingListener = null;
	}

	public UrlTouchImageView(Context ctx, PhotoItem photo,
			OnClickListenerExtendedHD listener, int position, boolean lowEnd) {
		super(ctx);
		mContext = ctx;
		this.photo = photo;
		this.position = position;
		this.lowEndDevice = lowEnd;
		this.listener = listener;

		// Caches on disk but not in memory and applies no downscaling. On low-end devices RGB_565
		// uses 2 bytes per pixel instead of 4, so a 1920x1080 image takes about 4.1 MB instead of
		// 8.3 MB.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.bitmapConfig(
						lowEndDevice ? Bitmap.Config.RGB_565
								: Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE).cacheInMemory(false)
				.cacheOnDisk(true).build();

		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The callback only touches views once init has created them.
				if (mImageView != null) {
					// A URI equal to photo.image counts as the normal image and any other URI as
					// the HD one; both branches report true.
					if (UrlTouchImageView.this.photo.image.equals(imageUri)) {
						UrlTouchImageView.this.listener.OnLoadCompleted(true);
						isloaded = true;
					} else {
						UrlTouchImageView.this.listener.OnLoadCompleted(true);
						isloadedHD = true;
					}

					mProgressBar.setVisibility(View.GONE);
					mThumb.setVisibility(View.GONE);
					mImageView.setImageBitmap(loadedImage);
					mImageView.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Failure is reported even before the view check; then the fallback drawable
				// replaces the spinner and thumbnail.
				UrlTouchImageView.this.listener.OnLoadCompleted(false);
				if (mImageView != null) {
					mProgressBar.setVisibility(View.GONE);
					mThumb.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImageResource(R.drawable.fallbackdark);

				}
			}
		};

		init();
	}

	/**
	 * Restores center-crop with the scroll position at the image center, undoing any zoom or pan.
	 */
	public void ResetZ() {

		if (mImageView != null) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setScrollPosition(0.5f, 0.5f);
			mImageView.requestLayout();
		}
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	/**
	 * Only swaps the reference; nothing is reloaded, but later fetches use the new photo's URLs.
	 */
	public void setPhoto(PhotoItem mphoto) {
		photo = mphoto;
	}

	@SuppressLint("NewApi")
	protected void init() {

		mImageView = new TouchImageView(mContext);
		// Clicks on the image go to the same listener that receives the load results.
		mImageView.setOnClickListener(listener);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(lp);
		addView(mImageView);
		// Hidden until a decoded bitmap or the fallback drawable is set on it.
		mImageView.setVisibility(View.GONE);

		// THUMB
		mThumb = new ImageView(mContext);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mThumb.setLayoutParams(lp2);
		mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The float setAlpha exists from ICE_CREAM_SANDWICH on; older devices use the 0–255 int
		// form, where 128 is about half opacity, like 0.5f.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mThumb.setAlpha(0.5f);
		} else {
			mThumb.setAlpha(128);
		}
		addView(mThumb);

		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(lp3);
		mProgressBar.setIndeterminate(true);
		addView(mProgressBar);

		// decode options for cached files
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Same pixel-format choice as options, applied to the synchronous decodes of cached files
		// below.
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = lowEndDevice ? Bitmap.Config.RGB_565
				: Bitmap.Config.ARGB_8888;
		opt.inDither = true;

		// check disk cache
		if (DiskCacheUtils
				.findInCache(
						photo.imageHD,
						((HdApplication) ((AppCompatActivity) mContext)
								.getApplication()).getImageLoader()
								.getDiskCache()) != null) {
			// full image cached
			isloadedHD = true;
			mProgressBar.setVisibility(View.GONE);
			// load it
			Bitmap bmp;
			// Running out of memory reports failure and returns at once, which skips the scale
			// setup at the end of init.
			try {
				bmp = BitmapFactory.decodeFile(
						DiskCacheUtils.findInCache(
								photo.imageHD,
								((HdApplication) ((AppCompatActivity) mContext)
										.getApplication()).getImageLoader()
										.getDiskCache()).getAbsolutePath(), opt);
			} catch (OutOfMemoryError e) {
				isloadedHD = false;
				listener.OnLoadCompleted(false);
				e.printStackTrace();
				return;
			}

			// decodeFile yields null for an unreadable file, which is reported as failure.
			if (bmp != null) {
				mImageView.setImageBitmap(bmp);
				mThumb.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				listener.OnLoadCompleted(true);
			} else {
				isloadedHD = false;
				listener.OnLoadCompleted(false);
			}

		} else if (DiskCacheUtils
				.findInCache(
						photo.image,
						((HdApplication) ((AppCompatActivity) mContext)
								.getApplication()).getImageLoader()
								.getDiskCache()) != null) {
			// The cached normal image is decoded the same way, but the listener receives false
			// whether decoding succeeds or not.
			isloaded = true;
			mProgressBar.setVisibility(View.GONE);
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeFile(
						DiskCacheUtils.findInCache(
								photo.image,
								((HdApplication) ((AppCompatActivity) mContext)
										.getApplication()).getImageLoader()
										.getDiskCache()).getAbsolutePath(), opt);
			} catch (OutOfMemoryError e) {
				isloaded = false;
				listener.OnLoadCompleted(false);
				e.printStackTrace();
				return;
			}

			if (bmp != null) {
				mImageView.setImageBitmap(bmp);
				mThumb.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				listener.OnLoadCompleted(false);
			} else {
				isloaded = false;
				listener.OnLoadCompleted(false);
			}

		} else {

			// Nothing full-size is cached, so failure is reported first, and the thumbnail stands
			// in while the spinner keeps running.
			listener.OnLoadCompleted(false);

			// check thumb
			if (DiskCacheUtils
					.findInCache(
							photo.thumb,
							((HdApplication) ((AppCompatActivity) mContext)
									.getApplication()).getImageLoader()
									.getDiskCache()) != null) {
				// thumb cached, load it

				Bitmap bmp2;
				try {
					bmp2 = BitmapFactory.decodeFile(
							DiskCacheUtils.findInCache(
									photo.thumb,
									((HdApplication) ((AppCompatActivity) mContext)
											.getApplication()).getImageLoader()
											.getDiskCache()).getAbsolutePath(),
							opt);
				} catch (OutOfMemoryError e) {
					// When memory runs out, the thumbnail shows the fallback drawable and init
					// returns before setUrl.
					mProgressBar.setVisibility(View.GONE);
					mThumb.setImageResource(R.drawable.fallback);
					return;
				}

				if (bmp2 != null) {
					mThumb.setImageBitmap(bmp2);
				} else
					mThumb.setVisibility(View.GONE);
			} else {
				// no thumb, so hide it
				mThumb.setVisibility(View.GONE);
			}
			// setUrl fetches only once load is set, and load is still false during construction,
			// so the network request waits for Load.
			setUrl();

		}

		// The starting view is center-cropped and centered, the same state ResetZ restores.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setScrollPosition(0.5f, 0.5f);

	}

	/**
	 * With an image already shown, this only repeats the success report. Otherwise the first call
	 * sets load and starts the fetch, and later calls do nothing because load stays true.
	 */
	public void Load() {

		if (!load) {
			if (isloadedHD)
				listener.OnLoadCompleted(true);
			else if (isloaded) {
				listener.OnLoadCompleted(true);
			} else {
				load = true;
				setUrl();
			}
		}
	}

	public void setScaleType(ImageView.ScaleType st) {
		mImageView.setScaleType(st);
	}

	public void setUrl() {

		// Skips when no fetch was requested or the normal image is already shown. If only the HD
		// image is shown, LoadHD reports success instead of fetching.
		if (load && !isloaded) {
			if (isloadedHD) {
				LoadHD();
			} else
				((HdApplication) ((AppCompatActivity) mContext)
						.getApplication()).getImageLoader().loadImage(
						photo.image, options, simpleImageLoadingListener);

		}
	}

	/**
	 * Works without a prior Load: reports success if the HD image is shown, fetches imageHD when
	 * the photo has one, and otherwise falls back to Load for the normal image.
	 */
	public void LoadHD() {

		if (isloadedHD)
			listener.OnLoadCompleted(true);
		else {
			if (photo.hasHD) {
				((HdApplication) ((AppCompatActivity) mContext)
						.getApplication()).getImageLoader().loadImage(
						photo.imageHD, options, simpleImageLoadingListener);

			} else
				Load();
		}
	}

}
