/*
 * Stand-in for Muzei's remote art source base class (the Muzei host app is not rebuilt here).
 * Muzei starts the source with ACTION_HANDLE_COMMAND: the built-in next-artwork command asks for
 * an update, other ids are the source's own commands. Android makes a new service instance for
 * each start, so the base keeps the published artwork, the user commands and the time of the next
 * update in the app's preferences, and an alarm starts the source for that update.
 */
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public abstract class RemoteMuzeiArtSource extends IntentService {
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 2;

    private final String mName;

    public RemoteMuzeiArtSource(String name) {
        super(name);
        mName = name;
    }

    private SharedPreferences state() {
        return getSharedPreferences("muzeiartsource_" + mName, MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_HANDLE_COMMAND.equals(intent.getAction())) {
            int id = intent.getIntExtra(EXTRA_COMMAND_ID, BUILTIN_COMMAND_ID_NEXT_ARTWORK);
            if (id == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
                onUpdate(UPDATE_REASON_USER_NEXT);
            } else {
                onCustomCommand(id);
            }
        }
    }

    /** Asks the source for new artwork; a RetryException leaves the current one in place. */
    protected void onUpdate(int reason) {
        try {
            onTryUpdate(reason);
        } catch (RetryException e) {
            // the next scheduled update tries again
        }
    }

    protected abstract void onTryUpdate(int reason) throws RetryException;

    protected void onCustomCommand(int id) {
    }

    protected final void publishArtwork(Artwork artwork) {
        Intent view = artwork.getViewIntent();
        state().edit()
                .putString("title", artwork.getTitle())
                .putString("byline", artwork.getByline())
                .putString("image", artwork.getImageUri().toString())
                .putString("token", artwork.getToken())
                .putString("view", view == null ? null : view.toUri(Intent.URI_INTENT_SCHEME))
                .commit();
    }

    public final Artwork getCurrentArtwork() {
        SharedPreferences state = state();
        if (!state.contains("image")) {
            return null;
        }
        String view = state.getString("view", null);
        try {
            return new Artwork.Builder()
                    .title(state.getString("title", null))
                    .byline(state.getString("byline", null))
                    .imageUri(Uri.parse(state.getString("image", null)))
                    .token(state.getString("token", null))
                    .viewIntent(view == null ? null : Intent.parseUri(view, Intent.URI_INTENT_SCHEME))
                    .build();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    protected final void setUserCommands(List<UserCommand> commands) {
        JSONArray saved = new JSONArray();
        try {
            for (UserCommand command : commands) {
                saved.put(new JSONObject().put("id", command.getId()).putOpt("title", command.getTitle()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        state().edit().putString("commands", saved.toString()).commit();
    }

    public final List<UserCommand> getUserCommands() {
        List<UserCommand> commands = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(state().getString("commands", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject command = saved.getJSONObject(i);
                commands.add(new UserCommand(command.getInt("id"), command.optString("title", null)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return commands;
    }

    /** Keeps the time and sets an alarm that starts this source for its next artwork then. */
    protected final void scheduleUpdate(long scheduledUpdateTimeMillis) {
        state().edit().putLong("scheduled_update_time_millis", scheduledUpdateTimeMillis).commit();
        Intent update = new Intent(ACTION_HANDLE_COMMAND).setClass(this, getClass())
                .putExtra(EXTRA_COMMAND_ID, BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, scheduledUpdateTimeMillis,
                PendingIntent.getService(this, 0, update, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public final long getScheduledUpdateTimeMillis() {
        return state().getLong("scheduled_update_time_millis", 0);
    }

    public static class RetryException extends Exception {
    }
}
