/*
 * Shows one wallpaper's detail screen: it resolves the photo from saved state, a view link, an NFC
 * message or a widget intent, and fetches it over HTTP when only an id is known. AfterGetPhotoInfo
 * then swaps to the detail layout and runs PrepareUi, CheckIfSaved, ColorUI, FillUI and
 * previewAnim in that order. PrepareUi must come first, because it finds the views and computes
 * the screen size and startBounds that the later steps read. Back and home reverse the entry
 * animation before navigating up, and fullscreen mode slides the details panel away. Saving goes
 * through ImageDownloadService, whose result returns as a local broadcast that is only received
 * between onResume and onPause.
 */
package com.taltefen.hdwallpapers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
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
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.HttpUtil;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class PhotosWebViewActivity extends AppCompatActivity implements
		OnClickListenerExtendedHD {

	/**
	 * Install identifier from Installation.id, passed as the second format argument of every
	 * rating request.
	 */
	private String uuid;

	/**
	 * Set in PrepareUi when either screen dimension is at or below AppConf.LOWEND_DEVICE and
	 * handed to the LoadTouchImageView constructor; nothing here sets it back to false.
	 */
	private boolean lowEndDevice = false;

	/**
	 * Gates the scroll listener: ColorUI sets it, fullScreen clears it, and the end of
	 * ExitFullScreen's animation sets it again, so the holder is not resized by scrolling while
	 * fullscreen.
	 */
	private boolean shouldWaitScroll = false;
	/**
	 * Decides whether back leaves fullscreen or closes the screen; fullScreen and ExitFullScreen
	 * flip it as soon as their animations start.
	 */
	private boolean fullscreen = false;
	
	/**
	 * The R.id.oldview view, placed over startBounds during both the entry and exit animations;
	 * previewAnim looks it up and finishAnimation looks it up only if it is still null.
	 */
	View oldCloser;
	
    /**
     * Zero until first needed, then loaded from the platform's medium animation time by
     * previewAnim or finishAnimation.
     */
    private int mShortAnimationDuration;
    /**
     * Display size filled in by PrepareUi; comparing width with height selects portrait or
     * landscape sizing in most methods below.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Rectangle the holder animates from and back to. PrepareUi turns null into a screen-sized
     * rect just above the top edge and shifts a non-null one up by the status bar height. It is
     * cleared when the exit animation ends or is cancelled.
     */
    Rect startBounds;
    
    /**
     * R.id.viewer, the frame that hosts the image view; its pivot is moved to the top-left corner
     * so scaling shrinks toward startBounds' origin.
     */
    FrameLayout holder;
    /**
     * R.id.toolbox, the details panel that slides vertically in and out of view.
     */
    private ScrollView scrollView;
	LoadTouchImageView loadTouchImageView;
	/**
	 * Only assigned when ads are shown (non-premium in PrepareUi), so lifecycle calls check it for
	 * null.
	 */
	private AdView adView;
	private TextView ratingTextView;
	private ImageView ratingImageView;
	private FloatingActionButton fab;
	private InterstitialAd interstitial;

	/**
	 * Photo id still waiting for a fetch; it is written to the saved state only while photoItem is
	 * null.
	 */
	private String id = null;
	
	/**
	 * Intent action whose extras carry a complete PhotoItem under "photo", so this path needs no
	 * network fetch.
	 */
	public static final String ACTION_VIEW_WIDGET_IMAGE = "com.taltefen.hdwallpapers.PhotosWebViewActivity.action.VIEW";

	/**
	 * The photo being shown; it is assigned before AfterGetPhotoInfo runs, and the UI methods
	 * dereference it without null checks.
	 */
	private PhotoItem photoItem;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar starts transparent and hidden; previewAnim shows it only after the entry
		// animation finishes.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
		getSupportActionBar().hide();
		
		// Placeholder layout shown while fetching; getPhoto's error paths write into its
		// emptygridText and emptygridImage views.
		setContentView(R.layout.photoprogress);
		
		uuid = Installation.id(this);
		
		// Created up front but only requested from saveWallp; the listener shows the ad the moment
		// it loads.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AppConf.INTERSTITIAL_ID);		
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}
		});
		
		
		// After recreation, a saved item rebuilds the UI without the network, otherwise the saved
		// id is fetched again; with neither, the screen stays on the progress layout.
		if(savedInstanceState != null){
			
			if(savedInstanceState.getParcelable("item") != null){
				photoItem = savedInstanceState.getParcelable("item");
				AfterGetPhotoInfo(photoItem);
			} else {
				id = savedInstanceState.getString("id");
				
				if(id != null){
					getPhoto(id);
				}
			}
		}
		else {
			Intent intent = getIntent();
			
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)){
				
				((HdApplication) getApplication())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
				.setAction(AppConf.ANALITICS_ACTION_INTEREST)
				.setLabel("View wallp")
				.build());
				
				// The id is whatever follows the last "?id=" in the data URI, e.g.
				// "…/photo?id=123" gives "123".
				id = intent.getData().toString();
				
				int start = id.lastIndexOf("?id=");
				
				id = id.substring(start + "?id=".length());
				
				getPhoto(id);
			} else if(action.equalsIgnoreCase(NfcAdapter.ACTION_NDEF_DISCOVERED)){
				
				((HdApplication) getApplication())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
				.setAction(AppConf.ANALITICS_ACTION_INTEREST)
				.setLabel("NFC Received")
				.build());
				
				
				// The first record of the first NDEF message is turned into a String with the
				// platform default charset and used as the id.
				Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		        NdefMessage msg = (NdefMessage) rawMsgs[0];
		        
		        id = new String(msg.getRecords()[0].getPayload());
		        
		        getPhoto(id);
		        
			} else if(action.equalsIgnoreCase(ACTION_VIEW_WIDGET_IMAGE)){
				
				((HdApplication) getApplication())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
				.setAction(AppConf.ANALITICS_ACTION_INTEREST)
				.setLabel("From Widget")
				.build());
				
				// The widget supplies a full PhotoItem, so the detail UI is built at once.
				photoItem = intent.getExtras().getParcelable("photo");
				AfterGetPhotoInfo(photoItem);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// adView is null for premium users because PrepareUi never assigns it then.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	// Inflate the menu; this adds items to the action bar if it is present.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actions_photo_gallery, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Reverses previewAnim and then navigates up. With no startBounds or scrollView (details never
	 * built, or the exit already ran), it just finishes. Otherwise it pins oldCloser at
	 * startBounds, clears the root background, and moves the holder from (0,0) at scale 1 to
	 * startBounds' origin and scale while the panel drops off-screen.
	 */
	private void finishAnimation(){
		if(startBounds != null && scrollView != null){
			
			if(mShortAnimationDuration == 0){
				mShortAnimationDuration = getResources().getInteger(
						android.R.integer.config_mediumAnimTime);
			}	
			
			if(oldCloser == null){
				oldCloser = findViewById(R.id.oldview);
			}
			
			// oldCloser is made visible again because previewAnim hid it when the entry animation
			// ended.
			oldCloser.setVisibility(View.VISIBLE);
			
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
	        
		    // Width ratio, e.g. startBounds 360 px wide on a 1080 px screen gives 0.333; the
		    // height ratio below is used only in landscape.
		    float startScale = (float)startBounds.width() / screenWidth;
		    float startScaleH = (float)startBounds.height() / screenHeight;
		      
		    ObjectAnimator horiz = ObjectAnimator.ofFloat(holder, View.SCALE_Y, 1f,
					startScaleH);
		    
		    // Calls ResetZ on the image view on every frame of the landscape vertical scale.
		    horiz.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		        @SuppressLint("NewApi")
				@Override
		        public void onAnimationUpdate(ValueAnimator animation) {
		           
		        	if(loadTouchImageView != null){
						loadTouchImageView.ResetZ();
					}
		            
		        }
		    });
			
		    AnimatorSet set = new AnimatorSet();
		    
		    AnimatorSet.Builder builder = set
			        .play(ObjectAnimator.ofFloat(holder, View.X,
							0f, startBounds.left))
					.with(ObjectAnimator.ofFloat(holder, View.Y, 
							0f,
							startBounds.top))
					.with(ObjectAnimator.ofFloat(holder, View.SCALE_X, 1f,
							startScale));
		    
		    // Portrait or square screens scale both axes by the width ratio; landscape scales Y by
		    // the height ratio through horiz.
		    if (screenWidth <= screenHeight) {
				builder.with(ObjectAnimator.ofFloat(holder, View.SCALE_Y, 1f,
						startScale));
			} else {
		    	builder.with(horiz);
			}
		    
		    // The details panel falls from its place to screenHeight, below the visible area,
		    // alongside the holder.
		    builder.with(ObjectAnimator.ofFloat(scrollView, View.Y, 0,
		    					screenHeight));
			
			set.setDuration(mShortAnimationDuration);
			set.setInterpolator(new AccelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
			        @Override
			        public void onAnimationEnd(Animator animation) {
			        	
			        	// Clearing startBounds makes any later finishAnimation call skip straight
			        	// to finish().
			        	startBounds = null;
			            Intent upIntent = NavUtils.getParentActivityIntent(PhotosWebViewActivity.this);
				
				        // When the screen was opened from outside the app's task (link, NFC), a
				        // synthetic back stack is built so up leads into the app rather than out
				        // of it.
				        if (NavUtils.shouldUpRecreateTask(PhotosWebViewActivity.this, upIntent)) {
				            // This activity is NOT part of this app's task, so create a new task
				            // when navigating up, with a synthesized back stack.
				            TaskStackBuilder.create(PhotosWebViewActivity.this)
				                    // Add all of this activity's parents to the back stack
				                    .addNextIntentWithParentStack(upIntent)
				                    // Navigate up to the closest parent
				                    .startActivities();
				        } else {
				            // This activity is part of this app's task, so simply
				            // navigate up to the logical parent activity.
				            NavUtils.navigateUpTo(PhotosWebViewActivity.this, upIntent);
				        }
					}
			        
			        @Override
					public void onAnimationCancel(Animator animation) {
				        	
				        	// Cancel performs the same navigation as the normal end.
				        	startBounds = null;
				            Intent upIntent = NavUtils.getParentActivityIntent(PhotosWebViewActivity.this);
					
					        if (NavUtils.shouldUpRecreateTask(PhotosWebViewActivity.this, upIntent)) {
					            // This activity is NOT part of this app's task, so create a new task
					            // when navigating up, with a synthesized back stack.
					            TaskStackBuilder.create(PhotosWebViewActivity.this)
					                    // Add all of this activity's parents to the back stack
					                    .addNextIntentWithParentStack(upIntent)
					                    // Navigate up to the closest parent
					                    .startActivities();
					        } else {
					            // This activity is part of this app's task, so simply
					            // navigate up to the logical parent activity.
					            NavUtils.navigateUpTo(PhotosWebViewActivity.this, upIntent);
					        }
						}
			        
			});
	        set.start();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0,0 suppresses the window transition, since the view animation already drew the
		// exit.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onBackPressed() {
		
		// In fullscreen the first back press only restores the details panel; a second one closes
		// the screen.
		if(fullscreen){
			ExitFullScreen();
		} else {
			finishAnimation();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		
		// Home runs the same animated exit as back, but without leaving fullscreen first.
		case android.R.id.home:
			finishAnimation();
			return true;
			
		case R.id.menu_share:
			// Share and web taps are ignored until the photo has been resolved.
			if (photoItem != null) {

				((HdApplication) getApplication())
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(
										AppConf.ANALITICS_CATEGORY_DETAILS)
								.setAction(AppConf.ANALITICS_ACTION_MENU)
								.setLabel("Share").build());

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				// The shared text is domain_image_sharenew + id + " " + shareads, so it opens as a
				// link to this photo.
				String link = photoItem.id;

				link += " "
						+ getResources().getString(R.string.shareads);

				shareIntent.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(
								R.string.domain_image_sharenew)
								+ link);
				startActivity(shareIntent);
			}
			return true;
		case R.id.menu_web:
			if (photoItem != null) {

				((HdApplication) getApplication())
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(
										AppConf.ANALITICS_CATEGORY_DETAILS)
								.setAction(AppConf.ANALITICS_ACTION_MENU)
								.setLabel("Web Image View").build());

				// Opens domain_image_sharenew + id, the same URL as the share text, in whatever
				// app handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(
								R.string.domain_image_sharenew) + photoItem.id)));
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Asks ImageDownloadService (action 0) to download the photo. saved becomes true only when the
	 * result broadcast arrives, so a tap before then sends another request.
	 */
	private void saveWallp(){
		
		if (!photoItem.saved) {
			
			((HdApplication) getApplication())
			.getTracker()
			.send(new HitBuilders.EventBuilder()
			.setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
			.setAction(AppConf.ANALITICS_ACTION_MENU)
			.setLabel("SaveImage")
			.build());
			
			Intent intent = new Intent(this, ImageDownloadService.class)
					.putExtra("photo", photoItem).putExtra("action", 0);
			startService(intent);
			
			// The interstitial is requested only when the download count equals
			// INTERSTITIAL_SHOW_COUNT exactly and the user is not premium per AppConf.getPremium.
			if(AppConf.getDownloadCount(this) == AppConf.INTERSTITIAL_SHOW_COUNT && !AppConf.getPremium(this)){
				
				if (interstitial != null) {
					AdRequest adRequest = new AdRequest.Builder()
		        			.addTestDevice("B7DBDD16E5A3BC99F28B62A5D8BEEE63")
		        			.addTestDevice("8160BC80AB54EF89304B234B9AF3D408")
		        			.build();
					
					interstitial.loadAd(adRequest);
				}

			}

		} else {
			Toast.makeText(this, "Wallpaper already saved", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private void setWallp(){
		
		((HdApplication)getApplication())
		.getTracker()
		.send(new HitBuilders.EventBuilder()
			.setCategory(AppConf.ANALITICS_CATEGORY_DETAILS)
			.setAction(AppConf.ANALITICS_ACTION_MENU)
			.setLabel("Set As")
			.build());
		
		// The image view supplies the file URI; without one, only the analytics event is sent.
		Uri wallpUri = loadTouchImageView.getImageUri();
		
		if (wallpUri != null) {

			// ACTION_ATTACH_DATA with a JPEG type lets the system offer apps that accept the
			// image, such as a wallpaper picker.
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(wallpUri, "image/jpeg");
			intent.putExtra("mimeType", "image/jpeg");
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		
		// The receiver is unregistered while paused, so a download that completes then is not
		// reflected in the label.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onDownloaded);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		
		IntentFilter iff = new IntentFilter(
				AppConf.INTENT_FILTER_DOWNLOADED);
		// Registered on every resume to catch ImageDownloadService's result broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				onDownloaded, iff);
	}
	
	/**
	 * Empty override; the superclass version is not called.
	 */
	@Override
	public void onLowMemory() {
	}
	
	private BroadcastReceiver onDownloaded = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A missing "result" extra counts as a failure and leaves the label unchanged.
			boolean result = intent.getBooleanExtra("result", false);
			
			if(result){
				// Relies on the detail layout already being inflated, since saveWallTextView is
				// looked up by id.
				TextView saveWallTextView = (TextView) findViewById(R.id.saveWallp);
				saveWallTextView.setText(getResources().getString(
						R.string.savedwallp));
				
				photoItem.saved = true;	
			}
		}
	};
	
	/**
	 * Flips rated locally and animates the heart before the request goes out. The URL is domain +
	 * api_rating formatted with id, uuid and the like or dislike string. Both callbacks are empty,
	 * so a failed request leaves the local state flipped and the rating count text untouched.
	 */
	private void ratePhoto() {

		String url;
		
		if (!photoItem.rated) {
			photoItem.rated = true;
			
			AnimateLike(ratingImageView, true);

			url = getString(R.string.domain)
					+ String.format(getString(R.string.api_rating),
							photoItem.id, uuid,
							getString(R.string.api_like));
		} else {
			
			photoItem.rated = false;
			
			AnimateLike(ratingImageView, false);
			
			url = getString(R.string.domain)
					+ String.format(getString(R.string.api_rating),
							photoItem.id, uuid,
							getString(R.string.api_dislike));
		}

		HttpUtil mHttpUtil = ((HdApplication) getApplication()).getHttpUtil();

		mHttpUtil.get(url, new HttpUtil.HttpCallback() {

			@Override
			public void onSuccess(JSONObject response) {
	
			}
	
			@Override
			public void onFailure(Response response, IOException e) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // The whole item is preferred over the id so recreation can skip the network.
	    if(photoItem != null){
	    	outState.putParcelable("item", photoItem);
	    } else if(id != null){
	    	outState.putString("id", id);
	    }
	}
		
	/**
	 * This activity is passed to LoadTouchImageView in ColorUI. This call runs ExitFullScreen
	 * without checking fullscreen, so the slide-in animation plays on every call.
	 */
	@Override
	public void onClick(View v) {
		
		ExitFullScreen();
	}

	/**
	 * Reveals the fab once the image load succeeds; a failed load leaves it invisible, where
	 * PrepareUi put it.
	 */
	@Override
	public void OnLoadCompleted(boolean success) {
		
		if (success) {
			// Lollipop and later use a circular reveal, which needs the view attached to a window;
			// otherwise the fab just becomes visible.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				if (fab.isAttachedToWindow()) {
					fab.setVisibility(View.VISIBLE);

					// The reveal centres on the fab, e.g. left 100 and right 156 give cx 128, and
					// grows from radius 0 to the fab's width.
					int cx = (fab.getLeft() + fab.getRight()) / 2;
					int cy = (fab.getTop() + fab.getBottom()) / 2;

					int finalRadius = fab.getWidth();

					Animator reveal = ViewAnimationUtils.createCircularReveal(
							fab, cx, cy, 0, finalRadius);
					reveal.start();
				} else {
					fab.setVisibility(View.VISIBLE);
				}
			} else {
				if (fab != null) {
					fab.setVisibility(View.VISIBLE);
					// Older versions fade the fab in over 300 ms instead.
					ObjectAnimator anim3 = ObjectAnimator.ofFloat(fab, "alpha",
							0f, 1f);
					anim3.setDuration(300);
					anim3.setInterpolator(new AccelerateDecelerateInterpolator());
					anim3.start();
				}
			}
		}
	}
	
	 /**
	  * Builds the detail screen once photoItem is known; the methods read the photoItem field, not
	  * item, so callers assign the field first. CheckIfSaved must precede FillUI so the label
	  * reflects the file on disk, and ColorUI creates the image view the scroll listener needs.
	  */
	 @SuppressLint("ObsoleteSdkInt")
	private void AfterGetPhotoInfo(PhotoItem item) {
			
			setContentView(R.layout.detail_activity);

			PrepareUi(true);
			CheckIfSaved();
			ColorUI();
			FillUI();		
			previewAnim(startBounds);
		}
	
	@SuppressLint("NewApi")
	private void PrepareUi(boolean animate){
		
		// With animate true the bar stays hidden, and previewAnim shows it at the end.
		if(!animate){
			// It is animation that displays it
			getSupportActionBar().show();
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display display = getWindowManager().getDefaultDisplay(); 
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		// A screen counts as low end when either side is at or below the threshold.
		if(screenWidth <= AppConf.LOWEND_DEVICE || screenHeight <= AppConf.LOWEND_DEVICE){
			lowEndDevice = true;
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getSupportActionBar().setElevation(4.0f);
		} 
		
		scrollView = (ScrollView) findViewById(R.id.toolbox);
		
		fab = (FloatingActionButton) findViewById(R.id.fab);
		holder = (FrameLayout) findViewById(R.id.viewer);
		
		ratingTextView = (TextView) findViewById(R.id.ratingText);
		ratingImageView = (ImageView) findViewById(R.id.ratingImage);
		
		fab.setVisibility(View.INVISIBLE);
		
		// statusHeight is non-zero only on pre-KitKat non-tablets (see getStatusBarHeight).
		int navbarHeight = 0;
		int statusHeight = getStatusBarHeight();
		
		// The default rect has the screen's size and sits one screen height above it, e.g.
		// (0,-1920,1080,0) on 1080x1920, so the entry slides the holder down at scale 1.
		if (startBounds == null) {
			startBounds = new Rect(0, -screenHeight, screenWidth, 0);
		} else {
			startBounds = new Rect(startBounds.left,
					startBounds.top - statusHeight,
					startBounds.right,
					startBounds.bottom - statusHeight);
		}
		
		// With a transparent navigation bar, bottomLine is sized to cover it.
		if (getResources().getBoolean(R.bool.transparent_nav)) {
			navbarHeight = getNavigationBarHeight();
			findViewById(R.id.bottomLine).getLayoutParams().height = navbarHeight;
		}
		
		int adHeight = 0;
		
		// The premium check here reads the default preferences' "premium" key, not
		// AppConf.getPremium.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("premium", false)){
			// Hide ad Container
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			// Init AdVieW
			adView = (AdView) findViewById(R.id.adView);
			// Smart banner height in pixels, used below to pad the content above the ad.
			adHeight = AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext());
			
			((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).setMargins(0, 0, 0, navbarHeight);
			
			AdRequest adRequest = new AdRequest.Builder()
            			.addTestDevice("511950D16021F0878A051D0C03134AAE")
            			.addTestDevice("8160BC80AB54EF89304B234B9AF3D408")
            			.build();
			
			adView.loadAd(adRequest);
		}
		
		// Bottom padding keeps the content clear of both the ad and the navigation bar.
		findViewById(R.id.holder3).setPadding(0, 0, 0, navbarHeight + adHeight);
		
		// Landscape gives the holder the full screen height and holder2 that height minus 64 dp,
		// the ad and the status bar. Portrait makes the holder a square, e.g. 1080 px tall on
		// 1080x1920, and holder2 the width minus 10 dp.
		if(screenWidth >= screenHeight){
			holder.getLayoutParams().height = screenHeight;
			findViewById(R.id.holder2).getLayoutParams().height = screenHeight - AppConf.dpToPx(64, getResources()) - adHeight - statusHeight;
		} else {
			holder.getLayoutParams().height = screenWidth;
			findViewById(R.id.holder2).getLayoutParams().height = screenWidth - AppConf.dpToPx(10,getResources());
		}
	}
	
	private void CheckIfSaved(){
		
		// A file <download directory>/<id>.jpg marks the photo as saved; a missing file never
		// clears the flag.
		File target = new File(AppConf.getDownloadDirectory(this),
				photoItem.id + ".jpg");
		if (target.exists()) {
			photoItem.saved = true;
		}
	}
	
	@SuppressLint("NewApi")
	private void ColorUI(){
		
		// Palette colours are applied only when the item has a palette, each with a resource
		// colour as fallback; otherwise the layout's own colours stay.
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
			
			// bottomLine is coloured now but hidden until fullScreen shows it.
			findViewById(R.id.bottomLine).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_700)));
			findViewById(R.id.bottomLine).setVisibility(View.GONE);
		}
		
		// The image view is created here, so anything calling ResetZ must run after ColorUI.
		loadTouchImageView = new LoadTouchImageView(this, photoItem, PhotosWebViewActivity.this, lowEndDevice);
		holder.addView(loadTouchImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Enables the scroll listener registered below.
		shouldWaitScroll = true;
        
		// UI Buttons
		if (findViewById(R.id.likeWallp) != null) {
			findViewById(R.id.likeWallp).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
	
							ratePhoto();
						}
					});
		}
		
		if (findViewById(R.id.setWallp) != null) {
			findViewById(R.id.setWallp).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
	
							setWallp();
						}
					});
		}
		
		if (findViewById(R.id.saveWallp) != null) {
			findViewById(R.id.saveWallp).setOnClickListener(
					new View.OnClickListener() {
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
		
		// In portrait the holder's height shrinks by the scroll offset, e.g. screenWidth 1080
		// scrolled 300 gives 780; ResetZ runs in both orientations.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				
				if (shouldWaitScroll) {
					int scrollY = scrollView.getScrollY();
			        
			        if (screenWidth < screenHeight) {
						holder.getLayoutParams().height = screenWidth - scrollY;
					}
			        
			        loadTouchImageView.ResetZ();
				}
		    }
		});
	}
	 
	/**
	 * Copies the item's rating, liked state, saved state and details into the layout.
	 */
	private void FillUI(){
		
		ratingTextView.setText(photoItem.getRatings());
		
		// The filled heart marks a photo already liked; the outline marks one that is not.
		if(photoItem.rated){
			ratingImageView.setImageResource(R.drawable.ic_favorite_white_24dp);
		} else {
			ratingImageView.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
		}
		
		if(photoItem.saved){
			TextView saveWallTextView = (TextView) findViewById(R.id.saveWallp);
			saveWallTextView.setText(getResources().getString(
					R.string.savedwallp));
		}
		
		((TextView)findViewById(R.id.details_categories)).setText(photoItem.categories);
		((TextView)findViewById(R.id.details_resolution)).setText(photoItem.resolution);
		((TextView)findViewById(R.id.details_fsize)).setText(photoItem.fsize);
	}
	
	/**
	 * Entry animation: the parameter shadows the field and gets PrepareUi's adjusted rect. The
	 * holder moves from startBounds' origin at the width ratio on both axes to (0,0) at scale 1,
	 * while the panel rises from screenHeight to 0.
	 */
	private void previewAnim(Rect startBounds) {
		
        if(mShortAnimationDuration == 0){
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
       
	    float startScale = (float)startBounds.width() / screenWidth;
	
	    AnimatorSet set = new AnimatorSet();
	    set
	        .play(ObjectAnimator.ofFloat(holder, View.X,
					 startBounds.left,
	                                 0f))
	        .with(ObjectAnimator.ofFloat(holder, View.Y, 
							startBounds.top, 
	                                 0f))
	        .with(ObjectAnimator.ofFloat(holder, View.SCALE_X, 
	        						 startScale, 
	                                 1f))
	        .with(ObjectAnimator.ofFloat(holder, View.SCALE_Y,
	                                 startScale, 
	                                 1f))
	        .with(ObjectAnimator.ofFloat(scrollView, View.Y, 
	                                 screenHeight,
	                                 0f));
		
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
		        @Override
		        public void onAnimationEnd(Animator animation) {
		            
		        	// End and cancel both hide oldCloser, show the action bar and give the root
		        	// the palette background, with material_primary_500 as fallback.
		        	oldCloser.setVisibility(View.GONE);
		            
		            getSupportActionBar().show();
					
					findViewById(R.id.photos_root).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_500)));
				}
		        
		        @Override
				public void onAnimationCancel(Animator animation) {
		        	
		        	oldCloser.setVisibility(View.GONE);
		            
		            getSupportActionBar().show();
					
					findViewById(R.id.photos_root).setBackgroundColor(photoItem.getBackGroundColor(getResources().getColor(R.color.material_primary_500)));
				}
		    });
        set.start();
	}
	
	/**
	 * Fetches domain + api_item + id. A response holding the error_result key, or a failed
	 * request, turns the progress layout into a failure message.
	 */
	private void getPhoto(String id) {
		
		String url = getResources().getString(R.string.domain)
				+ getResources().getString(R.string.api_item) + id;

		HttpUtil mHttpUtil = ((HdApplication) getApplication()).getHttpUtil();

		mHttpUtil.get(url, new HttpUtil.HttpCallback() {

			@Override
			public void onSuccess(JSONObject response) {

				if (response.has(getResources().getString(
						R.string.error_result))) {
					
					((TextView)findViewById(R.id.emptygridText)).setText(getResources().getString(
							R.string.photos_noitems));
					((ImageView)findViewById(R.id.emptygridImage)).setImageResource(R.drawable.icon_loading_grid_fail);

				} else {
					JSONObject newsitemobj = response
							.optJSONObject(getResources().getString(
									R.string.api_result));

					// Missing keys become "" or 0 through optString and optInt; hashd defaults to
					// 0 before AppConf.checkHD.
					photoItem = new PhotoItem(
							newsitemobj.optString("id"),
							newsitemobj.optString("photo"),
							newsitemobj.optInt("rating"),
							AppConf.checkHD(newsitemobj.optInt("hashd", 0)),
							getResources(), 
							newsitemobj.optString("resolution"), 
							newsitemobj.optString("size"));
					// parseCats turns the response's category flags into the text FillUI shows.
					photoItem.setCategories(parseCats(newsitemobj));

					AfterGetPhotoInfo(photoItem);
					
				}
			}

			@Override
			public void onFailure(Response response, IOException e) {
				
				((TextView)findViewById(R.id.emptygridText)).setText(getResources().getString(
						R.string.photos_noitems));
				((ImageView)findViewById(R.id.emptygridImage)).setImageResource(R.drawable.icon_loading_grid_fail);
			}
		});
	}
	
	/**
	 * Both branches load a fresh TransitionDrawable, so each cross-fade starts from the first
	 * layer and runs for 300 ms.
	 */
	private void AnimateLike(ImageView view, boolean like){
		
		if(like){
			TransitionDrawable trans = (TransitionDrawable) getResources()
					.getDrawable(R.drawable.like_transition_drawable);
			view.setImageDrawable(trans);
			trans.setCrossFadeEnabled(true);
			trans.startTransition(300);
		} else {
			TransitionDrawable trans = (TransitionDrawable) getResources()
					.getDrawable(R.drawable.dislike_transition_drawable);
			view.setImageDrawable(trans);
			trans.setCrossFadeEnabled(true);
			trans.startTransition(300);
		}
	}
	
	/**
	 * Hides the details: the scroll listener is paused first so the height changes below are not
	 * overwritten. The panel is scrolled to the top and slid down to screenHeight. fullscreen
	 * turns true as soon as the animations start.
	 */
	private void fullScreen(){

		shouldWaitScroll = false;

		getSupportActionBar().hide();

		scrollView.scrollTo(0, 0);
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, View.Y, scrollView.getTop(), screenHeight);
	    anim.setDuration(300);
	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
	    
	    ValueAnimator animations;
	    
	    // Both orientations build a height animator, but its listener only acts in portrait, where
	    // the holder grows from its current height to screenHeight.
	    if (screenWidth >= screenHeight) {
	    	animations = ValueAnimator.ofInt(
					holder.getLayoutParams().height, screenWidth);
		} else {
			animations = ValueAnimator.ofInt(
					holder.getLayoutParams().height, screenHeight);
		}
	    
	    animations.setDuration(300);
	    animations.setInterpolator(new AccelerateDecelerateInterpolator());
    	animations.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	
            	if (screenWidth < screenHeight) {
					
					int value = (Integer) animation.getAnimatedValue();
					holder.getLayoutParams().height = value;
					
					loadTouchImageView.ResetZ();
				}
            }
        });
	    
	    AnimatorSet set = new AnimatorSet();
	    
	    // With a transparent navigation bar, bottomLine is shown and faded in during the same 300
	    // ms.
	    if(getResources().getBoolean(R.bool.transparent_nav)){
	    	findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
		    ObjectAnimator anim3 = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 0f, 1f);
		    anim3.setDuration(300);
		    anim3.setInterpolator(new AccelerateDecelerateInterpolator());
		    
		    set.play(anim).with(anim3).with(animations);
	    } else {
	    	set.play(anim).with(animations);
	    }
	    
	    set.start();
		fullscreen = true;
	}
	
	/**
	 * Reverses fullScreen: the panel slides up from screenHeight to 0 and, in portrait, the holder
	 * shrinks from screenHeight to screenWidth, e.g. 1920 to 1080. The scroll listener is
	 * re-enabled only when the animation ends.
	 */
	private void ExitFullScreen(){

		getSupportActionBar().show();

		ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, View.Y, screenHeight, 0);
	    anim.setDuration(300);
	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
	    
	    ValueAnimator animations;
	    
	    if (screenWidth >= screenHeight) {
			animations = ValueAnimator.ofInt(screenWidth, screenHeight);
		} else {
			animations = ValueAnimator.ofInt(screenHeight, screenWidth);
		}
	    
	    animations.setDuration(300);
	    animations.setInterpolator(new AccelerateDecelerateInterpolator());
    	animations.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	
            	if (screenWidth < screenHeight) {
					
					int value = (Integer) animation.getAnimatedValue();
					holder.getLayoutParams().height = value;
					loadTouchImageView.ResetZ();
				}
            }
        });
    	
	    AnimatorSet set = new AnimatorSet();
	    
	    if(getResources().getBoolean(R.bool.transparent_nav)){
	    	
		    ObjectAnimator anim3 = ObjectAnimator.ofFloat(findViewById(R.id.bottomLine), "alpha", 1f, 0f);
		    anim3.setDuration(300);
		    anim3.setInterpolator(new AccelerateDecelerateInterpolator());
		    
		    set.play(anim).with(anim3).with(animations);
	    } else {
	    	set.play(anim).with(animations);
	    }
	    // bottomLine is hidden and scrolling resumes only on a normal end; a cancelled animation
	    // leaves shouldWaitScroll false.
	    set.addListener(new Animator.AnimatorListener() {
			    
			    @Override
			    public void onAnimationStart(Animator animation) {}
			
			    @Override
			    public void onAnimationEnd(Animator animation) {
			    	findViewById(R.id.bottomLine).setVisibility(View.GONE);
					shouldWaitScroll = true;
			    }
			
			    @Override
			    public void onAnimationCancel(Animator animation) {}
			
			    @Override
			    public void onAnimationRepeat(Animator animation) {}
			});
	    set.start();
	    fullscreen = false;
	}

	/**
	 * Each cat_* key equal to 1 appends a fixed entry of categories_array (indexes 2 to 28) plus
	 * ", ". Missing keys read as 0 and are skipped, e.g. cat_cars and cat_city give all[7] + ", "
	 * + all[8].
	 */
	private String parseCats(JSONObject json) {

		String[] all = getResources().getStringArray(R.array.categories_array);
		String cat = "";

		if (json.optInt("cat_abstract") == 1) {
			cat += all[2] + ", ";
		}
		if (json.optInt("cat_android") == 1) {
			cat += all[3] + ", ";
		}
		if (json.optInt("cat_animals") == 1) {
			cat += all[4] + ", ";
		}
		if (json.optInt("cat_anime") == 1) {
			cat += all[5] + ", ";
		}
		if (json.optInt("cat_aviation") == 1) {
			cat += all[6] + ", ";
		}
		if (json.optInt("cat_cars") == 1) {
			cat += all[7] + ", ";
		}
		if (json.optInt("cat_city") == 1) {
			cat += all[8] + ", ";
		}
		if (json.optInt("cat_dark") == 1) {
			cat += all[9] + ", ";
		}
		if (json.optInt("cat_fantasy") == 1) {
			cat += all[10] + ", ";
		}
		if (json.optInt("cat_flowers") == 1) {
			cat += all[11] + ", ";
		}
		if (json.optInt("cat_food") == 1) {
			cat += all[12] + ", ";
		}
		if (json.optInt("cat_games") == 1) {
			cat += all[13] + ", ";
		}
		if (json.optInt("cat_girls") == 1) {
			cat += all[14] + ", ";
		}
		if (json.optInt("cat_holidays") == 1) {
			cat += all[15] + ", ";
		}
		if (json.optInt("cat_love") == 1) {
			cat += all[16] + ", ";
		}
		if (json.optInt("cat_macro") == 1) {
			cat += all[17] + ", ";
		}
		if (json.optInt("cat_minimalism") == 1) {
			cat += all[18] + ", ";
		}
		if (json.optInt("cat_movies") == 1) {
			cat += all[19] + ", ";
		}
		if (json.optInt("cat_moto") == 1) {
			cat += all[20] + ", ";
		}
		if (json.optInt("cat_nature") == 1) {
			cat += all[21] + ", ";
		}
		if (json.optInt("cat_men") == 1) {
			cat += all[22] + ", ";
		}
		if (json.optInt("cat_sky") == 1) {
			cat += all[23] + ", ";
		}
		if (json.optInt("cat_space") == 1) {
			cat += all[24] + ", ";
		}
		if (json.optInt("cat_sport") == 1) {
			cat += all[25] + ", ";
		}
		if (json.optInt("cat_hitech") == 1) {
			cat += all[26] + ", ";
		}
		if (json.optInt("cat_water") == 1) {
			cat += all[27] + ", ";
		}
		if (json.optInt("cat_other") == 1) {
			cat += all[28] + ", ";
		}

		// Drops the trailing ", "; with no flags set the text is "Unknown".
		if (cat.length() > 2) {
			cat = cat.substring(0, cat.length() - 2);
		} else {
			cat = "Unknown";
		}

		return cat;
	}
	
	@SuppressLint("NewApi")
    private int getNavigationBarHeight() {
    	
        // A height is looked up only on KitKat and later devices without permanent menu and back
        // keys, and only when the display height in pixels is not a multiple of 10.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        int result = 0;
        
        if (!hasMenuKey && !hasBackKey && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (dm.heightPixels % 10 != 0) {

				Resources resources = getResources();
				
				// The platform dimen is named by AppConf per orientation; an unknown name gives id
				// 0 and a height of 0.
				int resourceId = resources
						.getIdentifier(
								resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? AppConf.NAV_BAR_HEIGHT_RES_NAME
										: AppConf.NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME,
								"dimen", "android");
				
				result = resourceId > 0 ? resources
						.getDimensionPixelSize(resourceId) : 0;
			}
		}
        
        return result;
    }
    
    /**
     * Returns the platform status bar height only before KitKat and when notTablet is true,
     * otherwise 0, so startBounds and holder2 are only corrected in that case.
     */
    @SuppressLint("NewApi")
	private int getStatusBarHeight(){
    	
    	int result = 0;
    	
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && getResources().getBoolean(R.bool.notTablet)){
    		
    		Resources resources = getResources();
            int resourceId = resources.getIdentifier(AppConf.STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
            result = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    	}
    	  
        return result;
    }
    
}
