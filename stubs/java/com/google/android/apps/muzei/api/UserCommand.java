/*
 * Stand-in for a Muzei user command (the Muzei host app is not rebuilt here).
 */
package com.google.android.apps.muzei.api;

public class UserCommand {
    private final int mId;
    private final String mTitle;

    public UserCommand(int id) {
        this(id, null);
    }

    public UserCommand(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
