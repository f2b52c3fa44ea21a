/*
 * Serves the tabs of a view pager, one page fragment per added tab. addTab records a class name
 * and an int type at the same index and tells the pager that the tab count changed. getItem builds
 * the fragment from that class name and passes the type in its arguments. Each instantiated page
 * is kept by position until it is destroyed, so getFragment returns null for pages that are not
 * alive.
 */
package com.taltefen.hdwallpapers.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.fragment.PhotoFragment;

import java.util.ArrayList;

public class TestFragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * Holds fragment class names, kept index-aligned with mtype; its size is the page count.
     */
    private final ArrayList<String> mTabs = new ArrayList<>();
    private final ArrayList<Integer> mtype = new ArrayList<>();
    private final String[] CONTENT;

    @NonNull
    private final SparseArray<PhotoFragment> registeredFragments = new SparseArray<>();


    public TestFragmentAdapter(FragmentActivity activity, FragmentManager fm, String[] cont) {
        super(fm);
        mContext = activity;
        CONTENT = cont;
    }

    public void addTab(@NonNull Class<?> clss, int type) {
        mTabs.add(clss.getName());
        mtype.add(type);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bund = new Bundle();
        bund.putInt("type", mtype.get(position));
        // Creates the fragment reflectively from the stored class name, with the tab's type under
        // the "type" argument key.
        return PhotoFragment.instantiate(mContext, mTabs.get(position), bund);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast requires that every added tab class is a PhotoFragment.
        PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry here keeps getFragment from returning a fragment whose page has been
        // torn down.
        registeredFragments.remove(position);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    public PhotoFragment getFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around the array: with three titles, position 4 shows CONTENT[1].
        return CONTENT[position % CONTENT.length];
    }
}
