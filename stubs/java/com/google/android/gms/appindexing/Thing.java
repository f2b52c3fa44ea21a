/*
 * Stand-in for an App Indexing thing (Play services, not rebuilt here).
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    private Thing() {
    }

    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
