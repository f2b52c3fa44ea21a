/*
 * Abstract base for photo-list fragments: on creation it caches the host activity, its resources,
 * an installation id, the action-bar and bottom navigation-bar heights in pixels, and a low-end
 * flag derived from the full display size. The host must implement onPhotoFragmentListener, which
 * onAttach checks, and the public hooks are empty defaults that a subclass overrides as needed.
 * ratePhoto sends a like or dislike for a wallpaper through the shared Retrofit service without
 * waiting for it. onConfigurationChanged recomputes the cached activity, resources, id and bar
 * heights, but not the low-end flag.
 */
package com.taltefen.hdwallpapers.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.ViewUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PhotoFragment extends Fragment {
    /**
     * Installation id of this app copy, filled in onCreate and again on each configuration change;
     * null until then.
     */
    @Nullable
    String uuid;
    /**
     * Set once in onCreate from the full display width and height; later size changes do not
     * update it.
     */
    boolean mLowEndDevice;
    /**
     * Bottom inset in pixels to reserve for the navigation bar; 0 when the bar is not at the
     * bottom or the activity is in multi-window mode.
     */
    int mNavBarHeight;
    int mActionBarHeight;
    FragmentActivity mActivity;
    Resources mResources;
    /**
     * The host activity seen as the listener, assigned in onAttach before any other lifecycle
     * callback here runs.
     */
    onPhotoFragmentListener mCallback;

    public PhotoFragment() {
        mLowEndDevice = false;
        mNavBarHeight = 0;
        mActionBarHeight = 0;
    }

    public void enableData(boolean yes) {
    }

    public void refreshData() {
    }

    public void retryData() {
    }

    public void reselectFrag() {
    }

    public void slideDownActionBar() {
    }

    public void resetScroll() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the context.
            mCallback = (onPhotoFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onPhotoFragmentListener");
        }
    }

    void ratePhoto(String wallpaperId, boolean liked, String uuid) {
        // The uuid parameter, not the field, is sent; the call is queued asynchronously and
        // neither callback reads the response or the error.
        ServiceGenerator.getIntance().updateRating(wallpaperId, uuid, liked ? AppConf.LIKE : AppConf.DISLIKE).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRetainInstance(false);
        uuid = Installation.id(getActivity());
        mActivity = getActivity();
        mResources = getResources();

        // Must run after mActivity and mResources are assigned above, since it reads both and
        // would throw a NullPointerException otherwise.
        getStatusAndNavigationHeight();

        Point outSize = new Point();
        // From API 17 getRealSize gives the whole display including system bars; older releases
        // use getSize, which excludes them, so the low-end check sees a smaller size there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActivity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
        } else {
            mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
        }

        int w = outSize.x;
        int h = outSize.y;

        mLowEndDevice = AppConf.isLowEndDevice(w, h);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActivity = getActivity();
        mResources = getResources();
        uuid = Installation.id(getActivity());

        getStatusAndNavigationHeight();
    }

    private void getStatusAndNavigationHeight() {
        TypedValue tv = new TypedValue();
        mActivity.getTheme()
                .resolveAttribute(R.attr.actionBarSize, tv, true);
        // Converts the theme's actionBarSize dimension to whole pixels using the current display
        // metrics.
        mActionBarHeight = TypedValue
                        .complexToDimensionPixelSize(
                                tv.data, mResources.getDisplayMetrics());
        mNavBarHeight = AppConf.getNavigationBarHeight(getContext());
        // No bottom inset in multi-window mode or when the navigation bar is not at the bottom
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            mNavBarHeight = 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!ViewUtils.isNavBarOnBottom(mActivity)) {
                mNavBarHeight = 0;
            }
        }
    }

    public interface onPhotoFragmentListener {
        void showSnackBar(String msg);

        void dismissSnackBar();

        @NonNull
        AppBarLayout onAppBarNeeded();
    }
}
