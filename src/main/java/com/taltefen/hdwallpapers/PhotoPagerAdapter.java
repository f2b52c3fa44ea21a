/*
 * Supplies one zoomable image view per PhotoItem to a view pager and starts loading the page that
 * becomes primary. Each page is a UrlTouchImageView built with its item, its position and the
 * shared click listener. setPrimaryItem remembers that view so TryHD can switch it to the HD
 * image, and the hdByDefault and scaleCrop flags decide how it loads and scales.
 */
package com.taltefen.hdwallpapers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<PhotoItem> mResources;
    private UrlTouchImageView current;
    private OnClickListenerExtendedHD onClickListener;
    private boolean hdByDefault = false;
    private boolean scaleCrop = false;

    public interface OnTryHDListener {
        public void OnTryHD();
    }

    public PhotoPagerAdapter(List<PhotoItem> resources,OnClickListenerExtendedHD mlistener) {
        mResources = resources;
        this.onClickListener = mlistener;
    }

    public void setHdByDefault(boolean value) {
        this.hdByDefault = value;
    }

    public PhotoItem getItemAt(int pos) {
        return mResources.get(pos);
    }

    public void setScaleFit(boolean value) {
        scaleCrop = value;
    }

    /**
     * Returns the list passed to the constructor itself, so addItem also changes the caller's
     * list.
     */
    public List<PhotoItem> getItems() {
        return mResources;
    }

    public void addItem(PhotoItem item) {
        mResources.add(item);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The primary page is remembered for TryHD, cropped when scaleCrop is set, and loaded in
        // HD at once when hdByDefault is on.
        current = (UrlTouchImageView)object;
        if (current == null) return;
        if(scaleCrop) {
            current.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if(!hdByDefault) {
            current.Load();
        } else {
            current.LoadHD();
        }
    }

    public void TryHD() {
        current.LoadHD();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView iv = new UrlTouchImageView(container.getContext(),mResources.get(position),onClickListener,position,true);

        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return mResources.size();
    }

    /**
     * Each page's object is its view, so the view returned by instantiateItem is compared
     * directly.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
