/*
 * Tests for the save, set-as, live wallpaper and watch actions on the photo details screen. Each
 * action is followed from its button or menu click to the service intent it starts. That intent is
 * handed to TestUtil.handle, and the test then checks the written file, server request,
 * notification, wallpaper or data item. details fetches a photo by id, builds the details screen
 * around it and waits for its bitmap. The set-as test also builds the crop target and result
 * screens from the intents the previous step started, chaining three activities.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.handles;
import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.service.ImageDownloadService;
import com.taltefen.hdwallpapers.service.ImageDownloadedService;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SaveAndSetAsTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // FileProvider keeps the roots of the first test's storage in a static cache
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    private PhotoViewActivity details(String id) throws Exception {
        PhotoItem item = ServiceGenerator.getIntance().getItemByID(id).execute().body().data;
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        waitFor(() -> activity.mBinding.loadTouchImageView.getBitmap() != null);
        return activity;
    }

    @Test
    public void saveAsksForStorageThenWritesTheFileNotifiesAndShowsTheSavedSnackbar() throws Exception {
        // 1001 has no HD image, so the plain image is the one to download
        PhotoViewActivity activity = details("1001");
        activity.findViewById(R.id.saveWallp).performClick();
        // Without the permission, the first click only asks for storage and starts no download.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A request cut short, as by a rotation while the system asks, answers with empty arrays.
        activity.onRequestPermissionsResult(333, new String[0], new int[0]);
        // The grant is recorded before the result arrives, so the activity can go on to start
        // ImageDownloadService.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(333, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(ImageDownloadService.class.getName(), download.getComponent().getClassName());

        // The saved file is named after the photo id inside the app's download directory; its
        // FileProvider view target is declared for the snackbar's view action.
        File target = new File(AppConf.getDownloadDirectory(activity), "1001.jpg");
        handles(activity, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(android.support.v4.content.FileProvider.getUriForFile(activity,
                        "com.taltefen.hdwallpapers.provider", target), "image/*"));
        com.taltefen.hdwallpapers.TestUtil.handle(download);
        // The file is non-empty, the plain image path was fetched, and exactly one notification
        // was posted.
        assertTrue(target.length() > 0);
        assertTrue(server.requests.contains("/images/images/1001.jpg"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.snackbar_saved_nofolder),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(activity.getString(R.string.snackbar_action_view),
                ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
        // After saving, the save button's label switches to the saved text.
        assertEquals(activity.getString(R.string.savedwallp), ((TextView) activity.findViewById(R.id.saveWallp)).getText().toString());
    }

    @Test
    public void setAsReportsTheDownloadAndOpensTheChooserWhoseTargetSetsTheWallpaper() throws Exception {
        PhotoViewActivity activity = details("1000");
        // The permission is granted before the click, so set-as goes straight to the
        // download-report service.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.setWallp).performClick();

        Intent downloaded = shadowOf(activity).getNextStartedService();
        assertEquals(ImageDownloadedService.class.getName(), downloaded.getComponent().getClassName());
        com.taltefen.hdwallpapers.TestUtil.handle(downloaded);
        assertTrue(server.requests.contains("/api/v3/Downloaded/1000"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("1000", attach.getStringExtra("id"));

        PhotoSetAsTargetActivity target = Robolectric.buildActivity(PhotoSetAsTargetActivity.class,
                new Intent(attach).setComponent(null).setClass(activity, PhotoSetAsTargetActivity.class)).setup().get();
        waitFor(() -> target.mBinding.cropImageView.getCroppedImage() != null);
        // Choosing the first item in the done dialog sets the system wallpaper, which the
        // FLAG_SYSTEM bitmap check confirms.
        shadowOf(target).clickMenuItem(R.id.menu_done);
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(0);
        // Either a started activity or finishing ends the wait, so the test fails on the
        // assertions rather than hanging.
        waitFor(() -> shadowOf(target).peekNextStartedActivity() != null || target.isFinishing());
        Intent result = shadowOf(target).getNextStartedActivity();
        assertNotNull(shadowOf(WallpaperManager.getInstance(target)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(SetWallpResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1000", result.getStringExtra("id"));

        // The result screen is built from the intent the target started, and its share button
        // shares the photo's link.
        SetWallpResultActivity done = Robolectric.buildActivity(SetWallpResultActivity.class, result).setup().get();
        done.findViewById(R.id.shareWallpResult).performClick();
        Intent share = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://wallpapers.example/wallpaper?id=1000"));
    }

    @Test
    public void setAsLiveWallpaperWritesThePhotoForTheWallpaperAndSchedulesItsRefresh() throws Exception {
        android.content.ComponentName live = new android.content.ComponentName(
                org.robolectric.RuntimeEnvironment.getApplication(), com.taltefen.hdwallpapers.service.HotWallpaperService.class);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // HotWallpaperService is made the current wallpaper before the details screen opens, so
        // the live menu item has a live wallpaper to update.
        WallpaperManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setWallpaperComponent(live);
        PhotoViewActivity activity = details("1002");
        shadowOf(activity).clickMenuItem(R.id.menu_live);
        Intent update = shadowOf(activity).getNextStartedService();
        assertTrue(update.getBooleanExtra("livewallp", false));
        assertEquals("1002", ((PhotoItem) update.getParcelableExtra("photo")).id);
        // A non-null job from liveJob means the refresh was scheduled as well as the one-off
        // update.
        assertNotNull(WallpaperPreferencesActivityTest.liveJob(activity));

        File liveImage = new File(activity.getCacheDir(), "live_bg.jpg");
        com.taltefen.hdwallpapers.TestUtil.handle(update);
        // The handled update fetched the photo's image and wrote it to live_bg.jpg in the cache
        // directory.
        assertTrue(liveImage.length() > 0);
        assertTrue(server.requests.contains("/images/images/1002.jpg"));
    }

    @Test
    public void setOnWatchSendsTheShownPhotoToTheWatch() throws Exception {
        // Wear updates are switched on before the screen is built, so the watch action is
        // available.
        AppConf.setWearUpdates(org.robolectric.RuntimeEnvironment.getApplication(), true);
        PhotoViewActivity activity = details("1003");
        shadowOf(activity).clickMenuItem(R.id.menu_wear);
        Intent update = shadowOf(activity).getNextStartedService();
        assertEquals("1003", ((PhotoItem) update.getParcelableExtra("photo")).id);
        assertNotNull(com.taltefen.hdwallpapers.service.WearListenServiceTest.wearJob(activity));
        Object sentBefore = com.google.android.gms.wearable.Wearable.DataApi.getDataItem("/bitmap");
        com.taltefen.hdwallpapers.TestUtil.handle(update);
        assertNotNull(com.google.android.gms.wearable.Wearable.DataApi.getDataItem("/bitmap"));
        // Reference inequality shows handling the update put a new "/bitmap" data item, not just
        // left an earlier one.
        assertTrue(sentBefore != com.google.android.gms.wearable.Wearable.DataApi.getDataItem("/bitmap"));
    }
}
