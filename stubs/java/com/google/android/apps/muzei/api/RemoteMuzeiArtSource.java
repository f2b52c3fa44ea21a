/*
 * Stand-in for Muzei's remote art source base class (the Muzei host app is not rebuilt here).
 * Muzei starts the source with ACTION_HANDLE_COMMAND: the built-in next-artwork command asks for
 * an update, other ids are the source's own commands. The base keeps the published artwork, the
 * user commands and the time of the next scheduled update.
 */
package com.google.android.apps.muzei.api;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteMuzeiArtSource extends IntentService {
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 2;

    private Artwork mCurrentArtwork;
    private List<UserCommand> mUserCommands = new ArrayList<>();
    private long mScheduledUpdateTimeMillis;

    public RemoteMuzeiArtSource(String name) {
        super(name);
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
        mCurrentArtwork = artwork;
    }

    public final Artwork getCurrentArtwork() {
        return mCurrentArtwork;
    }

    protected final void setUserCommands(List<UserCommand> commands) {
        mUserCommands = new ArrayList<>(commands);
    }

    public final List<UserCommand> getUserCommands() {
        return mUserCommands;
    }

    protected final void scheduleUpdate(long scheduledUpdateTimeMillis) {
        mScheduledUpdateTimeMillis = scheduledUpdateTimeMillis;
    }

    public final long getScheduledUpdateTimeMillis() {
        return mScheduledUpdateTimeMillis;
    }

    public static class RetryException extends Exception {
    }
}
