/*
 * Shows a paged grid of top-rated photos for the category the host activity reports. Each page is
 * loaded over HTTP and appended to a NewPhotoAdapter. fetchData sends a request only while data is
 * enabled and no other request is marked in flight, using the adapter's item count as the page
 * offset. parseAndrPopulatePhotosData takes the reply, fills the adapter and sets up a scroll
 * listener that calls fetchData again at the bottom if the last page was full. The host activity
 * must implement onPhotoFragmentListener, which supplies the category, the user id and the menu
 * spinner. Rotation saves the loaded items and restores them without a new request.
 */
package com.taltefen.hdwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.HttpUtil;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestPhotoFragment extends PhotoFragment
        implements NewPhotoAdapter.PhotoTapListener {

    /**
     * Name of the platform dimen resource, looked up in the "android" package, used to size the
     * bottom padding under a transparent navigation bar.
     */
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private RecyclerView mRecyclerView;
    private NewPhotoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set by EnableData; while false, fetchData returns without sending anything.
     */
    boolean dataenabled = false;
    PhotoFragment.onPhotoFragmentListener mCallback;
    /**
     * scroll: the last page held a full 60 items, so reaching the bottom may load more. first: no
     * request has been sent yet. trans: a request is in flight, which blocks another. showrefresh:
     * the last load failed or returned an error.
     */
    boolean scroll = false, first = true, trans = false, showrefresh = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    int lastRequest = 0;
    TextView additionalloading;
    LinearLayout emptyHolder;
    TextView emptyText;
    ImageView emptyImage;
    Resources mcontext;

    QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;

    private String uuid;

    /**
     * Zero-based index into api_best_categories, derived from the host's one-based category.
     */
    private int currentCategory = 1;
    /**
     * True between onResume and onPause; the menu spinner is hidden after a load only while this
     * is true.
     */
    private Boolean visible = false;
    int actionBarHeight;

    private View localView;

    public static Fragment newInstance(String content) {

        Fragment fragment = null;
        fragment = new BestPhotoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        localView = inflater.inflate(R.layout.recycle_photo_grid, container, false);
        // mCallback was set in onAttach, so the user id needed by category-0 URLs is available
        // from here on.
        uuid = mCallback.onUUIDNeeded();
        mcontext = getResources();
        /*
         * Загружаем нужный лейаут
		 */
        emptyHolder = (LinearLayout) localView.findViewById(R.id.emptygrid);
        mRecyclerView = (RecyclerView) localView.findViewById(R.id.recycler_view);
        // Вычисляем отступы под тулбар
        final TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        // Converts the theme's actionBarSize attribute into pixels for the top padding.
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mcontext.getDisplayMetrics());

        // Если прозрачный навигейшн-бар
        int navBarHeight = 0;
        // Space for the navigation bar is reserved only when the resource flag is set and the
        // platform defines the dimen; otherwise the bottom padding stays 0.
        if (mcontext.getBoolean(R.bool.transparent_nav)) {
            int resourceId = mcontext.getIdentifier(NAV_BAR_HEIGHT_RES_NAME, "dimen", "android");
            if (resourceId > 0) {
                navBarHeight = mcontext.getDimensionPixelSize(resourceId);
            }
        }
        // Ставим отступы сверху и снизу
        mRecyclerView.setPadding(AppConf.dpToPx(2, mcontext), actionBarHeight + AppConf.dpToPx(50, mcontext), AppConf.dpToPx(2, mcontext), navBarHeight);
        // With clipping off, rows scroll under the toolbar and navigation bar instead of being cut
        // off at the padding edge.
        mRecyclerView.setClipToPadding(false);

        // The column count is read from resources, so it can vary with the device configuration.
        mLayoutManager = new GridLayoutManager(getActivity(), mcontext.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NewPhotoAdapter(getActivity(), this, lowEndDevice);
        mRecyclerView.setAdapter(mAdapter);

		/*
         * Элемент загрузки снизу
		 */
        additionalloading = (TextView) localView.findViewById(R.id.additionalloading);
        // Adding the navigation bar height keeps the bottom loading text above a transparent
        // navigation bar.
        additionalloading.setPadding(0, AppConf.dpToPx(8, mcontext), 0, AppConf.dpToPx(8, mcontext) + navBarHeight);
		/*
		 * Поворот
		 */
        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getInt("currentCategory", 1);
            dataenabled = savedInstanceState.getBoolean("dataenabled", false);
            first = savedInstanceState.getBoolean("first", true);
            mCallback.onSlowProgressNeeded(false);
            // Passes the saved list to the restore path with cur=true, together with the saved
            // scroll position. If no items were saved because the adapter was empty, that path
            // falls back to fetchData.
            parseAndrPopulatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.<PhotoItem>getParcelableArrayList("items"));
        } else {
            fetchData();
        }
        return localView;
    }

    private void fetchData() {
        // The host reports a one-based category; for example, 3 becomes index 2 here.
        if (currentCategory != mCallback.onCategoryNeeded() - 1) {
            currentCategory = mCallback.onCategoryNeeded() - 1;
        }
        if (dataenabled) {
            // Флаг первого запуска
            first = false;
            if (!trans) {
                trans = true;
                // Each sent request gets a new number. The callbacks compare it with lastRequest
                // and drop the reply if a later request has been sent.
                final int sent = ++lastRequest;
                // Показываем крутилку в меню
                mCallback.onSlowProgressNeeded(true);

                // csize is the page offset. With an empty adapter it stays 0 and the full-screen
                // loading message is shown. Otherwise it is the current count: after one full page
                // of 60 items, the next request asks from offset 60.
                int csize = 0;

                if (mAdapter == null || mAdapter.isEmpty()) {
                    ShowEmptyMessage(true, mcontext.getString(R.string.loading), true);
                } else {
                    csize = mAdapter.getItemCount();
                    additionalloading.setVisibility(View.VISIBLE);
                }

                String url = mcontext.getString(R.string.domain) + mcontext.getStringArray(R.array.api_best_categories)[currentCategory] + csize;

                // Category 0's entry is a format string that takes the user id and the offset,
                // rather than having the offset appended.
                if (currentCategory == 0) {
                    url = mcontext.getString(R.string.domain)
                            + String.format(mcontext.getStringArray(R.array.api_best_categories)[currentCategory], uuid, csize);
                }
                ((HdApplication) getActivity().getApplication()).getHttpUtil().get(url, new HttpUtil.HttpCallback() {
                    @Override
                    public void onFailure(Response response, IOException e) {
                        // A stale reply is ignored without touching trans, which now belongs to
                        // the newer request.
                        if (sent != lastRequest) return;

                        if (response != null) {
                            if (response.cacheResponse() != null) {
                                // cached response;
                            }
                        } else {
                            e.printStackTrace();
                            // no cache or network error;
                        }
                        // The failure message replaces the grid only when nothing is loaded;
                        // loaded items stay, and only the bottom loader is hidden.
                        if (mAdapter == null || mAdapter.isEmpty()) {
                            ShowEmptyMessage(true, mcontext.getString(R.string.photos_noitems), false);
                        }
                        // The same two steps run after an error reply in onSuccess.
                        showrefresh = true;
                        mCallback.onMenuNeeded(2);
                        // Скрываем крутилку в меню
                        if (visible) {
                            mCallback.onSlowProgressNeeded(false);
                        }
                        // Скрываем крутилку снизу
                        additionalloading.setVisibility(View.GONE);
                        trans = false;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (sent != lastRequest) return;
                        // Once the fragment is detached, no views or resources are touched; trans
                        // is still cleared so a later fetch can run.
                        if (!isAdded()) { trans = false; return; }
                        System.out.println("success");
                        showrefresh = false;
                        // A missing reply, or one carrying the error_result key, is handled like a
                        // failure.
                        if ((response != null) && !response.has(mcontext.getString(R.string.error_result))) {
                            // Обновляем данные на UI
                            JSONObject arrayholder = response.optJSONObject(mcontext.getString(R.string.api_result));
                            parseAndrPopulatePhotosData(arrayholder.optJSONArray(mcontext.getString(R.string.api_result_objects)), 0, false, null);
                        } else {
                            if (mAdapter == null || mAdapter.isEmpty())
                                ShowEmptyMessage(true, mcontext.getString(R.string.photos_noitems), false);
                            showrefresh = true;
                            mCallback.onMenuNeeded(2);
                        }

                        if (visible) {
                            mCallback.onSlowProgressNeeded(false);
                        }
                        // Скрываем крутилку снизу
                        additionalloading.setVisibility(View.GONE);
                        // Cleared on each path that finishes a current request; if left true,
                        // fetchData would never send again.
                        trans = false;
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Сохраняем ленту
        outState.putInt("current", mRecyclerView.getChildPosition(mRecyclerView.getChildAt(0)));
        // Items are saved only when there are some; without an "items" entry, the restore path
        // fetches again.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            outState.putParcelableArrayList("items", (ArrayList<PhotoItem>) mAdapter.getItems());
        }
        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
        outState.putInt("currentCategory", currentCategory);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Ignores its argument and always passes false, so the fragment is recreated on
        // configuration changes and relies on the saved state instead.
        super.setRetainInstance(false);
    }

    /**
     * Works in two modes. With cur=true it restores arrayList, or fetches if that is null. With
     * cur=false it appends the parsed JSON array in data. curitem is the scroll target and is used
     * only on restore.
     */
    private void parseAndrPopulatePhotosData(JSONArray data, int curitem, boolean cur, List<PhotoItem> arrayList) {
        if (cur) {
            if (arrayList == null) {
                fetchData();
                return;
            } else {
                ShowEmptyMessage(false, null, true);
            }

        } else {
            // For an empty page the loaders are hidden, and the message appears only if the
            // adapter is empty. Scroll stays false, so scrolling makes no further page requests.
            if (data.isNull(0) || data.length() == 0) {
                // Скрываем крутилку снизу
                additionalloading.setVisibility(View.GONE);
                ShowEmptyMessage(mAdapter.isEmpty(), mcontext.getString(R.string.photos_noitems), false);
                return;
            } else {
                ShowEmptyMessage(false, null, true);
            }
        }

        if (arrayList == null) {
            int len = data.length();
            PhotoItem newitem = null;
            for (int i = 0; i < len; i++) {
                JSONObject newsitemobj = data.optJSONObject(i);
                // Each JSON object becomes one PhotoItem; absent fields take the opt* defaults.
                newitem = new PhotoItem(
                        newsitemobj.optString("id"),
                        newsitemobj.optString("photo"),
                        newsitemobj.optInt("rating"),
                        AppConf.checkHD(newsitemobj.optInt("hashd", 0)), mcontext,
                        newsitemobj.optString("resolution"), newsitemobj.optString("size")
                );
                // Отрезаем запятые в конце
                newitem.setCategories(parseCats(newsitemobj));
                // Items from category 0 are marked as already rated.
                if (currentCategory == 0) {
                    newitem.rated = true;
                }

                mAdapter.addItem(newitem);

            }
            // A full page of 60 means more may follow. A shorter page is taken as the last: 42
            // items leaves scroll false.
            if (len == 60) {
                scroll = true;
            } else {
                scroll = false;
            }

        } else {// если это кеш
            // A restored list replaces the adapter's contents through updatePhotos instead of
            // being added item by item.
            mAdapter.updatePhotos(arrayList);
            if (arrayList.size() == 60) {
                scroll = true;
            } else {
                scroll = false;
            }
        }

        // Скрываем крутилку снизу
        additionalloading.setVisibility(View.GONE);

        // A new listener is built on every populate and replaces the previous one. It receives the
        // indicator holder, the action bar view and offsets derived from the action bar height and
        // 48dp.
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(getActivity().findViewById(R.id.indicatorHolder), getActionBarView(), -actionBarHeight, -actionBarHeight, true, -AppConf.dpToPx(48, mcontext)) {
            @Override
            public void onScrolledBottom() {
                // Clearing scroll before fetching stops repeated bottom events from sending more
                // requests until a full page sets it again.
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mRecyclerView.setOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        // Если в кеше, возвращаем к позиции
        if (cur) {
            mRecyclerView.smoothScrollToPosition(curitem);
        }
    }

    /**
     * Builds a comma-separated list of category names from the item's flags, which map to indices
     * 2 to 28 of categories_array. For example, with cat_anime and cat_sky set it returns all[5] +
     * ", " + all[23]; with no flag set it returns "Unknown".
     */
    private String parseCats(JSONObject json) {
        String[] all = mcontext.getStringArray(R.array.categories_array);
        String cat = "";
        if (json.optInt("cat_abstract") == 1)
            cat += all[2] + ", ";
        if (json.optInt("cat_android") == 1)
            cat += all[3] + ", ";
        if (json.optInt("cat_animals") == 1)
            cat += all[4] + ", ";
        if (json.optInt("cat_anime") == 1)
            cat += all[5] + ", ";
        if (json.optInt("cat_aviation") == 1)
            cat += all[6] + ", ";
        if (json.optInt("cat_cars") == 1)
            cat += all[7] + ", ";
        if (json.optInt("cat_city") == 1)
            cat += all[8] + ", ";
        if (json.optInt("cat_dark") == 1)
            cat += all[9] + ", ";
        if (json.optInt("cat_fantasy") == 1)
            cat += all[10] + ", ";
        if (json.optInt("cat_flowers") == 1)
            cat += all[11] + ", ";
        if (json.optInt("cat_food") == 1)
            cat += all[12] + ", ";
        if (json.optInt("cat_games") == 1)
            cat += all[13] + ", ";
        if (json.optInt("cat_girls") == 1)
            cat += all[14] + ", ";
        if (json.optInt("cat_holidays") == 1)
            cat += all[15] + ", ";
        if (json.optInt("cat_love") == 1)
            cat += all[16] + ", ";
        if (json.optInt("cat_macro") == 1)
            cat += all[17] + ", ";
        if (json.optInt("cat_minimalism") == 1)
            cat += all[18] + ", ";
        if (json.optInt("cat_movies") == 1)
            cat += all[19] + ", ";
        if (json.optInt("cat_moto") == 1)
            cat += all[20] + ", ";
        if (json.optInt("cat_nature") == 1)
            cat += all[21] + ", ";
        if (json.optInt("cat_men") == 1)
            cat += all[22] + ", ";
        if (json.optInt("cat_sky") == 1)
            cat += all[23] + ", ";
        if (json.optInt("cat_space") == 1)
            cat += all[24] + ", ";
        if (json.optInt("cat_sport") == 1)
            cat += all[25] + ", ";
        if (json.optInt("cat_hitech") == 1)
            cat += all[26] + ", ";
        if (json.optInt("cat_water") == 1)
            cat += all[27] + ", ";
        if (json.optInt("cat_other") == 1)
            cat += all[28] + ", ";
        // Trims the trailing ", " left by the last match.
        if (cat.length() > 2) {
            cat = cat.substring(0, cat.length() - 2);
        } else {
            cat = "Unknown";
        }
        return cat;
    }

    @Override
    public void SlideDownActionBar() {
        if (quickReturnRecyclerViewOnScrollListener != null) {
            quickReturnRecyclerViewOnScrollListener.SlideDown();
        }
    }


    /**
     * Looks up the text and image inside emptyHolder on first use. A null text keeps the previous
     * text, mloading picks the loading or failure icon, and show toggles the whole holder.
     */
    private void ShowEmptyMessage(boolean show, String text, boolean mloading) {
        if (emptyText == null) {
            emptyText = (TextView) emptyHolder.findViewById(R.id.emptygridText);
        }
        if (emptyImage == null) {
            emptyImage = (ImageView) emptyHolder.findViewById(R.id.emptygridImage);
        }
        if (text != null) {
            emptyText.setText(text);
        }

        if (mloading) {
            emptyImage.setImageResource(R.drawable.icon_loading_grid);
        } else {
            emptyImage.setImageResource(R.drawable.icon_loading_grid_fail);
        }

        if (show) {
            emptyHolder.setVisibility(View.VISIBLE);
        } else {
            emptyHolder.setVisibility(View.GONE);
        }

    }


    @Override
    public void RefreshData() {
        // Empties the list, and resetting trans lets fetchData send even while a request is
        // pending. When it does send, lastRequest advances and the pending reply is dropped.
        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
            mAdapter.clear();
        }
        trans = false;
        fetchData();
    }


    /**
     * Sends a like or dislike for the item's backend id along with the user id; both callbacks are
     * empty, so the outcome is not reported.
     */
    private void ratePhoto(int position, boolean like) {
        String url;
        // Позитивный или нет рейтинг
        if (like) {
            url = mcontext.getString(R.string.domain) + String.format(mcontext.getString(R.string.api_rating), mAdapter.getItemBackendId(position), uuid, mcontext.getString(R.string.api_like));
        } else {
            url = mcontext.getString(R.string.domain) + String.format(mcontext.getString(R.string.api_rating), mAdapter.getItemBackendId(position), uuid, mcontext.getString(R.string.api_dislike));
        }

        ((HdApplication) getActivity().getApplication()).getHttpUtil().get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException e) {

            }

            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ReselectFrag() {
        if (!mAdapter.isEmpty()) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }

    /**
     * Checked in order: the first enable loads data, an empty adapter loads data, and a changed
     * category clears the list and reloads. Each case requires the fragment to be attached.
     */
    @Override
    public void EnableData(boolean enable) {
        // If first initialisation and first data enable -> make request
        dataenabled = enable;
        if (first && dataenabled && isAdded()) {
            fetchData();
        }
        // if currently loaded / downloaded items = 0 and data enabled
        else if (dataenabled && mAdapter.isEmpty() && isAdded()) {
            fetchData();
        }
        // If not first with downloaded data, check category changes
        else if (isAdded() && dataenabled && currentCategory != mCallback.onCategoryNeeded() - 1) {
            RefreshData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            // Fails at attach time if the activity lacks the interface, since mCallback is used
            // from onCreateView on.
            mCallback = (PhotoFragment.onPhotoFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onPhotoFragmentListener");
        }
    }

    @Override
    public void itemTap(int position, final View transitionView) {
        // Opens PhotoViewActivity with the item, its position, the on-screen bounds of the tapped
        // view, the category and a fragment extra of 2. overridePendingTransition(0, 0) turns off
        // the default window animation.
        Rect startBounds = new Rect();
        transitionView.getGlobalVisibleRect(startBounds);
        getActivity().startActivity(new Intent(getActivity(), PhotoViewActivity.class).putExtra("position", position)
                .putExtra("item", mAdapter.getPhotoItem(position)).putExtra("fragment", 2)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom).putExtra("currentCategory", currentCategory));
        getActivity().overridePendingTransition(0, 0);

    }

    @Override
    public void itemLikeTap(int position, boolean like) {
        ratePhoto(position, like);
    }
}
