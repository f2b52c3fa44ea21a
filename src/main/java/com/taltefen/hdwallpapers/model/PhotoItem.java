/*
 * Parcelable wallpaper record mapped from JSON replies, carrying identity, rating, size, palette
 * swatches, per-category ints and license text. It builds thumbnail and full-image addresses from
 * source and picks the higher-resolution folder when hashd is positive. It also chooses background
 * and foreground colors from the palette, with fallbacks. Parceling writes and reads every field
 * in one fixed sequence, and equality depends only on the id, ignoring case.
 */
package com.taltefen.hdwallpapers.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PhotoItem implements Parcelable{
    public String id;
    public String source;
    public int rating;
    public int hashd;
    public String size;
    public String resolution;
    /**
     * Local flags that default to false; they travel through the parcel as ints, 1 for true and 0
     * for false.
     */
    public boolean rated = false;
    public boolean saved = false;
    /**
     * -1 marks a swatch as unset: hasPallete and both color getters skip any swatch equal to -1.
     */
    public int pallete_DarkVibrant = -1;
    public int pallete_LightVibrant = -1;
    public int pallete_Vibrant = -1;
    public int pallete_DarkMuted = -1;
    public int pallete_LightMuted = -1;
    public int pallete_Muted = -1;

    public String categories;

    public String license;
    public String license_link;

    /**
     * One int per category, parceled in exactly this declaration order.
     */
    public int cat_abstract;
    public int cat_aviation;
    public int cat_cars;
    public int cat_city;
    public int cat_dark;
    public int cat_fantasy;
    public int cat_flowers;
    public int cat_food;
    public int cat_games;
    public int cat_love;
    public int cat_macro;
    public int cat_men;
    public int cat_movies;
    public int cat_minimalism;
    public int cat_moto;
    public int cat_nature;
    public int cat_other;
    public int cat_sky;
    public int cat_space;
    public int cat_sport;
    public int cat_water;
    public int cat_animals;
    public int cat_anime;
    public int cat_android;
    public int cat_holidays;
    public int cat_hitech;
    public int cat_girls;
    public int cat_celebrities;
    public int cat_pattern;

    /**
     * Lets Android rebuild single items and arrays of items from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>(){
        @NonNull
        public PhotoItem createFromParcel(@NonNull Parcel parcel){
            return new PhotoItem(parcel);
        }
        @NonNull
        public PhotoItem[] newArray(int size){
            return new PhotoItem[size];
        }
    };

    public PhotoItem(){}
    /**
     * Reads fields in the same sequence writeToParcel writes them: resolution comes before size,
     * and categories sits between the palette and the category ints. Any new field must be
     * inserted at the same spot in both methods, or every later field shifts. Booleans come back
     * true for any positive int.
     */
    public PhotoItem(@NonNull Parcel parcel){
        id = parcel.readString();
        source = parcel.readString();
        rating = parcel.readInt();
        hashd = parcel.readInt();
        resolution = parcel.readString();
        size = parcel.readString();
        rated = parcel.readInt() > 0;
        saved = parcel.readInt() > 0;
        pallete_DarkVibrant = parcel.readInt();
        pallete_LightVibrant = parcel.readInt();
        pallete_Vibrant = parcel.readInt();
        pallete_DarkMuted = parcel.readInt();
        pallete_LightMuted = parcel.readInt();
        pallete_Muted = parcel.readInt();
        categories = parcel.readString();
        cat_abstract = parcel.readInt();
        cat_aviation = parcel.readInt();
        cat_cars = parcel.readInt();
        cat_city = parcel.readInt();
        cat_dark = parcel.readInt();
        cat_fantasy = parcel.readInt();
        cat_flowers = parcel.readInt();
        cat_food = parcel.readInt();
        cat_games = parcel.readInt();
        cat_love = parcel.readInt();
        cat_macro = parcel.readInt();
        cat_men = parcel.readInt();
        cat_movies = parcel.readInt();
        cat_minimalism = parcel.readInt();
        cat_moto = parcel.readInt();
        cat_nature = parcel.readInt();
        cat_other = parcel.readInt();
        cat_sky = parcel.readInt();
        cat_space = parcel.readInt();
        cat_sport = parcel.readInt();
        cat_water = parcel.readInt();
        cat_animals = parcel.readInt();
        cat_anime = parcel.readInt();
        cat_android = parcel.readInt();
        cat_holidays = parcel.readInt();
        cat_hitech = parcel.readInt();
        cat_girls = parcel.readInt();
        cat_celebrities = parcel.readInt();
        cat_pattern = parcel.readInt();
        license = parcel.readString();
        license_link = parcel.readString();
    }

    /**
     * Same rule as CategoryItem.getThumbnail but keyed on source: API 17 and above gets
     * thumbnailswebp/<source>.webp, older versions get thumbnails/<source>.jpg. The context is
     * ignored.
     */
    public String getThumbnail(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return String.format("http://picture-store.example/images/thumbnailswebp/%s.webp", source);
        }
        return String.format("http://picture-store.example/images/thumbnails/%s.jpg", source);
    }

    /**
     * A positive hashd picks the imagesFullHD folder; zero or negative picks the images folder.
     * Both return a jpg address, so hashd 1 with source "abc" gives imagesFullHD/abc.jpg.
     */
    public String getImage(){
        return hashd > 0 ? String.format("http://picture-store.example/images/imagesFullHD/%s.jpg", source) :
                String.format("http://picture-store.example/images/images/%s.jpg", source);
    }

    /**
     * The standard folder wins if lowend is true or hashd is not positive, so hashd 1 gives
     * imagesFullHD only when lowend is false.
     */
    public String getImage(boolean lowend){
        return lowend || hashd <= 0 ? String.format("http://picture-store.example/images/images/%s.jpg", source) :
                String.format("http://picture-store.example/images/imagesFullHD/%s.jpg", source);
    }

    public void setCategories(String categories){
        this.categories = categories;
    }

    /**
     * True when any of the six swatches differs from -1, which is exactly when at least one color
     * getter would not fall back to its default.
     */
    public boolean hasPallete(){
        return this.hasBackPallete() || this.hasForgroundPallete();
    }

    private boolean hasBackPallete(){
        return this.pallete_DarkVibrant != -1 || this.pallete_DarkMuted != -1 || this.pallete_Vibrant != -1;
    }

    private boolean hasForgroundPallete(){
        return this.pallete_LightVibrant != -1 || this.pallete_LightMuted != -1 || this.pallete_Muted != -1;
    }

    /**
     * Returns the first set swatch in the order DarkVibrant, DarkMuted, Vibrant, else def. For
     * example, DarkVibrant -1 and DarkMuted 0xFF202020 yield 0xFF202020 even when Vibrant is also
     * set.
     */
    public @NonNull int getBackGroundColor(int def){
        @NonNull int result = def;
        if(this.pallete_DarkVibrant != -1){
            result = this.pallete_DarkVibrant;
        }else if(this.pallete_DarkMuted != -1){
            result = this.pallete_DarkMuted;
        }else if(this.pallete_Vibrant != -1){
            result = this.pallete_Vibrant;
        }
        return result;
    }

    /**
     * Same fallback as getBackGroundColor, over the light side: LightVibrant, then LightMuted,
     * then Muted, else def.
     */
    public @NonNull int getForeGroundColor(int def){
        @NonNull int result = def;
        if(this.pallete_LightVibrant != -1){
            result = this.pallete_LightVibrant;
        }else if(this.pallete_LightMuted != -1){
            result = this.pallete_LightMuted;
        }else if(this.pallete_Muted != -1){
            result = this.pallete_Muted;
        }
        return result;
    }

    /**
     * Signed label: rating 5 gives "+5", -3 gives "-3", and 0 gives "+1" rather than "+0".
     */
    public @NonNull CharSequence getRatings(){
        return rating > 0 ? "+" + rating : rating < 0 ? rating + "" : "+1";
    }
    /**
     * Unsigned label: a positive rating is shown as is, so 5 gives "5", while 0 and any negative
     * rating give "0".
     */
    public @NonNull CharSequence getRatingsClear(){
        return rating > 0 ? rating + "" : "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field; rated and saved are written as 1 or 0
     * because the read side tests for a positive int.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(source);
        dest.writeInt(rating);
        dest.writeInt(hashd);
        dest.writeString(resolution);
        dest.writeString(size);
        if(rated){dest.writeInt(1);}else{dest.writeInt(0);}
        if(saved){dest.writeInt(1);}else{dest.writeInt(0);}
        dest.writeInt(pallete_DarkVibrant);
        dest.writeInt(pallete_LightVibrant);
        dest.writeInt(pallete_Vibrant);
        dest.writeInt(pallete_DarkMuted);
        dest.writeInt(pallete_LightMuted);
        dest.writeInt(pallete_Muted);
        dest.writeString(categories);
        dest.writeInt(cat_abstract);
        dest.writeInt(cat_aviation);
        dest.writeInt(cat_cars);
        dest.writeInt(cat_city);
        dest.writeInt(cat_dark);
        dest.writeInt(cat_fantasy);
        dest.writeInt(cat_flowers);
        dest.writeInt(cat_food);
        dest.writeInt(cat_games);
        dest.writeInt(cat_love);
        dest.writeInt(cat_macro);
        dest.writeInt(cat_men);
        dest.writeInt(cat_movies);
        dest.writeInt(cat_minimalism);
        dest.writeInt(cat_moto);
        dest.writeInt(cat_nature);
        dest.writeInt(cat_other);
        dest.writeInt(cat_sky);
        dest.writeInt(cat_space);
        dest.writeInt(cat_sport);
        dest.writeInt(cat_water);
        dest.writeInt(cat_animals);
        dest.writeInt(cat_anime);
        dest.writeInt(cat_android);
        dest.writeInt(cat_holidays);
        dest.writeInt(cat_hitech);
        dest.writeInt(cat_girls);
        dest.writeInt(cat_celebrities);
        dest.writeInt(cat_pattern);
        dest.writeString(license);
        dest.writeString(license_link);
    }

    /**
     * Two items are equal when their ids match ignoring case, whatever their other fields hold.
     * The argument's id must be non-null, while a null id on this item just gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoItem && ((PhotoItem) o).id.equalsIgnoreCase(id);
    }
}
