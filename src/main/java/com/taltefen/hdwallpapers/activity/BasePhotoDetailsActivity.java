/*
 * Shows one wallpaper's details screen and manages its whole lifecycle, including the animated
 * entry and exit, the full-screen image mode, the palette-driven colouring, ads, and the save,
 * set, rate, share and report actions. prepareUi, colorUI and fillUI build the screen. Once the
 * image view reports OnPreLoad or OnLoadCompleted, a palette is generated that recolours the
 * views, the status bar and the toolbar icons. Saving goes through a runtime storage permission
 * and a download service, whose result comes back as an ordered broadcast caught by onDownloaded.
 * Shared flags such as fullscreen, shouldWaitScroll and the one-shot animator sets keep the
 * animations and scroll handling from running over each other.
 */
package com.taltefen.hdwallpapers.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.graphics.Palette;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.DetailActivityConstraintBinding;
import com.taltefen.hdwallpapers.interfaces.OnClickListenerExtendedHD;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.service.ImageDownloadService;
import com.taltefen.hdwallpapers.service.ImageDownloadedService;
import com.taltefen.hdwallpapers.service.UpdateBitmapJobService;
import com.taltefen.hdwallpapers.service.UpdateWearIntentService;
import com.taltefen.hdwallpapers.util.AnimUtils;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.ColorUtils;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.ViewUtils;
import com.taltefen.hdwallpapers.view.ElasticDragDismissFrameLayout;
import com.taltefen.hdwallpapers.view.FakeStatusBarFrameLayout;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base activity that its subclasses fill in by setting mBinding and photoItem and then calling
 * prepareUi, colorUI and fillUI. It listens for clicks from the view layer, for image-load events
 * through OnClickListenerExtendedHD, for permission results and for top-inset changes of the fake
 * status bar frame.
 */
public class BasePhotoDetailsActivity extends BaseDrawerActivity implements OnClickListenerExtendedHD, View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback, FakeStatusBarFrameLayout.OnFakeTopInsetListener {
	private final String TAG = BasePhotoDetailsActivity.class.getSimpleName();
	/**
	 * Binding for the detail layout. Nearly every method reads it without a null check, so it must
	 * be set before prepareUi and before any callback that touches views.
	 */
	DetailActivityConstraintBinding mBinding;
	/**
	 * The photo being shown. It is also the object returned to the caller when the rating changes,
	 * and its saved, rated and palette fields are changed in place.
	 */
	@Nullable
	PhotoItem photoItem;
	/**
	 * Layout mode, not the runtime state. When true, the viewer spans the screen height and the
	 * viewer-height animators are skipped. When false, the viewer is a shorter block whose height
	 * follows scrolling and the full-screen toggle.
	 */
	boolean fullScreenLayout = false;
	private boolean lowEndDevice = false;
	/**
	 * Gates the toolbox scroll listener. It is switched off while entering full screen and
	 * switched back on when exitFullScreen ends, so that scroll-driven height changes don't fight
	 * the height animators.
	 */
	boolean shouldWaitScroll = false;
	/**
	 * Amount passed to ColorUtils.scrimify when a status bar colour is derived from the palette.
	 */
	private static final float SCRIM_ADJUSTMENT = 0.075f;
	/**
	 * True while the image is shown full screen. It guards fullScreen and exitFullScreen against
	 * running twice and changes what back does.
	 */
	boolean fullscreen = false;
	/**
	 * Whether the current image was judged dark. It selects white icons and the light menu
	 * variant, and it is kept across recreation.
	 */
	boolean isDark = true;
	@Nullable
	String uuid;
	/**
	 * Non-null once the entry animation has been built, or once disablePreviewAnimation has run.
	 * Either way, later previewAnim calls do nothing.
	 */
	private AnimatorSet previewAnimatorSet;
	private int mMediumAnimationDuration;
	/**
	 * Screen rectangle the viewer grows from on entry and shrinks back to on exit. It is reset to
	 * null by detectLayoutType, and prepareUi then replaces it with a full-width rectangle lying
	 * just above the screen.
	 */
	@Nullable Rect mStartBounds;
	private Snackbar mSnackbar;
	/**
	 * Remembers which action asked for the storage permission, so onRequestPermissionsResult can
	 * resume set (true) or save (false).
	 */
	private boolean mLaunchSetAfterPermissionGranted = false;
	/**
	 * Created on the first finishAnimation call and never cleared, which makes the exit animation
	 * run at most once.
	 */
	private AnimatorSet finishAnimatorSet;
	/**
	 * Status bar colour restored from saved state, with -1 meaning none. checkIfDark applies it
	 * once and then resets it to -1. As an ARGB int, -1 is opaque white, so a saved pure white is
	 * treated as no saved colour.
	 */
	private int statusBarColor = -1;
	ElasticDragDismissFrameLayout.SystemChromeFader chromeFader;
	/**
	 * Snackbar show and hide animators. Each one cancels the other before starting, so the ad view
	 * and the helper strip never get two competing animations.
	 */
	private AnimatorSet showSet;
	private AnimatorSet dismissSet;
	private InterstitialAd interstitial;

	@CallSuper
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The super call is expected to set screenWidth and screenHeight, because detectLayoutType
		// reads them right away.
		super.onCreate(savedInstanceState);
		detectLayoutType();
		uuid = Installation.id(this);
		// The default result is cancelled. Only ratePhoto switches it to RESULT_OK with the
		// updated photo, so the caller only receives a photo when its rating was toggled.
		setResult(RESULT_CANCELED);
		if (savedInstanceState != null){
			isDark = savedInstanceState.getBoolean("isDark", true);
			statusBarColor = savedInstanceState.getInt("statusBarColor", -1);
		}
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	@CallSuper
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		detectLayoutType();
	}

	@CallSuper
	@Override
	protected void onPause() {
		if (mBinding != null && mBinding.adView != null){
			mBinding.adView.pause();
		}
		super.onPause();
		try {
			// The receiver is registered in onResume. If it is not currently registered,
			// unregisterReceiver throws IllegalArgumentException, which is caught so that onPause
			// never fails.
			unregisterReceiver(onDownloaded);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@CallSuper
	@Override
	protected void onResume() {
		super.onResume();
		if (mBinding != null) {
			mBinding.elasticContainer.setListener(chromeFader);
			if (mBinding.adView != null){
				mBinding.adView.resume();
			}
		}
		// This is an ordered broadcast. Priority 25 places the receiver among the other listeners,
		// and onReceive calls abortBroadcast, so lower-priority receivers don't also report the
		// download.
		IntentFilter intentFilter = new IntentFilter(AppConf.INTENT_FILTER_DOWNLOADED);
		intentFilter.setPriority(25);
		registerReceiver(onDownloaded, intentFilter);
		if (!interstitial.isLoaded()){
			requestNewInterstitial();
		}
		// Re-checks the download folder on every resume, so a file saved while the screen was
		// hidden still flips the button label.
		checkIfSaved();
	}

	@CallSuper
	@Override
	protected void onDestroy() {
		if (mBinding != null && mBinding.adView != null){
			mBinding.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A dark image needs light icons, so isDark picks the light menu. checkIfDark calls
		// supportInvalidateOptionsMenu after updating isDark, and that call re-runs this method.
		getMenuInflater().inflate((isDark ? R.menu.actions_photo_details_light : R.menu.actions_photo_details_dark), menu);
		MenuItem wearMenu = menu.findItem(R.id.menu_wear);
		wearMenu.setVisible(AppConf.getWearUpdate(this));
		MenuItem liveMenu = menu.findItem(R.id.menu_live);
		WallpaperManager wpm = WallpaperManager.getInstance(this);
		WallpaperInfo info = wpm.getWallpaperInfo();
		// The live-wallpaper action is shown only while the active live wallpaper belongs to this
		// app's own package. getWallpaperInfo returns null for a static wallpaper, which hides the
		// item.
		if (info != null && info.getPackageName().equals(getPackageName())) {
			liveMenu.setVisible(true);
		}else{
			liveMenu.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@CallSuper
	@Override
	public void finish() {
		super.finish();
		// Turns off the system window transition, because finishAnimation has already animated the
		// exit.
		overridePendingTransition(0, 0);
	}

	@CallSuper
	@Override
	public void onBackPressed() {
		// Outside full screen, safeBackPress gets the first chance to handle back, and when it
		// returns true nothing more happens here. Otherwise back leaves full screen first, then
		// plays the exit animation. With no toolbox there is nothing to animate back, so the
		// activity finishes directly.
		if (!fullscreen && safeBackPress()){	} else {
			if (mBinding.list.toolbox == null) {
				finish();
			} else {
				if (fullscreen) {
					exitFullScreen();
				} else {
					finishAnimation();
				}
			}
		}
	}

	@CallSuper
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case android.R.id.home:
				finishAnimation();
				handled = true;
				break;
			case R.id.menu_share:
				// Every photo action is skipped while photoItem is null, but the item is still
				// reported as handled so that the base class does not act on it.
				if(photoItem != null) {
					((HdApplication) getApplication())
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory("Details")
									.setAction("Menu")
									.setLabel("Share")
									.build());
					final Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					String link = photoItem.id;
					link = link + " " + getResources().getString(R.string.shareads);
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew) + link);
					if (shareIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooser_share_via)));
					}
				}
				handled = true;
				break;
			case R.id.menu_wear:
				if(photoItem != null) {
					((HdApplication) getApplication())
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory("Details")
									.setAction("Menu")
									.setLabel("Set to watch face")
									.build());
					Intent intent = new Intent(this, UpdateWearIntentService.class);
					intent.putExtra("photo", photoItem);
					startService(intent);
                    // Besides pushing the current photo to the watch once through the intent
                    // service, this schedules a repeating job tagged for the watch. The
                    // live-wallpaper case below does the same with its own tag.
                    UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_WEAR_TAG);
					showSnackbar(getResources().getString(R.string.pref_wear_set_toast), Snackbar.LENGTH_SHORT);
				}
				handled = true;
				break;
			case R.id.menu_live:
				if(photoItem != null) {
					((HdApplication) getApplication())
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory("Details")
									.setAction("Menu")
									.setLabel("Set to live wallpaper")
									.build());
					Intent liveintent = new Intent(this, UpdateWearIntentService.class);
					liveintent.putExtra("photo", photoItem);
					liveintent.putExtra("livewallp", true);
					startService(liveintent);
                    UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
					showSnackbar(getResources().getString(R.string.pref_live_set_toast), Snackbar.LENGTH_SHORT);
				}
				handled = true;
				break;
			case R.id.menu_report:
				if(photoItem != null) {
					((HdApplication) getApplication())
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory("Details")
									.setAction("Menu")
									.setLabel("Report")
									.build());
					String message = getResources().getString(R.string.domain_image_sharenew) + photoItem.id;
					ShareCompat.IntentBuilder.from(this)
							.setType("message/rfc822")
							.addEmailTo("support@mail.example")
							.setSubject("Report about wallpaper #" + photoItem.id + "\n")
							.setText(message)
							.setChooserTitle(getResources().getString(R.string.report_with))
							.startChooser();
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// 333 is the request code both requestPermissions calls use. Only grantResults[0] is
			// read, because exactly one permission is requested; an interrupted request gives
			// empty arrays and changes nothing.
			case AppConf.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
				if (grantResults.length == 0) break;
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mLaunchSetAfterPermissionGranted) {
						setWallp();
					}else{
						saveWallp();
					}
				} else {
					if (mSnackbar != null){
						mSnackbar.dismiss();
					}
					// On denial, an indefinite snackbar links to this app's system settings page,
					// since the permission can then only be granted there.
					mSnackbar = Snackbar.make(mBinding.constraintLayout,
							getString(R.string.snackbar_permission),
							Snackbar.LENGTH_INDEFINITE);
					mSnackbar.setAction(getString(R.string.snackbar_permission_settings), new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
							intent.setData(uri);
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
							}
						}
					}).setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
					// Every snackbar routes its show and dismiss events to onShowSnackBar and
					// onDismissedSnackbar, which move the ad view and the nav-bar helper strip
					// along with it.
					mSnackbar.setCallback(new Snackbar.Callback() {
						@Override
						public void onShown(@NonNull Snackbar snackbar) {
							super.onShown(snackbar);
							onShowSnackBar(snackbar);
						}

						@Override
						public void onDismissed(Snackbar transientBottomBar, int event) {
							super.onDismissed(transientBottomBar, event);
							onDismissedSnackbar(transientBottomBar, event);
						}
					});
					mSnackbar.show();
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	private boolean requestPermission(boolean launchSetAfterPermissionGranted) {
		boolean output = false;
		mLaunchSetAfterPermissionGranted = launchSetAfterPermissionGranted;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// When the system says a rationale should be shown, the request waits until the user
			// taps the snackbar action. Otherwise the dialog is requested immediately.
			if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (mSnackbar != null){
					mSnackbar.dismiss();
				}
				mSnackbar = Snackbar.make(mBinding.constraintLayout,
						getString(R.string.snackbar_permission),
						Snackbar.LENGTH_INDEFINITE);
				mSnackbar.setAction(getString(R.string.snackbar_permission_allow), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						requestPermissions(
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								AppConf.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
					}
				}).setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
				mSnackbar.setCallback(new Snackbar.Callback() {
					@Override
					public void onShown(@NonNull Snackbar snackbar) {
						super.onShown(snackbar);
						onShowSnackBar(snackbar);
					}

					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						super.onDismissed(transientBottomBar, event);
						onDismissedSnackbar(transientBottomBar, event);
					}
				});
				mSnackbar.show();
			} else {
				requestPermissions(
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						AppConf.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			}
		} else {
			output = true;
		}
		return output;
	}

	/**
	 * Downloads the photo through ImageDownloadService when it is not saved yet. Completion
	 * arrives later through the onDownloaded broadcast, which marks it saved. Tapping again after
	 * a save only shows the saved snackbar.
	 */
	private void saveWallp() {
		if (!photoItem.saved) {
			((HdApplication) getApplication())
					.getTracker()
					.send(new HitBuilders.EventBuilder()
							.setCategory("Details")
							.setAction("Menu")
							.setLabel("SaveImage")
							.build());
			if (requestPermission(false)) {
				Intent intent = new Intent(BasePhotoDetailsActivity.this, ImageDownloadService.class)
						.putExtra("photo", photoItem)
						.putExtra("action", 0);
				startService(intent);
				// The interstitial is shown only on the first counted download, for non-premium
				// users, and only if an ad has already loaded. onResume keeps one loading.
				if (AppConf.getDownloadCount(this) == 1
						&& !AppConf.getPremium(this)
						&& interstitial.isLoaded()){
					interstitial.show();
				}
			}
		}else{
			showSavedSnackbar(getString(R.string.snackbar_saved), photoItem.id);
		}
	}

	/**
	 * Unlike saving, this records the event and still needs the storage permission. After that it
	 * takes the image URI straight from the image view rather than waiting for a download.
	 */
	private void setWallp() {
		((HdApplication) getApplication())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Details")
						.setAction("Menu")
						.setLabel("Set As")
						.build());
		if (requestPermission(true)) {
			// Tells ImageDownloadedService which photo id was set, before the chooser opens.
			Intent downloadedIntent = new Intent(BasePhotoDetailsActivity.this, ImageDownloadedService.class)
					.putExtra("photoId", photoItem.id);
			startService(downloadedIntent);
			Uri wallpUri = mBinding.loadTouchImageView.getImageUri(this);
			// A null URI, meaning the image is not available yet, silently does nothing.
			if (wallpUri != null){
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				// From Android N, the receiving app needs an explicit read grant on the URI.
				// Earlier versions skip the flag.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(wallpUri, "image/jpeg");
				intent.putExtra("mimeType", "image/jpeg");
				intent.putExtra("id", photoItem.id);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.chooser_set_as)));
				}
			}
		}
	}

	private void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	@CallSuper
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@NonNull
	private final BroadcastReceiver onDownloaded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, @NonNull Intent intent) {
			boolean result = intent.getBooleanExtra("result", false);
			String id = intent.getStringExtra("id");
			if (result){
				mBinding.list.saveWallp.setText(getResources().getString(R.string.savedwallp));
				photoItem.saved = true;
				showSavedSnackbar(getString(R.string.snackbar_saved_nofolder), id);
			}else{
				showSavedSnackbar(getString(R.string.toast_down_bad), null);
			}
			abortBroadcast();
		}
	};

	/**
	 * Toggles the like state locally and plays the matching icon animation, then returns the photo
	 * to the caller and sends the vote to the server. The network callbacks are empty, so the
	 * local state stays toggled whether or not the request succeeds.
	 */
	private void ratePhoto(){
		if(photoItem != null) {
			if (!photoItem.rated){
				photoItem.rated = true;
				animateLike(mBinding.list.fab, true);
			}else{
				photoItem.rated = false;
				animateLike(mBinding.list.fab, false);
			}
			Intent resultMessage = new Intent();
			resultMessage.putExtra("photo", photoItem);
			setResult(RESULT_OK, resultMessage);
			ServiceGenerator.getIntance()
							.updateRating(photoItem.id,
									uuid,
									photoItem.rated ? AppConf.LIKE : AppConf.DISLIKE)
							.enqueue(new Callback<ResponseBody>() {
								@Override
								public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
								}

								@Override
								public void onFailure(Call<ResponseBody> call, Throwable t) {
								}
							});
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDark", isDark);
		// Saves the colour the content layout is showing now, rather than the field, so a
		// recreated activity can restore the status bar before the palette is ready.
		outState.putInt("statusBarColor", mBinding.contentLayout.getStatusBarColor());
	}

	@Override
	public void onClick(@NonNull View v) {
		switch (v.getId()) {
			// holder2 only gets this listener after a successful load in OnLoadCompleted, so full
			// screen can't be entered before the image is shown.
			case R.id.holder2:
				fullScreen();
				break;
			case R.id.errorWallp:
				if (mBinding.loadTouchImageView != null && mBinding.list.errorWallp != null) {
					mBinding.list.errorWallp.setVisibility(View.GONE);
					mBinding.loadTouchImageView.retry();
				}
				break;
			case R.id.setWallp:
				setWallp();
				break;
			case R.id.saveWallp:
				saveWallp();
				break;
			case R.id.fab:
				ratePhoto();
				break;
			case R.id.license:
				openLicenseInfo(photoItem);
				break;
			// Any other view wired to this listener, such as the image while full screen, leaves
			// full-screen mode.
			default:
				exitFullScreen();
				break;
		}
	}

	@Override
	public void OnLoadCompleted(boolean success, @NonNull Bitmap bitmap) {
		if (mBinding != null) {
			if (success) {
				if (mBinding.list.errorWallp != null) {
					mBinding.list.errorWallp.setVisibility(View.GONE);
				}
				if (mBinding.list.setWallp != null) {
					mBinding.list.setWallp.setVisibility(View.VISIBLE);
				}
				if (mBinding.list.saveWallp != null) {
					mBinding.list.saveWallp.setVisibility(View.VISIBLE);
				}
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(mBinding.list.setWallp, View.ALPHA, 0f, 1f))
						.with(ObjectAnimator.ofFloat(mBinding.list.saveWallp, View.ALPHA, 0f, 1f));
				set.setDuration(mMediumAnimationDuration / 2);
				set.setInterpolator(new DecelerateInterpolator());
				set.start();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// A circular reveal can't start on a detached view, so a detached button is
					// simply made visible.
					if (mBinding.list.fab.isAttachedToWindow()) {
						int cx = mBinding.list.fab.getMeasuredWidth() / 2;
						int cy = mBinding.list.fab.getMeasuredHeight() / 2;
						int finalRadius = Math.max(mBinding.list.fab.getWidth(), mBinding.list.fab.getHeight()) / 2;
						Animator reveal = ViewAnimationUtils.createCircularReveal(mBinding.list.fab, cx, cy, 0, finalRadius);
						reveal.setDuration(mMediumAnimationDuration / 2);
						reveal.setInterpolator(new DecelerateInterpolator());
						mBinding.list.fab.setVisibility(View.VISIBLE);
						reveal.start();
					} else {
						mBinding.list.fab.setVisibility(View.VISIBLE);
					}
				} else {
					if (mBinding.list.fab != null) {
						mBinding.list.fab.setVisibility(View.VISIBLE);
						ObjectAnimator fabAnim = ObjectAnimator.ofFloat(mBinding.list.fab, View.ALPHA, 0f, 1f);
						fabAnim.setDuration(mMediumAnimationDuration / 2);
						fabAnim.setInterpolator(new DecelerateInterpolator());
						fabAnim.start();
					}
				}
				// A stored palette is applied at once. The palette is then regenerated without
				// overwriting it (false) only to redo the dark check. Without a stored palette,
				// the generated one is written into photoItem (true).
				if (photoItem.hasPallete()) {
					applyPallete();
					generatePallette(bitmap, false);
				} else {
					generatePallette(bitmap, true);
				}
				if (mBinding.list.holder2 != null) {
					mBinding.list.holder2.setOnClickListener(this);
				}
			} else {
				if (mBinding.list.errorWallp != null) {
					mBinding.list.errorWallp.setVisibility(View.VISIBLE);
				}
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(mBinding.list.errorWallp, View.ALPHA, 0f, 1f));
				set.setDuration(mMediumAnimationDuration / 2);
				set.setInterpolator(new DecelerateInterpolator());
				set.start();
			}
		}
	}

	@Override
	public void OnPreLoad(Bitmap thumbnailBitmap) {
		generatePallette(thumbnailBitmap, false);
	}

	/**
	 * Chooses between the full-height and split layouts from the current screen size, and clears
	 * mStartBounds so prepareUi recomputes the entry rectangle. Tablets always use full height,
	 * and before N only landscape does.
	 */
	private void detectLayoutType() {
		this.mStartBounds = null;
		if (getResources().getBoolean(R.bool.tablet)){
			fullScreenLayout = true;
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Full height is used unless the width is less than the height minus the toolbox
				// and 48dp. Example: width 1080, height 1920, toolbox 300px, 48dp = 144px gives
				// 1476 > 1080, so the split layout is chosen. Inside this branch, the comparison
				// on the next line is therefore false.
				if (screenWidth < screenHeight && screenWidth < (screenHeight - (int) getResources().getDimension(R.dimen.details_toolbox_height) - AppConf.dpToPx(48, getResources()))) {
					fullScreenLayout = screenHeight - (int) getResources().getDimension(R.dimen.details_toolbox_height) - AppConf.dpToPx(48, getResources()) < screenWidth;
				} else {
					fullScreenLayout = true;
				}
			} else {
				fullScreenLayout = screenWidth >= screenHeight;
			}
		}
	}

	void prepareUi(){
		// Must run after mBinding is set and before colorUI. It wires the inset listener, builds
		// chromeFader, sets up the hidden action bar, picks default start bounds, sizes the
		// nav-bar strips, sets up the ad and finally computes the viewer heights.
		mBinding.backupView.setMinimumHeight(mNavBarHeight);
		mBinding.contentLayout.setListener(this);
		mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar);
		mBinding.elasticContainer.setOnlyDragTop(true);
		// Handles drag-to-dismiss. Dragging blends the status bar from its current colour toward
		// its original colour in step with the drag, a return to zero offset restores the current
		// colour, and a completed drag plays the normal exit animation.
		chromeFader = new ElasticDragDismissFrameLayout.SystemChromeFader() {
			@Override
			public void onDragDismissed() {
				((HdApplication) getApplication())
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Details")
								.setAction("Interest")
								.setLabel("Elastic onDragDismissed")
								.build());
				finishAnimation();
			}

			@Override
			public void onDrag(float elasticOffset, float elasticOffsetPixels, float rawOffset, float rawOffsetPixels) {
				if(elasticOffsetPixels > 0) {
					mBinding.contentLayout.setStatusBarColor(ColorUtils.blendColors(mBinding.contentLayout.getStatusBarColorOriginal(), mBinding.contentLayout.getStatusBarColor(), 1 - rawOffset), false);
				} else if(elasticOffsetPixels == 0){
					mBinding.contentLayout.setStatusBarColor(mBinding.contentLayout.getStatusBarColor(), true);
				}
			}
		};
		setSupportActionBar(mBinding.toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24px);
			// The action bar stays hidden until the entry animation ends or is cancelled, or
			// disablePreviewAnimation runs.
			getSupportActionBar().hide();
		}
		this.lowEndDevice = AppConf.isLowEndDevice(screenRealWidth, screenRealHeight);
		mBinding.list.fab.setVisibility(View.INVISIBLE);
		// With no start bounds from the caller, the entry starts from a full-screen-sized
		// rectangle just above the screen, so the viewer slides down from the top. The transition
		// view is not used in that case.
		if(mStartBounds == null) {
			mStartBounds = new Rect(0, -screenHeight, screenWidth, 0);
			mBinding.transitionView.setVisibility(View.GONE);
		}
		mBinding.snackbarHelper.getLayoutParams().height = mNavBarHeight;
		mBinding.bottomLine.getLayoutParams().height = mNavBarHeight;
		mBinding.bottomLine.setVisibility(View.GONE);
		if (AppConf.getPremium(this)) {
			mBinding.adView.setVisibility(View.GONE);
		}else {
			ConstraintLayout.LayoutParams adsParams = (ConstraintLayout.LayoutParams) mBinding.adView.getLayoutParams();
			adsParams.setMargins(0, 0, 0, mNavBarHeight);
			mBinding.adView.setLayoutParams(adsParams);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("3CAA89F773F732C5040C3D31029E7732")
					.build();
			mBinding.adView.loadAd(adRequest);
		}
		mBinding.list.holder3.setPadding(0, 0, 0, mNavBarHeight + getAdsViewHeight());
		recalculateHeight();
	}

	void colorUI(){
		// Sets the image view up once, or only updates its info on a view that has already been
		// set up, then enables the scroll listener and wires the action buttons.
		applyPallete();
		if (mBinding.loadTouchImageView.isNew()){
			mBinding.loadTouchImageView.setupView(photoItem, this, lowEndDevice);
		}else{
			mBinding.loadTouchImageView.setUpdateInfo(photoItem);
		}
		shouldWaitScroll = true;
		if (mBinding.list.setWallp != null) {
			mBinding.list.setWallp.setOnClickListener(this);
		}
		if (mBinding.list.saveWallp != null) {
			mBinding.list.saveWallp.setOnClickListener(this);
		}
		if (mBinding.list.errorWallp != null) {
			mBinding.list.errorWallp.setOnClickListener(this);
		}
		if (mBinding.list.license != null) {
			mBinding.list.license.setOnClickListener(this);
		}
		mBinding.list.fab.setOnClickListener(this);
		mBinding.list.toolbox.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// In the split layout, the viewer shrinks as the toolbox scrolls, starting from
				// the base height that recalculateHeight stored in its tag. Example: tag 1080 with
				// scrollY 200 gives 880px. The image view's scroll is reset after each change.
				if (shouldWaitScroll) {
					int scrollY = mBinding.list.toolbox.getScrollY();
					if (!fullScreenLayout) {
						mBinding.viewer.getLayoutParams().height = (int) mBinding.viewer.getTag() - scrollY;
					}
					if (mBinding.loadTouchImageView != null) {
						mBinding.loadTouchImageView.ResetScroll();
					}
				}
			}
		});
	}

	void fillUI(){
		if (photoItem.rated) {
			mBinding.list.fab.setImageResource(R.drawable.ic_favorite_white_24px);
		} else {
			mBinding.list.fab.setImageResource(R.drawable.ic_favorite_border_white_24px);
		}
		if (photoItem.saved){
			mBinding.list.saveWallp.setText(getResources().getString(R.string.savedwallp));
		}
		mBinding.list.detailsCategories.setText(photoItem.categories);
		mBinding.list.detailsResolution.setText(photoItem.resolution);
		mBinding.list.detailsFsize.setText(photoItem.size);
		mBinding.list.downloads.setText(photoItem.getRatingsClear());
		mBinding.list.detailsLicense.setText(photoItem.license != null ? photoItem.license : getResources().getString(R.string.default_license));
	}

	void checkIfSaved(){
		if (photoItem != null) {
			// The file name is the photo id plus .jpg in the app's download directory.
			// showSavedSnackbar builds the same path.
			File target = new File(AppConf.getDownloadDirectory(this), photoItem.id + ".jpg");
			if (target.exists()) {
				photoItem.saved = true;
				mBinding.list.saveWallp.setText(getResources().getString(R.string.savedwallp));
			}
		}
	}

	/**
	 * Cross-fades the like icon from its old state to its new one over the medium animation time,
	 * while briefly squashing the view. One repeat in REVERSE mode brings the scale back to 1.
	 * Liking narrows and heightens the icon, and unliking does the opposite.
	 */
	private void animateLike(@NonNull ImageView view, boolean like){
		if (like) {
			VectorDrawableCompat[] drawableCompats = new VectorDrawableCompat[] {
					VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_border_white_24px, getTheme()),
					VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_white_24px, getTheme()) };
			TransitionDrawable trans = new TransitionDrawable(drawableCompats);
			view.setImageDrawable(trans);
			if (trans != null) {
				trans.setCrossFadeEnabled(true);
				trans.startTransition(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			}
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f);
			objectAnimatorX.setRepeatCount(1);
			objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f);
			objectAnimatorY.setRepeatCount(1);
			objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
			AnimatorSet set = new AnimatorSet();
			set.play(objectAnimatorX)
					.with(objectAnimatorY);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			set.start();
		}
		else {
			VectorDrawableCompat[] drawableCompats = new VectorDrawableCompat[] {
					VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_white_24px, getTheme()),
					VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_border_white_24px, getTheme())};
			TransitionDrawable trans = new TransitionDrawable(drawableCompats);
			view.setImageDrawable(trans);
			if (trans != null) {
				trans.setCrossFadeEnabled(true);
				trans.startTransition(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			}

			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f);
			objectAnimatorX.setRepeatCount(1);
			objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f);
			objectAnimatorY.setRepeatCount(1);
			objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
			AnimatorSet set = new AnimatorSet();
			set.play(objectAnimatorX)
					.with(objectAnimatorY);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			set.start();
		}
	}

	/**
	 * Slides the toolbox off the bottom of the screen and, in the split layout, grows the viewer
	 * to the screen height. The drawer and the scroll listener are turned off first, so the
	 * listener doesn't undo the height animation.
	 */
	void fullScreen(){
		if (!fullscreen) {
			fullscreen = true;
			int duration = 300;
			setDrawerEnabled(false);
			shouldWaitScroll = false;
			getSupportActionBar().hide();
			// Scrolling back to the top first means the viewer height animation starts from an
			// unscrolled layout.
			mBinding.list.toolbox.scrollTo(0, 0);
			ObjectAnimator anim = ObjectAnimator.ofFloat(mBinding.list.toolbox, View.TRANSLATION_Y, 0, screenHeight);
			anim.setDuration(600);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			final ValueAnimator animations;
			// The full-height layout doesn't change the viewer height, so a dummy 0 to 1 animator
			// keeps the set the same shape. Its update listener ignores the values.
			if (fullScreenLayout) {
				animations = ValueAnimator.ofInt(0, 1);
			} else {
				animations = ValueAnimator.ofInt(mBinding.viewer.getLayoutParams().height, screenHeight);
			}
			animations.setDuration(duration);
			animations.setInterpolator(new AccelerateDecelerateInterpolator());
			animations.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(@NonNull ValueAnimator animation) {
					if (!fullScreenLayout) {
						mBinding.viewer.getLayoutParams().height = (int) animation.getAnimatedValue();
						if (mBinding.loadTouchImageView != null) {
							mBinding.loadTouchImageView.ResetScroll();
						}
					}
				}
			});
			AnimatorSet set = new AnimatorSet();
			// The bottom strip that covers the navigation bar is faded in only from Lollipop on,
			// and only when there is a navigation bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mNavBarHeight > 0) {
				mBinding.bottomLine.setVisibility(View.VISIBLE);
				ObjectAnimator bottomLineAnim = ObjectAnimator.ofFloat(mBinding.bottomLine, View.ALPHA, 0f, 1f);
				bottomLineAnim.setDuration(duration);
				bottomLineAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				set.play(anim)
						.with(animations)
						.with(bottomLineAnim);
			} else {
				mBinding.bottomLine.setVisibility(View.GONE);
				set.play(anim)
						.with(animations);
			}
			set.start();
		}
	}

	/**
	 * Reverses fullScreen. It resets the zoom, returns the toolbox to its place and, in the split
	 * layout, brings the viewer back to the base height stored in its tag. Whether the animation
	 * ends or is cancelled, the strip is hidden and the drawer and scroll listener are re-enabled.
	 */
	private void exitFullScreen(){
		if (fullscreen) {
			fullscreen = false;
			if (mBinding.loadTouchImageView != null) {
				mBinding.loadTouchImageView.ResetZoom();
			}
			int duration = 300;
			getSupportActionBar().show();
			final ObjectAnimator anim = ObjectAnimator.ofFloat(mBinding.list.toolbox, View.TRANSLATION_Y, mBinding.list.toolbox.getTranslationY(), 0);
			anim.setDuration(duration);
			anim.setInterpolator(new DecelerateInterpolator());
			final ValueAnimator animations;
			if (fullScreenLayout) {
				// As in fullScreen, these values are ignored in the full-height layout and only
				// give the set an animator of the same shape.
				animations = ValueAnimator.ofInt(screenWidth, screenHeight);
			} else {
				animations = ValueAnimator.ofInt(screenHeight, (int) mBinding.viewer.getTag());
			}
			animations.setDuration(duration);
			animations.setInterpolator(new AccelerateInterpolator());
			animations.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(@NonNull ValueAnimator animation) {
					if (!fullScreenLayout) {
						mBinding.viewer.getLayoutParams().height = (int) animation.getAnimatedValue();
						if (mBinding.loadTouchImageView != null) {
							mBinding.loadTouchImageView.ResetScroll();
						}
					}
				}
			});
			AnimatorSet set = new AnimatorSet();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mNavBarHeight > 0) {
				mBinding.bottomLine.setVisibility(View.VISIBLE);
				ObjectAnimator bottomLineAnim = ObjectAnimator.ofFloat(mBinding.bottomLine, View.ALPHA, 1f, 0f);
				bottomLineAnim.setDuration(duration);
				bottomLineAnim.setInterpolator(new AccelerateInterpolator());
				set.play(anim)
						.with(animations)
						.with(bottomLineAnim);
			} else {
				set.play(anim)
						.with(animations);
			}
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mBinding.bottomLine.setVisibility(View.GONE);
					shouldWaitScroll = true;
					setDrawerEnabled(true);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					mBinding.bottomLine.setVisibility(View.GONE);
					shouldWaitScroll = true;
					setDrawerEnabled(true);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			set.start();
		}
	}

	/**
	 * Skips the entry animation and puts the views straight into their final state. The non-null
	 * previewAnimatorSet makes later previewAnim calls do nothing. If the bitmap is already
	 * loaded, the load-completed handling is replayed because its event may have passed.
	 */
	void disablePreviewAnimation(){
		previewAnimatorSet = new AnimatorSet();
		mBinding.backupView.setVisibility(View.VISIBLE);
		getSupportActionBar().show();
		mBinding.constraintLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.scrim));
		mBinding.list.fab.setVisibility(View.VISIBLE);
		if (mBinding.loadTouchImageView.getBitmap() != null){
			OnLoadCompleted(true, mBinding.loadTouchImageView.getBitmap());
		}
	}

	/**
	 * Builds and runs the entry animation once, growing the viewer from startBounds to full width
	 * and its current layout height. It also fades in the scrim and slides the toolbox up from
	 * below the screen. It is triggered by onTopInsetChanged, or before API 21 by onPostCreate,
	 * after the heights are known.
	 */
	void previewAnim(@NonNull Rect startBounds) {
		if (previewAnimatorSet == null) {
			previewAnimatorSet = new AnimatorSet();
			if (mMediumAnimationDuration == 0) {
				mMediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
			}
			mBinding.transitionView.getLayoutParams().height = startBounds.height();
			mBinding.transitionView.getLayoutParams().width = startBounds.width();
			mBinding.transitionView.setPivotX(0f);
			mBinding.transitionView.setPivotY(0f);
			mBinding.transitionView.setTranslationX(startBounds.left);
			mBinding.transitionView.setTranslationY(startBounds.top);
			mBinding.viewer.setPivotX(0f);
			mBinding.viewer.setPivotY(0f);
			mBinding.list.toolbox.setPivotX(0f);
			mBinding.list.toolbox.setPivotY(0f);
			// The scrim alpha goes from 0 to 153. finishAnimation runs the same range backwards.
			ValueAnimator scrimAlphaAnimator = ValueAnimator.ofInt(0, 153);
			scrimAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mBinding.constraintLayout.setBackgroundColor(ColorUtils.modifyAlpha(ContextCompat.getColor(BasePhotoDetailsActivity.this, R.color.scrim), (int) animation.getAnimatedValue()));
				}
			});
			ValueAnimator sizeWidthAnimator = ValueAnimator.ofInt(startBounds.width(), screenWidth);
			sizeWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					mBinding.viewer.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
					mBinding.viewer.requestLayout();
				}
			});
			ValueAnimator sizeHeightAnimator = ValueAnimator.ofInt(startBounds.height(), mBinding.viewer.getLayoutParams().height);
			sizeHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					mBinding.viewer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
					mBinding.viewer.requestLayout();
				}
			});
			// The viewer sits below the top inset, so the inset is subtracted to make the start
			// position match screen coordinates.
			previewAnimatorSet.play(ObjectAnimator.ofFloat(mBinding.viewer, View.TRANSLATION_X, startBounds.left, 0))
					.with(ObjectAnimator.ofFloat(mBinding.viewer, View.TRANSLATION_Y, startBounds.top - mBinding.contentLayout.getTopInset(), 0))
					.with(sizeWidthAnimator)
					.with(sizeHeightAnimator)
					.with(scrimAlphaAnimator)
					.with(ObjectAnimator.ofFloat(mBinding.list.toolbox, View.TRANSLATION_Y, screenHeight, 0));
			previewAnimatorSet.setDuration(mMediumAnimationDuration);
			previewAnimatorSet.setInterpolator(new DecelerateInterpolator());
			// Whether the animation ends or is cancelled, the final state is the same: backing
			// view, action bar and full scrim. finishAnimation relies on this when it cancels a
			// running entry.
			previewAnimatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mBinding.backupView.setVisibility(View.VISIBLE);
					getSupportActionBar().show();
					mBinding.constraintLayout.setBackgroundColor(ContextCompat.getColor(BasePhotoDetailsActivity.this, R.color.scrim));
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					mBinding.backupView.setVisibility(View.VISIBLE);
					getSupportActionBar().show();
					mBinding.constraintLayout.setBackgroundColor(ContextCompat.getColor(BasePhotoDetailsActivity.this, R.color.scrim));
				}
			});
			previewAnimatorSet.start();
		}
	}

	void finishAnimation(){
		// The running entry animation is cancelled first, so its cancel listener shows the action
		// bar and scrim before the code below hides them again. If the order were reversed, the
		// listener would undo the exit setup.
		if (previewAnimatorSet != null && previewAnimatorSet.isRunning()){
			previewAnimatorSet.cancel();
		}
		if(finishAnimatorSet == null) {
			finishAnimatorSet = new AnimatorSet();
			if (mBinding.list.toolbox != null){
				mBinding.list.toolbox.scrollTo(0, 0);
			}
			mBinding.backupView.setVisibility(View.GONE);
			// The exit animation is only built when start bounds exist, and it calls finish when
			// it ends or is cancelled.
			if(mStartBounds != null){
				if (mMediumAnimationDuration == 0) {
					mMediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
				}
				mBinding.constraintLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
				getSupportActionBar().hide();
				mBinding.transitionView.getLayoutParams().height = mStartBounds.height();
				mBinding.transitionView.getLayoutParams().width = mStartBounds.width();
				mBinding.transitionView.setPivotX(0f);
				mBinding.transitionView.setPivotY(0f);
				mBinding.transitionView.setX(mStartBounds.left);
				mBinding.transitionView.setY(mStartBounds.top);
				mBinding.viewer.setPivotX(0f);
				mBinding.viewer.setPivotY(0f);
				mBinding.list.toolbox.setPivotX(0f);
				mBinding.list.toolbox.setPivotY(0f);
				ValueAnimator statusBarColorAnim;
				// On Lollipop and later, the status bar fades back to the primary colour. Earlier
				// versions get a dummy animator so the set keeps the same shape.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					statusBarColorAnim = ValueAnimator.ofArgb(mBinding.contentLayout.getCurrentStatusBarColor(), ContextCompat.getColor(this, R.color.wallp_primary_500));
					statusBarColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							mBinding.contentLayout.setStatusBarColor((Integer) animation.getAnimatedValue(), false);
						}
					});
				}else{
					statusBarColorAnim = ValueAnimator.ofInt(0, 1);
				}
				ValueAnimator scrimAlphaAnimator = ValueAnimator.ofInt(153, 0);
				scrimAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mBinding.constraintLayout.setBackgroundColor(ColorUtils.modifyAlpha(ContextCompat.getColor(BasePhotoDetailsActivity.this, R.color.scrim), (int) animation.getAnimatedValue()));
					}
				});
				ValueAnimator sizeWidthAnimator = ValueAnimator.ofInt(screenWidth, mStartBounds.width());
				sizeWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mBinding.viewer.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
						mBinding.viewer.requestLayout();
					}
				});
				ValueAnimator sizeHeightAnimator = ValueAnimator.ofInt(mBinding.viewer.getLayoutParams().height, mStartBounds.height());
				sizeHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mBinding.viewer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
						mBinding.viewer.requestLayout();
					}
				});
				finishAnimatorSet = new AnimatorSet();
				// Every property starts from its current value, so an exit after an elastic drag
				// or a scroll still shrinks smoothly into the start bounds. The container's drag
				// offset and scale also return to rest.
				finishAnimatorSet.play(ObjectAnimator.ofFloat(mBinding.viewer, View.TRANSLATION_X, mBinding.viewer.getTranslationX(), mStartBounds.left))
						.with(ObjectAnimator.ofFloat(mBinding.viewer, View.TRANSLATION_Y, mBinding.viewer.getTranslationY(), mStartBounds.top - mBinding.contentLayout.getTopInset()))
						.with(ObjectAnimator.ofFloat(mBinding.elasticContainer, View.TRANSLATION_Y, mBinding.elasticContainer.getTranslationY(), 0))
						.with(ObjectAnimator.ofFloat(mBinding.elasticContainer, View.SCALE_X, mBinding.elasticContainer.getScaleX(), 1))
						.with(ObjectAnimator.ofFloat(mBinding.elasticContainer, View.SCALE_Y, mBinding.elasticContainer.getScaleY(), 1))
						.with(sizeWidthAnimator)
						.with(sizeHeightAnimator)
						.with(ObjectAnimator.ofFloat(mBinding.list.toolbox, View.TRANSLATION_Y, mBinding.list.toolbox.getTranslationY(), screenHeight))
						.with(scrimAlphaAnimator)
						.with(statusBarColorAnim);
				finishAnimatorSet.setDuration(mMediumAnimationDuration);
				finishAnimatorSet.setInterpolator(new AccelerateInterpolator());
				finishAnimatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mStartBounds = null;
						finish();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						mStartBounds = null;
						finish();
					}
				});
				finishAnimatorSet.start();
			}
		}
	}

	/**
	 * Generates the palette off the main thread and applies the result in the callback. needUpdate
	 * decides whether the six swatch colours, with white as the fallback, are stored into
	 * photoItem before the views are recoloured and the dark check runs.
	 */
	private void generatePallette(@NonNull final Bitmap image, final boolean needUpdate){
		Palette.PaletteAsyncListener paletteAsyncListener = new Palette.PaletteAsyncListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGenerated(@NonNull Palette palette) {
				if (needUpdate){
					photoItem.pallete_DarkVibrant = palette.getDarkVibrantColor(0xFFFFFFFF);
					photoItem.pallete_LightVibrant = palette.getLightVibrantColor(0xFFFFFFFF);
					photoItem.pallete_Vibrant = palette.getVibrantColor(0xFFFFFFFF);
					photoItem.pallete_DarkMuted = palette.getDarkMutedColor(0xFFFFFFFF);
					photoItem.pallete_LightMuted = palette.getLightMutedColor(0xFFFFFFFF);
					photoItem.pallete_Muted = palette.getMutedColor(0xFFFFFFFF);
				}
				applyPallete();
				checkIfDark(image, palette);
			}
		};
		Palette.from(image)
				.clearFilters()
				.generate(paletteAsyncListener);
	}

	@SuppressLint("NewApi")
	void checkIfDark(Bitmap bitmap, Palette palette) {
		// A result of 2 from the palette check means it could not decide, so the bitmap itself is
		// sampled instead. 1 means dark, and any other value means light.
		int box = ColorUtils.isDark(palette);
		if(box == 2){
			isDark = ColorUtils.isDark(bitmap, bitmap.getWidth() /3, 0);
		}else{
			isDark = box == 1;
		}
		Drawable upArrow;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white_24px, null);
		}else{
			upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24px);
		}
		// Dark images get white toolbar icons and light images get black ones. Invalidating the
		// menu makes onCreateOptionsMenu inflate the matching variant.
		if(!isDark){
			upArrow.setColorFilter(ContextCompat.getColor(this, R.color.solid_black), PorterDuff.Mode.SRC_ATOP);
		}else{
			upArrow.setColorFilter(ContextCompat.getColor(this, R.color.solid_white), PorterDuff.Mode.SRC_ATOP);
		}
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		supportInvalidateOptionsMenu();
		int color;
		if (isDark){
			color = ContextCompat.getColor(this, R.color.solid_white);
		}else{
			color = ContextCompat.getColor(this, R.color.solid_black);
		}
		AppConf.setOverflowButtonColor(this, color);
		// A colour restored from saved state is applied once, then cleared so that later palette
		// passes don't re-apply it.
		if (statusBarColor != -1){
			mBinding.contentLayout.setStatusBarColor(statusBarColor, true);
			statusBarColor = -1;
		}
		int oldStatusBarColor = mBinding.contentLayout.getStatusBarColor();
		int statusBarColor = oldStatusBarColor;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// A palette colour replaces the status bar colour only while it is unset or still the
			// default primary colour, so a colour already derived or restored is kept.
			if (oldStatusBarColor == -1 || oldStatusBarColor == ContextCompat.getColor(this, R.color.wallp_primary_500)){
				Palette.Swatch topColor = ColorUtils.getMostPopulousSwatch(palette);
				// && binds tighter than ||, so this reads as a swatch existing and either the
				// image being dark or the device being on M or later. The else-if therefore only
				// covers light images on API 21–22, where dark status bar icons are unavailable,
				// so the photo's background colour is used there.
				if(topColor != null && isDark || topColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					statusBarColor = ColorUtils.scrimify(topColor.getRgb(), isDark, SCRIM_ADJUSTMENT);
					if (!isDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mBinding.loadTouchImageView != null){
						ViewUtils.setLightStatusBar(mBinding.loadTouchImageView);
					}
				} else if (topColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					if (isDark){
						statusBarColor = ColorUtils.scrimify(topColor.getRgb(), isDark, SCRIM_ADJUSTMENT);
					}else{
						statusBarColor = photoItem.getBackGroundColor(ContextCompat.getColor(this, R.color.fake_statusbar));
					}
				}
				if (statusBarColor != mBinding.contentLayout.getStatusBarColor()){
					ValueAnimator statusBarColorAnim = ValueAnimator.ofArgb(mBinding.contentLayout.getStatusBarColor(), statusBarColor);
					statusBarColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							mBinding.contentLayout.setStatusBarColor((Integer) animation.getAnimatedValue(), true);
						}
					});
					statusBarColorAnim.setDuration(mMediumAnimationDuration);
					statusBarColorAnim.setInterpolator(AnimUtils.getFastOutSlowInInterpolator(this));
					statusBarColorAnim.start();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	void applyPallete(){
		// Does nothing until the photo has a palette. All colours come from photoItem, with each
		// fallback passed to the getter.
		if(photoItem != null && photoItem.hasPallete() && mBinding.viewer != null) {
			mBinding.backupView.setBackgroundColor(photoItem.getBackGroundColor(ContextCompat.getColor(this, R.color.grey_800)));
			mBinding.viewer.setBackgroundColor(photoItem.getBackGroundColor(ContextCompat.getColor(this, R.color.wallp_primary_700)));
			mBinding.list.toolboxHoriz.setBackgroundColor(photoItem.getBackGroundColor(ContextCompat.getColor(this, R.color.grey_800)));
			mBinding.list.saveWallp.setTextColor(photoItem.getForeGroundColor(ContextCompat.getColor(this, R.color.white_text_87)));
			mBinding.list.setWallp.setTextColor(photoItem.getForeGroundColor(ContextCompat.getColor(this, R.color.white_text_87)));
			mBinding.list.fab.setRippleColor(ContextCompat.getColor(this, R.color.wallp_accent_400));
			// ColorStateList uses the first state that matches. Pressed must therefore come before
			// enabled, and the empty array is the fallback for every other state.
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{android.R.attr.state_enabled},
					new int[0]
			};
			int[] colors = new int[]{
					ContextCompat.getColor(this, R.color.wallp_accent_200),
					photoItem.getForeGroundColor(ContextCompat.getColor(this, R.color.solid_white)),
					photoItem.getForeGroundColor(ContextCompat.getColor(this, R.color.solid_white))
			};
			ColorStateList colorStateList = new ColorStateList(states, colors);
			mBinding.list.fab.setBackgroundTintList(colorStateList);
			mBinding.list.fab.setColorFilter(photoItem.getBackGroundColor(ContextCompat.getColor(this, R.color.grey_800)));
			mBinding.list.fab.postInvalidate();
			mBinding.bottomLine.setBackgroundColor(photoItem.getBackGroundColor(ContextCompat.getColor(BasePhotoDetailsActivity.this, android.R.color.transparent)));
		}
	}

	@Override
	public void onTopInsetChanged(int topInset) {
		recalculateHeight();
		previewAnim(mStartBounds);
	}

	/**
	 * Sets the viewer and holder2 heights for the current layout and stores the viewer height in
	 * its tag. The scroll listener and exitFullScreen use that tag as the base height.
	 */
	private void recalculateHeight(){
		if (fullScreenLayout){
			mBinding.viewer.getLayoutParams().height = screenHeight;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// With the navigation bar at the bottom, the viewer also extends under the top
				// inset. In multi-window mode this is skipped, and holder2 does not subtract the
				// inset.
				if (mNavBarHeight > 0 && !isInMultiWindowMode() && ViewUtils.isNavBarOnBottom(this)) {
					mBinding.viewer.getLayoutParams().height = screenHeight + mBinding.contentLayout.getTopInset();
				}
				// holder2 is the tap area above the toolbox: the screen height minus the toolbox,
				// 48dp, the ad banner and the top inset.
				mBinding.list.holder2.getLayoutParams().height = screenHeight - ((int) getResources().getDimension(R.dimen.details_toolbox_height) + AppConf.dpToPx(48, getResources()) + getAdsViewHeight() + (isInMultiWindowMode() ? 0 : mBinding.contentLayout.getTopInset()));
			} else {
				if (mNavBarHeight > 0 && ViewUtils.isNavBarOnBottom(this)) {
					mBinding.viewer.getLayoutParams().height = screenHeight + mBinding.contentLayout.getTopInset();
				}
				mBinding.list.holder2.getLayoutParams().height = screenHeight - ((int) getResources().getDimension(R.dimen.details_toolbox_height) + AppConf.dpToPx(48, getResources()) + getAdsViewHeight() +  mBinding.contentLayout.getTopInset());
			}
		}else{
			mBinding.viewer.getLayoutParams().height = screenWidth;
			mBinding.list.holder2.getLayoutParams().height = screenWidth -  AppConf.dpToPx(10, getResources());
			// The split layout normally uses a square viewer. On screens more than twice as tall
			// as wide it uses two thirds of the height instead: for example 1080x2400 gives 2400 >
			// 2160, so the viewer is 1600px and holder2 is 10dp less.
			if (screenHeight > (screenWidth * 2)){
				int requiredHeight = (screenHeight / 3 ) * 2;
				mBinding.viewer.getLayoutParams().height = requiredHeight;
				mBinding.list.holder2.getLayoutParams().height = requiredHeight -  AppConf.dpToPx(10, getResources());
			}
		}
		mBinding.viewer.setTag(mBinding.viewer.getLayoutParams().height);
		mBinding.list.toolbox.scrollTo(0, 0);
	}

	@CallSuper
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Before API 21 no top-inset callback arrives, so the tap area is sized using the real
		// status bar height, and the entry animation starts from here instead of from
		// onTopInsetChanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			if (fullScreenLayout){
				mBinding.list.holder2.getLayoutParams().height = screenHeight - (int) getResources().getDimension(R.dimen.details_toolbox_height) - AppConf.dpToPx(48, getResources()) - getAdsViewHeight() - AppConf.getRealStatusBarHeight(getResources());
			}
			previewAnim(mStartBounds);
		}
	}

	/**
	 * Returns the smart-banner height for non-premium users and 0 for premium users, matching
	 * prepareUi hiding the ad view for premium.
	 */
	private int getAdsViewHeight(){
		int adHeight = 0;
		if (!AppConf.getPremium(this)) {
			adHeight = AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext());
		}
		return adHeight;
	}

	/**
	 * Any visible snackbar is dismissed first, so only one is on screen and the ad and helper
	 * animations follow the newest one.
	 */
	private void showSnackbar(String label, int length){
		if (mSnackbar != null){
			mSnackbar.dismiss();
		}
		mSnackbar = Snackbar.make(mBinding.constraintLayout, label, length);
		mSnackbar.setCallback(new Snackbar.Callback() {
			@Override
			public void onShown(@NonNull Snackbar snackbar) {
				super.onShown(snackbar);
				onShowSnackBar(snackbar);
			}

			@Override
			public void onDismissed(Snackbar transientBottomBar, int event) {
				super.onDismissed(transientBottomBar, event);
				onDismissedSnackbar(transientBottomBar, event);
			}
		});
		mSnackbar.show();
	}

	/**
	 * Shows a long snackbar. When an id is given, a view action opens the saved file, but only if
	 * some app can display it.
	 */
	void showSavedSnackbar(@NonNull String label, @Nullable final String id){
		if (mSnackbar != null){
			mSnackbar.dismiss();
		}
		mSnackbar = Snackbar.make(mBinding.constraintLayout, label, Snackbar.LENGTH_LONG);
		mSnackbar.setCallback(new Snackbar.Callback() {
			@Override
			public void onShown(@NonNull Snackbar snackbar) {
				super.onShown(snackbar);
				onShowSnackBar(snackbar);
			}

			@Override
			public void onDismissed(Snackbar transientBottomBar, int event) {
				super.onDismissed(transientBottomBar, event);
				onDismissedSnackbar(transientBottomBar, event);
			}
		});
		if (id != null) {
			File target = new File(AppConf.getDownloadDirectory(this), id + ".jpg");
			final Intent imageIntent = new Intent(Intent.ACTION_VIEW);
			// From Android N on, file URIs can't be passed to other apps, so the file is shared
			// through the FileProvider with a read grant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imageIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageIntent.setDataAndType(FileProvider.getUriForFile(this, "com.taltefen.hdwallpapers.provider", target), "image/*");
			} else {
				imageIntent.setDataAndType(Uri.fromFile(target), "image/*");
			}
			if (imageIntent.resolveActivity(getPackageManager()) != null) {
				mSnackbar.setAction(getString(R.string.snackbar_action_view), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(imageIntent);
					}
				}).setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
			}
		}
		mSnackbar.show();
	}

	/**
	 * Moves the surrounding views out of the snackbar's way over 100ms. With a navigation bar, the
	 * helper strip takes the snackbar's background and fades in, and the snackbar is lifted by the
	 * nav bar height. The ad view is raised by the snackbar's height. Both running sets are
	 * cancelled first.
	 */
	void onShowSnackBar(@NonNull Snackbar snackbar){
		if (dismissSet != null && dismissSet.isRunning()){
			dismissSet.cancel();
		}
		if (showSet != null && showSet.isRunning()){
			showSet.cancel();
		}
		showSet = new AnimatorSet();
		ObjectAnimator helperAnimator = null;
		ObjectAnimator snackbarAnimator = null;
		showSet.setDuration(100);
		if (mBinding.snackbarHelper != null && mNavBarHeight > 0) {
			mBinding.snackbarHelper.setBackground(snackbar.getView().getBackground());
			mBinding.snackbarHelper.setVisibility(View.VISIBLE);
			helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, View.ALPHA, 0f, 1f);
			helperAnimator.setInterpolator(new LinearInterpolator());
			helperAnimator.setDuration(100);
			snackbarAnimator = ObjectAnimator.ofFloat(snackbar.getView(), View.TRANSLATION_Y, 0, -mNavBarHeight);
			snackbarAnimator.setInterpolator(new LinearInterpolator());
		}
		if (mBinding.adView != null) {
			ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, 0, -snackbar.getView().getHeight());
			adsAnimator.setInterpolator(new LinearInterpolator());
			if (helperAnimator != null){
				showSet.play(helperAnimator)
						.with(snackbarAnimator)
						.with(adsAnimator);
			}else{
				showSet.play(adsAnimator);
			}
			showSet.start();
		}else{
			if (helperAnimator != null){
				showSet.play(helperAnimator)
						.with(snackbarAnimator);
				showSet.start();
			}
		}
	}

	/**
	 * Undoes onShowSnackBar. The helper strip fades out and becomes GONE when that ends or is
	 * cancelled, and the ad view returns to 0 from wherever it currently is. That keeps it correct
	 * when a show animation was cut short.
	 */
	void onDismissedSnackbar(Snackbar snackbar, int event){
		if (dismissSet != null && dismissSet.isRunning()){
			dismissSet.cancel();
		}
		if (showSet != null && showSet.isRunning()){
			showSet.cancel();
		}
		dismissSet = new AnimatorSet();
		dismissSet.setDuration(100);
		ObjectAnimator helperAnimator = null;
		if (mBinding.snackbarHelper != null && mNavBarHeight > 0) {
			helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, View.ALPHA, 1f, 0f);
			helperAnimator.setInterpolator(new AccelerateInterpolator());
			helperAnimator.setDuration(100);
			helperAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mBinding.snackbarHelper.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					mBinding.snackbarHelper.setVisibility(View.GONE);
				}
			});
		}
		if(mBinding.adView != null) {
			ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, mBinding.adView.getTranslationY(), 0);
			adsAnimator.setInterpolator(new AccelerateInterpolator());
			if (helperAnimator != null){
				dismissSet.play(helperAnimator)
						.with(adsAnimator);
			}else {
				dismissSet.play(adsAnimator);
			}
			dismissSet.start();
		}else{
			if (helperAnimator != null){
				dismissSet.play(helperAnimator);
				dismissSet.start();
			}
		}
	}
}
