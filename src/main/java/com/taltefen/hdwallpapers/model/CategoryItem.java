/*
 * Parcelable category record filled by Gson from the category list. It can be passed between
 * Android components and builds its thumbnail address from preview.
 */
package com.taltefen.hdwallpapers.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CategoryItem implements Parcelable {
    public String preview;
    public String title;
    @SerializedName("title_ru")
    public String titleRu;

    public String name;

    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>(){
        @NonNull
        public CategoryItem createFromParcel(@NonNull Parcel parcel){
            return new CategoryItem(parcel);
        }
        @NonNull
        public CategoryItem[] newArray(int size){
            return new CategoryItem[size];
        }
    };

    public CategoryItem(){}
    /**
     * Reads the four strings in the order writeToParcel writes them: title, titleRu, name,
     * preview. Changing one order without the other swaps the fields.
     */
    public CategoryItem(@NonNull Parcel parcel){
        title = parcel.readString();
        titleRu = parcel.readString();
        name = parcel.readString();
        preview = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags){
        dest.writeString(title);
        dest.writeString(titleRu);
        dest.writeString(name);
        dest.writeString(preview);
    }

    /**
     * The context is not used. On API 17 and above the webp thumbnail folder is chosen, below it
     * the jpg one: preview "sea" gives thumbnailswebp/sea.webp or thumbnails/sea.jpg. A null
     * preview is formatted as the text null.
     */
    public String getThumbnail(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return String.format("http://picture-store.example/images/thumbnailswebp/%s.webp", preview);
        }
        return String.format("http://picture-store.example/images/thumbnails/%s.jpg", preview);
    }

    @Override
    public String toString()
    {
        return "CategoryItem{" +
                ", title='" + title + '\'' +
                ", titleRu='" + titleRu + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
