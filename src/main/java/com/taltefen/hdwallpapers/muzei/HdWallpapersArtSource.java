/*
 * Supplies wallpapers to Muzei. onTryUpdate fetches one random photo for the category chosen in
 * AppConf, publishes it as the current artwork and schedules the next update after the configured
 * interval. onUpdate registers a next-artwork command and a share command, and onCustomCommand
 * shares the current artwork's token, which is the photo id. onHandleIntent also handles two
 * actions of its own: one fetches a new item at once, the other only reschedules from now. Each
 * return path of onTryUpdate schedules another update, including error replies and empty results.
 */
package com.taltefen.hdwallpapers.muzei;

import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.google.android.apps.muzei.api.UserCommand;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HdWallpapersArtSource extends RemoteMuzeiArtSource {

    /**
     * Custom action: onHandleIntent only reschedules the next update from the current time.
     */
    public static final String ACTION_UPDATE_TIME = "com.taltefen.hdwallpapers.action.UPDATE_TIME";
    /**
     * Custom action: fetch and publish a new artwork at once.
     */
    public static final String ACTION_UPDATE_ITEM = "com.taltefen.hdwallpapers.action.UPDATE_ITEM";
    private static final String SOURCE_NAME = "HdWallpapersArtSource";
    private static final int COMMAND_ID_SHARE = 1;

    public HdWallpapersArtSource() {
        super(SOURCE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onUpdate(int reason) {
        super.onUpdate(reason);
        // Set on every update: Muzei's built-in next-artwork command and a share command with id
        // COMMAND_ID_SHARE.
        List<UserCommand> commands = new ArrayList<UserCommand>();
        commands.add(new UserCommand(BUILTIN_COMMAND_ID_NEXT_ARTWORK));
        commands.add(new UserCommand(COMMAND_ID_SHARE, getString(R.string.action_bar_share_with)));
        setUserCommands(commands);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent goes straight to the base class.
        if (intent == null) {
            super.onHandleIntent(intent);
            return;
        }
        final String action = intent.getAction();
        if (ACTION_UPDATE_ITEM.equals(action)) {
            try {
                // Calls onTryUpdate directly with reason 999; if it throws RetryException, the
                // next update is scheduled after the normal interval.
                onTryUpdate(999);
            } catch (RetryException e) {
                scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
            }
        } else if (ACTION_UPDATE_TIME.equals(action)) {
            scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
        }
        // Every non-null intent, including the two custom actions, also goes to the base class.
        super.onHandleIntent(intent);
    }

    @Override
    protected void onCustomCommand(int id) {
        super.onCustomCommand(id);
        if (COMMAND_ID_SHARE == id) {
            Artwork currentArtwork = getCurrentArtwork();
            if (currentArtwork != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // The token holds the photo id, so the shared text is the share domain, then the
                // id, then the shareads text.
                String link = currentArtwork.getToken();
                link += " " + getResources().getString(R.string.shareads);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew) + link);
                shareIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.muzei_share_select));
                // Needed because the chooser is started from a service context rather than an
                // activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
            }
        }
    }

    @Override
    protected void onTryUpdate(int reason) throws RemoteMuzeiArtSource.RetryException {
        // The chosen category's random-item endpoint gets 0 appended; for category 0 the
        // installation id is appended instead.
        String url = getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[AppConf.getMuzeiCategory(this)] + 0;
        if (AppConf.getMuzeiCategory(this) == 0) {
            url = getString(R.string.domain) + getResources().getStringArray(R.array.api_random_categories_itemNoGirls)[AppConf.getMuzeiCategory(this)] + Installation.id(this);
        }
        // Synchronous request; a null reply only reschedules the next update.
        JSONObject json = ((HdApplication) getApplication()).getHttpUtil().getSync(url);
        if (json != null) {
            if (json.has(getString(R.string.error_result))) {
                scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
                return;
            } else {
                JSONObject arrayholder = json.optJSONObject(getString(R.string.api_result));
                // Only the first object of the result array is used.
                JSONObject newsitemobj = arrayholder.optJSONArray(getString(R.string.api_result_objects)).optJSONObject(0);
                if (newsitemobj == null) {
                    scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
                    return;
                }
                PhotoItem photo = new PhotoItem();
                photo.id = newsitemobj.optString("id");
                photo.source = newsitemobj.optString("photo");
                // Only id, source and hashd are filled in; the image URL comes from getImage.
                photo.hashd = newsitemobj.optInt("hashd", 0);
                //Creating a new artwork
                String token = photo.id;
                String imageurl = photo.getImage();
                String title;
                // Category 0 has its own title; other categories put the name from
                // wcategories_array at the same index into the title format.
                if (AppConf.getMuzeiCategory(this) == 0) {
                    title = getString(R.string.muzei_art_titlezero);
                } else {
                    title = String.format(getResources().getString(R.string.muzei_art_title), getResources().getStringArray(R.array.wcategories_array)[AppConf.getMuzeiCategory(this)]);
                }
                // The token is set to the photo id, which the share command later reads back.
                publishArtwork(new Artwork.Builder().title(title).byline(getString(R.string.muzei_art_subtitle)).imageUri(Uri.parse(imageurl)).token(token).viewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://hdwallpapers.example/hdw/?id=" + photo.id))).build());
                scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
            }
        } else {
            scheduleUpdate(System.currentTimeMillis() + AppConf.getMuzeiUpdateInterval(this));
        }
    }
}
