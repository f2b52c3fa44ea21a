/*
 * Runs each queued request on the IntentService worker thread. It reads an action code and a
 * parcelled photo from the intent extras, posts an ongoing progress notification, then either
 * saves the photo as a JPEG in the download directory and registers it with the media store
 * (action 0 or any unknown code) or sets it as the device wallpaper (action 1). Both paths use the
 * HD link when the photo has one, reading the image loader's disk cache first and downloading
 * synchronously otherwise. Every outcome goes through resultReceived, which rewrites the same
 * notification into a finished state and posts a toast through a main-thread Handler; the clear
 * flag it sets decides in onDestroy whether notifications are removed.
 */
package com.taltefen.hdwallpapers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.taltefen.hdwallpapers.util.AppConf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloadService extends IntentService
{
	/**
	 * Rebuilt for each request in onHandleIntent: full-size images, kept in the disk cache but
	 * never in memory.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Per-request state set in onHandleIntent and read by saveImage, setWallp and resultReceived,
	 * so it must be assigned before either worker method runs.
	 */
	private PhotoItem photo;
	private int action = 0;
	NotificationManager mNotificationManager;
	/**
	 * Starts true and is set false only on a successful result; onDestroy cancels notifications
	 * only while it is true, so failed runs leave nothing behind and successful ones keep their
	 * result notification.
	 */
	boolean clear = true;
	NotificationCompat.Builder mNotifyBuilder;
	/**
	 * One id is used for both the progress and the result notification, so each notify call
	 * replaces the previous one instead of stacking.
	 */
	private static final int HELLO_ID = 1;
	/**
	 * Created when the service object is constructed on the main thread, so runnables posted to
	 * it, such as the toasts, run there rather than on the worker thread.
	 */
	Handler handler = new Handler();
	
	public ImageDownloadService() 
	{
		super("ImageDownloadService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The builder starts in an indeterminate spinner state (max 0, progress 0, indeterminate
		// true) with the system download icon.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyBuilder = new NotificationCompat.Builder(ImageDownloadService.this)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setProgress(0, 0, true)
				.setColor(getResources().getColor(R.color.material_primary_700))
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setCategory(Notification.CATEGORY_PROGRESS)
				.setSmallIcon(android.R.drawable.stat_sys_download);
		// Ongoing keeps the user from swiping the notification away while work runs;
		// resultReceived turns this off.
		mNotifyBuilder.setOngoing(true);
		
		Bundle extras = intent.getExtras();
		// A missing action extra defaults to 0, the save path.
		action = extras.getInt("action",0);
		photo = extras.getParcelable("photo");
		
		// Unknown action codes get the same text as a download, matching the dispatch below.
		switch (action) {
		case 0:	
			mNotifyBuilder.setContentText(getResources().getString(R.string.downloading_image));
			break;
		case 1:
			mNotifyBuilder.setContentText(getResources().getString(R.string.downloading_wallp));
			break;
			
		default:
			mNotifyBuilder.setContentText(getResources().getString(R.string.downloading_image));
			break;
		}
		
		// A content intent is attached before the first notify; for successful saves
		// resultReceived replaces it with one that opens the saved file.
		Intent dismissIntent = new Intent();
		PendingIntent notifyIntent = PendingIntent.getService(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | Notification.FLAG_AUTO_CANCEL);
		mNotifyBuilder.setContentIntent(notifyIntent);
		
		mNotificationManager.notify(HELLO_ID, mNotifyBuilder.build());

		// The shared loader's disk cache is what saveImage and setWallp check before downloading.
		imageLoader =  ((HdApplication) getApplication()).getImageLoader();
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.imageScaleType(ImageScaleType.NONE)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		// Runs synchronously on the worker thread; the service stops only after this returns.
		switch (action) {
		case 0:
			saveImage();
			break;
		case 1:
			setWallp();
			break;
		default:
			saveImage();
			break;
		}
	}

    /**
     * Wraps the text and context so the toast is created on the Handler's thread.
     */
    private class DisplayToast implements Runnable{
       String mText;
       Context mContext;

       public DisplayToast(String text, Context context){
           mText = text;
           mContext = context;
       }

       public void run(){
           Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Callable from the worker thread; the toast appears later, when the main thread runs the
     * posted runnable.
     */
    public void showToast(String text, Context context){
           handler.post(new DisplayToast(text, context));
    }
	
	private void saveImage()
	{
		File dir = AppConf.getDownloadDirectory(this);
		// Creates the whole directory tree when it is missing; on an exception failure is
		// reported, yet the method still goes on to the write below.
		if (!dir.exists()) 
		{
			try {
				dir.mkdirs();
			}  catch (Exception e) {
                resultReceived(false, null);
				e.printStackTrace();
			}
		}

	    // The file is named by photo id, so id "42" becomes "42.jpg", and saving the same photo
	    // again overwrites the earlier file.
	    File opFile = new File(dir, photo.id + ".jpg");
	    
	    String link;
	    if (photo.hasHD) {
	    	link = photo.imageHD;
	    } else {
	    	link = photo.image;
	    }
	    
	    // A cache hit decodes the cached file instead of downloading; both branches re-encode the
	    // bitmap as JPEG at quality 100.
	    if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(link, imageLoader.getDiskCache()) != null) {
	    	try {
				FileOutputStream fOut = new FileOutputStream(opFile);
				Bitmap realImage = BitmapFactory.decodeFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(link, imageLoader.getDiskCache()).getAbsolutePath());
				realImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				
				// Adds a copy to the system image gallery, with the file name as both title and
				// description.
				MediaStore.Images.Media.insertImage(getContentResolver(), opFile.getAbsolutePath(), opFile.getName(), opFile.getName());
                // The file is passed on so the notification can open and preview it.
                resultReceived(true, opFile);
			}
			catch (FileNotFoundException e) {
                resultReceived(false, null);
				e.printStackTrace();
			} catch (IOException e) {
                resultReceived(false, null);
				e.printStackTrace();
			} catch (Exception e) {
                resultReceived(false, null);
                e.printStackTrace();
            }
	    } else {
	    	try {
	    		Bitmap realImage = imageLoader.loadImageSync(link, options);
	    		
				FileOutputStream fOut = new FileOutputStream(opFile);
				realImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				
				MediaStore.Images.Media.insertImage(getContentResolver(), opFile.getAbsolutePath(), opFile.getName(), opFile.getName());
                resultReceived(true, opFile);
			}
			catch (FileNotFoundException e) {
                resultReceived(false, null);
				e.printStackTrace();
			} catch (IOException e) {
                resultReceived(false, null);
				e.printStackTrace();
			} catch (Exception e) {
                resultReceived(false, null);
                e.printStackTrace();
            }
	    }
	}
	
	/**
	 * Same link choice and cache lookup as saveImage, but nothing is written to disk, so the
	 * result always carries a null file.
	 */
	private void setWallp()
	{
	    String link;
	    if (photo.hasHD) {
	    	link = photo.imageHD;
	    } else {
	    	link = photo.image;
	    }
	    
	    if (com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(link, imageLoader.getDiskCache()) != null) {
	    	Bitmap wallp = BitmapFactory.decodeFile(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(link, imageLoader.getDiskCache()).getAbsolutePath());
	    	// decodeFile returns null when the cached file cannot be decoded; that is reported as
	    	// failure without touching the wallpaper.
	    	if (wallp == null) {
                resultReceived(false, null);
	    	} else {
		    	try {
					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
					myWallpaperManager.setBitmap(wallp);

                    resultReceived(true, null);
				} catch (IOException e) {
                    resultReceived(false, null);
					e.printStackTrace();
				} catch (NullPointerException e){
                    resultReceived(false, null);
                    e.printStackTrace();
                }
	    	}
	    } else {
        	// Blocking download, acceptable here because onHandleIntent runs off the main thread.
        	Bitmap wallp = imageLoader.loadImageSync(link, options);
	    	try {
				WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
				myWallpaperManager.setBitmap(wallp);

                resultReceived(true, null);
			} catch (IOException e) {
                resultReceived(false, null);
				e.printStackTrace();
			} catch (NullPointerException e){
                resultReceived(false, null);
                e.printStackTrace();
            }
	    }
	}
	
	/**
	 * Finishes the notification for both outcomes. On success, saves (action 0 and default) get
	 * the download path as text, a tap intent that opens the file, on Jelly Bean and later a
	 * big-picture preview with a share action, a toast and a local broadcast; wallpapers get only
	 * text and a toast. Failures get an action-specific message and set clear so onDestroy removes
	 * the notification.
	 */
	private void resultReceived(boolean good, File file)
	{
        if (good) {
            clear = false;
            switch (action) {
                case 0:
                    mNotifyBuilder.setContentText(AppConf.getDownloadDirectoryString(ImageDownloadService.this));

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    // file is non-null here because saveImage always passes opFile with a success
                    // result.
                    intent.setDataAndType(Uri.fromFile(file), "image/*");

                    PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotifyBuilder.setContentIntent(pendingIntent);

                    // Big-picture style and action buttons are only applied from Jelly Bean
                    // onward.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        Intent iShare = new Intent(Intent.ACTION_SEND);
                        iShare.setType("text/plain");
                        iShare.putExtra(Intent.EXTRA_SUBJECT, "");
                        String id = photo.id;
                        id += " " + getResources().getString(R.string.shareads);
                        // Share text is the share-domain string, then the photo id, a space and
                        // the shareads string.
                        iShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew) + id);

                        PendingIntent piDismiss = PendingIntent.getActivity(this,0,iShare,0);

                        // Guards the preview decode and the share button against a missing file.
                        if (file != null) {
                            mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(BitmapFactory.decodeFile(file.getAbsolutePath())).setSummaryText(AppConf.getDownloadDirectoryString(ImageDownloadService.this)));
                            mNotifyBuilder.addAction(R.drawable.ic_share_white_24dp, getString(R.string.action_bar_share_with), piDismiss);
                        }
                    }

                    showToast(AppConf.getDownloadDirectoryString(ImageDownloadService.this), ImageDownloadService.this);

                    // Local broadcast reaches only receivers inside this app that registered for
                    // INTENT_FILTER_DOWNLOADED.
                    Intent intentd = new Intent(AppConf.INTENT_FILTER_DOWNLOADED);
                    intentd.putExtra("result", good);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentd);
                    break;

                case 1:
                    mNotifyBuilder.setContentText(getResources().getString(R.string.toast_wallp_ok));
                    showToast(getResources().getString(R.string.toast_wallp_ok), ImageDownloadService.this);
                    break;

                // Mirrors case 0, since unknown actions were handled as saves.
                default:
                    mNotifyBuilder.setContentText(AppConf.getDownloadDirectoryString(ImageDownloadService.this));

                    Intent intent_ = new Intent(android.content.Intent.ACTION_VIEW);
                    intent_.setDataAndType(Uri.fromFile(file), "image/*");

                    PendingIntent pendingIntent_ = PendingIntent.getActivity(this,0,intent_, PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotifyBuilder.setContentIntent(pendingIntent_);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        Intent iShare = new Intent(Intent.ACTION_SEND);
                        iShare.setType("text/plain");
                        iShare.putExtra(Intent.EXTRA_SUBJECT, "");
                        String id = photo.id;
                        id += " " + getResources().getString(R.string.shareads);
                        iShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew) + id);

                        PendingIntent piDismiss = PendingIntent.getActivity(this,0,iShare,0);

                        if (file != null) {
                            mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(BitmapFactory.decodeFile(file.getAbsolutePath())).setSummaryText(AppConf.getDownloadDirectoryString(ImageDownloadService.this)));
                            mNotifyBuilder.addAction(R.drawable.ic_share_white_24dp, getString(R.string.action_bar_share_with), piDismiss);
                        }
                    }

                    showToast(AppConf.getDownloadDirectoryString(ImageDownloadService.this), ImageDownloadService.this);

                    Intent intentd_ = new Intent(AppConf.INTENT_FILTER_DOWNLOADED);
                    intentd_.putExtra("result", good);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentd_);
                    break;
            }
        } else {
            clear = true;
            switch (action) {
                case 0:
                    mNotifyBuilder.setContentText(getResources().getString(R.string.toast_down_bad));
                    showToast(getResources().getString(R.string.toast_down_bad), ImageDownloadService.this);
                    break;

                case 1:
                    mNotifyBuilder.setContentText(getResources().getString(R.string.toast_wallp_bad));
                    showToast(getResources().getString(R.string.toast_wallp_bad), ImageDownloadService.this);
                    break;

                default:
                    mNotifyBuilder.setContentText(getResources().getString(R.string.toast_down_bad));
                    showToast(getResources().getString(R.string.toast_down_bad), ImageDownloadService.this);
                    break;
            }
        }
		
		// Switches to the done icon, ends the ongoing state, removes the progress bar and lets a
		// tap dismiss it; the same id replaces the progress notification.
		mNotifyBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
		mNotifyBuilder.setOngoing(false).setProgress( 0, 0, false);
		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(HELLO_ID, mNotifyBuilder.build());
	}

	@Override
	public void onDestroy()
	{
		// onDestroy runs after the whole queue is handled, so clear reflects the last request
		// only; cancelAll removes every notification this app posted, not just HELLO_ID.
		if (clear) 
		{
			mNotificationManager.cancelAll();
		}
		super.onDestroy();
	}
}
