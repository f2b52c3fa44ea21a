/*
 * Stand-in for a Muzei artwork (the Muzei host app is not rebuilt here).
 */
package com.google.android.apps.muzei.api;

import android.content.Intent;
import android.net.Uri;

/**
 * Keeps only the title, byline, image URI, token and view intent. The library's Artwork also
 * carries an attribution and can be turned into a bundle or JSON.
 */
public class Artwork {
    private final String mTitle;
    private final String mByline;
    private final Uri mImageUri;
    private final String mToken;
    private final Intent mViewIntent;

    private Artwork(Builder builder) {
        mTitle = builder.mTitle;
        mByline = builder.mByline;
        mImageUri = builder.mImageUri;
        mToken = builder.mToken;
        mViewIntent = builder.mViewIntent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getByline() {
        return mByline;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public String getToken() {
        return mToken;
    }

    public Intent getViewIntent() {
        return mViewIntent;
    }

    public static class Builder {
        private String mTitle;
        private String mByline;
        private Uri mImageUri;
        private String mToken;
        private Intent mViewIntent;

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder byline(String byline) {
            mByline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public Builder viewIntent(Intent viewIntent) {
            mViewIntent = viewIntent;
            return this;
        }

        public Artwork build() {
            return new Artwork(this);
        }
    }
}
