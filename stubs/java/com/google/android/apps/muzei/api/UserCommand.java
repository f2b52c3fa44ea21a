/*
 * Stand-in for a Muzei user command (the Muzei host app is not rebuilt here).
 */
package com.google.android.apps.muzei.api;

public class UserCommand {
    public UserCommand(int id) {
    }

    public UserCommand(int id, String title) {
    }
}
