/*
 * Retrofit endpoints for the wallpaper backend. Each method builds a GET request, fills its
 * {placeholders} from the @Path arguments, and returns a Call that has not been started; the
 * caller runs it with execute() or enqueue(). Category, search, popularity and single-item lookups
 * map their JSON replies onto the model response classes. Device, rating and download calls report
 * to the server, and the two image routes return the raw body. Paths begin with a slash, so
 * Retrofit resolves them against the host of the base URL and drops any path the base URL has.
 */
package com.taltefen.hdwallpapers.interfaces;

import android.support.annotation.NonNull;

import com.taltefen.hdwallpapers.model.CategoriesResponse;
import com.taltefen.hdwallpapers.model.ItemByIdResponse;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.RegisterDeviceResponse;
import com.taltefen.hdwallpapers.model.SuggestionsResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WallpApi {
    @GET("/api/v3/getCategories")
    Call<CategoriesResponse> getCategories();
    /**
     * Arguments ("abstract", 40, 20) produce getItemsByCategory/abstract/40/20. Unlike the best,
     * new and random routes, this one takes the category as a String.
     */
    @GET("/api/v3/getItemsByCategory/{category}/{offset}/{count}")
    Call<ItemsByCategoryResponse> getItemsByCategory(@Path("category") String query, @Path("offset") Integer offset, @Path("count") Integer count);
    @GET("/api/v3/getBestItemsByCategory/{category}/{offset}/{count}/{uuid}")
    Call<ItemsByCategoryResponse> getBestItemsByCategory(@Path("category") Integer category, @Path("offset") Integer offset, @Path("count") Integer count, @Path("uuid") String uuid);
    @GET("/api/v3/getPopularItemsDaily/{offset}/{count}")
    Call<ItemsByCategoryResponse> getPopularItemsDaily(@Path("offset") Integer offset, @Path("count") Integer count);
    @GET("/api/v3/getPopularItemsMonthly/{offset}/{count}")
    Call<ItemsByCategoryResponse> getPopularItemsMonthly(@Path("offset") Integer offset, @Path("count") Integer count);
    @GET("/api/v3/getPopularItemsWeekly/{offset}/{count}")
    Call<ItemsByCategoryResponse> getPopularItemsWeekly(@Path("offset") Integer offset, @Path("count") Integer count);
    @GET("/api/v3/getNewItemsByCategory/{category}/{offset}/{count}/{uuid}")
    Call<ItemsByCategoryResponse> getNewItemsByCategory(@Path("category") Integer category, @Path("offset") Integer offset, @Path("count") Integer count, @Path("uuid") String uuid);
    /**
     * Takes a count but has no offset segment in its path.
     */
    @GET("/api/v3/getRandomItemsByCategory/{category}/{count}/{uuid}")
    Call<ItemsByCategoryResponse> getRandomItemsByCategory(@Path("category") Integer category, @Path("count") Integer count, @Path("uuid") String uuid);
    @GET("/api/v3/getRandomItemByCategory/{category}/{uuid}")
    Call<ItemsByCategoryResponse> getRandomItemByCategory(@Path("category") Integer category, @Path("uuid") String uuid);
    @NonNull
    @GET("/api/v3/getRandomItemByCategory/{category}/{uuid}")
    Call<ItemsByCategoryResponse> getRandomItemByCategorySync(@Path("category") Integer category, @Path("uuid") String uuid);
    @GET("/api/v3/registerDevice/{token}")
    Call<RegisterDeviceResponse> registerDevice(@Path("token") String query);
    @GET("/api/v3/updateToken/{oldtoken}/{token}")
    Call<RegisterDeviceResponse> updateToken(@Path("oldtoken") String oldtoken, @Path("token") String token);
    @GET("/api/v3/Suggest/{query}")
    Call<SuggestionsResponse> getSuggestions(@Path("query") String query);
    @GET("/api/v3/Search/{query}/{offset}/{count}")
    Call<ItemsByCategoryResponse> getSearchResults(@Path("query") String query, @Path("offset") Integer offset, @Path("count") Integer count);
    @GET("/api/v3/getItemByID/{id}")
    Call<ItemByIdResponse> getItemByID(@Path("id") String query);
    /**
     * like goes into the URL as text, next to the item id and device uuid.
     */
    @GET("/api/v3/updateRating/{id}/{uuid}/{like}")
    Call<ResponseBody> updateRating(@Path("id") String query, @Path("uuid") String uuid, @Path("like") String like);
    /**
     * Same URL as updateRating; as with the other Sync variant, the name alone does not change how
     * the Call runs.
     */
    @NonNull
    @GET("/api/v3/updateRating/{id}/{uuid}/{like}")
    Call<ResponseBody> updateRatingSync(@Path("id") String query, @Path("uuid") String uuid, @Path("like") String like);
    @GET("/api/v3/Downloaded/{id}")
    Call<RegisterDeviceResponse> downloaded(@Path("id") String query);
    @GET("/api/v3/subscribe/{token}/{subscribe}")
    Call<RegisterDeviceResponse> subscribe(@Path("token") String token, @Path("subscribe") Integer subscribe);
    /**
     * Returns the file as a raw ResponseBody. The name fills a single path segment that Retrofit
     * URL-encodes, so a slash inside it is escaped rather than treated as a folder.
     */
    @GET("/images/images/{fileName}")
    Call<ResponseBody> downloadImage(@Path("fileName") String fileurl);
    /**
     * Same as downloadImage but reads from the imagesFullHD folder, the folder PhotoItem.getImage
     * picks when hashd is positive.
     */
    @GET("/images/imagesFullHD/{fileName}")
    Call<ResponseBody> downloadImageXD(@Path("fileName") String fileurl);
}
