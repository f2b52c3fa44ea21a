/*
 * Holds one wallpaper's data (id, image URLs, rating, HD flag, size details, categories, saved
 * state and six palette colours) and carries it between screens as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with booleans as 1
 * or 0, so a field added to one must go in the same place in the other. Palette colours use -1 for
 * not generated, and the colour getters replace that with the caller's default.
 */
package com.taltefen.hdwallpapers;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    String id,image,thumb,imageHD,resolution,fsize,categories;
    int rating;
    boolean rated = false;
    boolean hasHD = false;
    boolean saved = false;


    //Pallete Colors, if the pallete isn't generated all colors = -1
    int pallete_DarkVibrant = -1;
    int pallete_LightVibrant = -1;
    int pallete_Vibrant = -1;
    int pallete_DarkMuted = -1;
    int pallete_LightMuted = -1;
    int pallete_Muted = -1;

    public PhotoItem(){

    }

    public PhotoItem(Parcel source) {
        id = source.readString();
        image = source.readString();
        thumb = source.readString();
        rating = source.readInt();

        // Any positive int reads as true, which matches the 1 or 0 that writeToParcel writes.
        if(source.readInt() > 0) {
            rated = true;
        } else {
            rated = false;
        }

        if(source.readInt() > 0) {
            hasHD = true;
        } else {
            hasHD = false;
        }
        imageHD = source.readString();

        pallete_DarkVibrant = source.readInt();
        pallete_LightVibrant = source.readInt();
        pallete_Vibrant = source.readInt();
        pallete_DarkMuted = source.readInt();
        pallete_LightMuted = source.readInt();
        pallete_Muted = source.readInt();

        resolution = source.readString();
        fsize = source.readString();
        categories = source.readString();

        if(source.readInt() > 0) {
            saved = true;
        } else {
            saved = false;
        }
    }

    /**
     * Builds the normal, thumbnail and HD URLs by putting three different domain strings in front
     * of the same image name; resolution and file size stay null with this constructor.
     */
    public PhotoItem(String id, String image, int rating, boolean hasHd, Resources resources) {
        this.id = id;
        this.image = resources.getString(R.string.domain_image)+image;
        this.thumb = resources.getString(R.string.domain_image_thumb)+image;
        this.rating = rating;
        this.hasHD = hasHd;
        this.imageHD = resources.getString(R.string.domain_image_hd)+image;
    }

    public PhotoItem(String id, String image, int rating, boolean hasHd, Resources resources,String mresolution,String msize) {
        this.id = id;
        this.image = resources.getString(R.string.domain_image)+image;
        this.thumb = resources.getString(R.string.domain_image_thumb)+image;
        this.rating = rating;
        this.hasHD = hasHd;
        this.imageHD = resources.getString(R.string.domain_image_hd)+image;
        this.resolution = mresolution;
        this.fsize = msize;
    }

    public void setCategories(String mcat) {
        this.categories = mcat;
    }

    /**
     * Checks only the dark vibrant and dark muted colours, the two that getBackGroundColor uses.
     */
    public boolean hasPallete() {
        if(pallete_DarkVibrant != -1 || pallete_DarkMuted != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefers dark vibrant, then dark muted, then the caller's default.
     */
    public int getBackGroundColor(int defaultcolor) {
        if(pallete_DarkVibrant != -1) {
            return pallete_DarkVibrant;
        } else if(pallete_DarkMuted != -1) {
            return pallete_DarkMuted;
        } else {
            return defaultcolor;
        }
    }

    /**
     * Prefers light vibrant, then light muted, then the caller's default.
     */
    public int getForeGroundColor(int defaultcolor) {
        if(pallete_LightVibrant != -1) {
            return pallete_LightVibrant;
        } else if(pallete_LightMuted != -1) {
            return pallete_LightMuted;
        } else {
            return defaultcolor;
        }
    }

    /**
     * Scales and rounds only the alpha channel: alpha 200 with factor 0.5 gives 100, and red,
     * green and blue stay unchanged.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * A rating of 5 gives "+5" and -3 gives "-3", since the number carries its own sign; 0 is
     * shown as "+1".
     */
    public CharSequence getRatings() {
        final String my;
        if(rating > 0) {
            my = "+" + rating;
        } else if(rating < 0) {
            my = "" + rating;
        } else {
            my = "+1";
        }
        return my;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout that PhotoItem(Parcel) reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeInt(rating);
        if(rated) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

        if(hasHD) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(imageHD);

        dest.writeInt(pallete_DarkVibrant);
        dest.writeInt(pallete_LightVibrant);
        dest.writeInt(pallete_Vibrant);
        dest.writeInt(pallete_DarkMuted);
        dest.writeInt(pallete_LightMuted);
        dest.writeInt(pallete_Muted);

        dest.writeString(resolution);
        dest.writeString(fsize);
        dest.writeString(categories);

        if(saved) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

    }

    /**
     * Lets Bundles and Intents rebuild items, such as the restored grid list and the item passed
     * to the photo viewer.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int i) {
            return new PhotoItem[i];
        }
    };

    /**
     * Two items are equal when their thumbnail URLs match, ignoring case; no other field is
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoItem && ((PhotoItem)o).thumb.equalsIgnoreCase(thumb);
    }
}
