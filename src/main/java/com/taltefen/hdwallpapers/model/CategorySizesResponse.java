/*
 * Gson-mapped reply carrying one count per wallpaper category, which getCategoriesArray flattens
 * into a list in a fixed order.
 */
package com.taltefen.hdwallpapers.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class CategorySizesResponse {

    public int error_code;
    public String error;
    public CategorySizes data;

    /**
     * Each int stays 0 when the JSON lacks its key, since Gson leaves absent primitive fields at
     * their default.
     */
    public static class CategorySizes {
        public int size;
        public int sizeAbstract;
        public int sizeAndroid;
        public int sizeAnimals;
        public int sizeAnime;
        public int sizeAviation;
        public int sizeCars;
        public int sizeCelebrities;
        public int sizeCity;
        public int sizeDark;
        public int sizeFantasy;
        public int sizeFav;
        public int sizeFlowers;
        public int sizeFood;
        public int sizeGames;
        public int sizeGirls;
        public int sizeHitech;
        public int sizeHolidays;
        public int sizeLove;
        public int sizeMacro;
        public int sizeMen;
        public int sizeMinimalism;
        public int sizeMoto;
        public int sizeMovies;
        public int sizeNature;
        public int sizeOther;
        public int sizePattern;
        public int sizeSky;
        public int sizeSpace;
        public int sizeSport;
        public int sizeWater;
        /**
         * Builds a new 31-element list on each call, with each field appearing exactly once. Index
         * 0 is sizeFav and index 1 is size. The rest are mostly alphabetical, but Minimalism,
         * Movies, Moto, Nature and Pattern come before Men, and Hitech sits just before Water and
         * Other, so sizeMen lands at index 24. Code that reads this list by position depends on
         * this exact order, so a new field must go at the index its readers expect.
         */
        @NonNull
        public ArrayList<Integer> getCategoriesArray() {
            ArrayList<Integer> categoriesSizes = new ArrayList<>();
            categoriesSizes.add(sizeFav);
            categoriesSizes.add(size);
            categoriesSizes.add(sizeAbstract);
            categoriesSizes.add(sizeAndroid);
            categoriesSizes.add(sizeAnimals);
            categoriesSizes.add(sizeAnime);
            categoriesSizes.add(sizeAviation);
            categoriesSizes.add(sizeCars);
            categoriesSizes.add(sizeCelebrities);
            categoriesSizes.add(sizeCity);
            categoriesSizes.add(sizeDark);
            categoriesSizes.add(sizeFantasy);
            categoriesSizes.add(sizeFlowers);
            categoriesSizes.add(sizeFood);
            categoriesSizes.add(sizeGames);
            categoriesSizes.add(sizeGirls);
            categoriesSizes.add(sizeHolidays);
            categoriesSizes.add(sizeLove);
            categoriesSizes.add(sizeMacro);
            categoriesSizes.add(sizeMinimalism);
            categoriesSizes.add(sizeMovies);
            categoriesSizes.add(sizeMoto);
            categoriesSizes.add(sizeNature);
            categoriesSizes.add(sizePattern);
            categoriesSizes.add(sizeMen);
            categoriesSizes.add(sizeSky);
            categoriesSizes.add(sizeSpace);
            categoriesSizes.add(sizeSport);
            categoriesSizes.add(sizeHitech);
            categoriesSizes.add(sizeWater);
            categoriesSizes.add(sizeOther);
            return categoriesSizes;
        }
    }
}
