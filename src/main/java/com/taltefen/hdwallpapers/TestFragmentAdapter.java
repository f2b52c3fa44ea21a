/*
 * A pager adapter that builds one fragment per tab from a stored class name and an integer type.
 * addTab appends both and notifies the pager. getItem creates the fragment by class name and
 * passes the type in its arguments. instantiateItem and destroyItem keep a map from position to
 * fragment, so getFragment returns only fragments that currently exist. Page titles come from
 * CONTENT.
 */
package com.taltefen.hdwallpapers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.fragment.PhotoFragment;

import java.util.ArrayList;

public class TestFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> mTabs = new ArrayList<String>();
    private final ArrayList<Integer> mtype = new ArrayList<Integer>();
    private final Context mContext;
    private SparseArray<PhotoFragment> registeredFragments = new SparseArray<PhotoFragment>();

    private String[] CONTENT;

    public TestFragmentAdapter(FragmentActivity activity, FragmentManager fm, String[] cont) {
        super(fm);
        mContext = activity;
        CONTENT = cont;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so mixing the class name and the type
        // into it makes a changed tab at the same position get a new fragment rather than the old
        // tagged one.
        return (position + ":" + mTabs.get(position) + ":" + mtype.get(position)).hashCode();
    }

    public void addTab(Class<?> clss,int type) {
        mTabs.add(clss.getName());
        mtype.add(type);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bund = new Bundle();
        bund.putInt("type",mtype.get(position));
        return PhotoFragment.instantiate(mContext, mTabs.get(position), bund);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already tagged for this position, or calls getItem;
        // either way it is recorded for getFragment.
        PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removed, so getFragment returns null for positions whose fragment was destroyed.
        registeredFragments.remove(position);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    public void removeAllTabs(){
        mTabs.clear();
        mtype.clear();
        // Drops all references along with the tabs before the pager is notified.
        registeredFragments.clear();
        notifyDataSetChanged();
    }

    public PhotoFragment getFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around: with three titles, position 4 gets CONTENT[1].
        return CONTENT[position % CONTENT.length];
    }

}
