/*
 * Supplies a ViewPager's pages from tabs registered through addTab, each a fragment class name
 * paired with a type code, and builds each page's arguments from that code and its position. It
 * also keeps a map from position to the PhotoFragment instances currently attached, so callers can
 * reach a live page through getFragment.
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

public class BoardFragmentAdapter extends FragmentPagerAdapter {
	private final String[] CONTENT;
	private final ArrayList<String> mTabs = new ArrayList<>();
	private final ArrayList<Integer> mtype = new ArrayList<>();
	private final Context mContext;
	/**
	 * Only the page at this index gets dataEnabled set to true in its arguments.
	 */
	private final int mDefaultFragment = 1;
	@NonNull
	private final SparseArray<PhotoFragment> registeredFragments = new SparseArray<>();
	public BoardFragmentAdapter(FragmentActivity activity, FragmentManager fm, String[] cont) {
		super(fm);
		mContext = activity;
		CONTENT = cont;
	}
	/**
	 * Tabs must be added in page order, and the class must be PhotoFragment or a subclass, because
	 * instantiateItem casts the created fragment to PhotoFragment.
	 */
	public void addTab(@NonNull Class<?> clss,int type) {
		mTabs.add(clss.getName());
		mtype.add(type);
		notifyDataSetChanged();
	}
	@Override
	public Fragment getItem(int position) {
		Bundle bund = new Bundle();
		bund.putInt("fragmentType", mtype.get(position));
		bund.putBoolean("dataEnabled", position == mDefaultFragment);
		return PhotoFragment.instantiate(mContext, mTabs.get(position),bund);
	}
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// The superclass either reuses the fragment the FragmentManager already holds for this
		// position or creates one through getItem; either way it is cached here.
		PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		registeredFragments.remove(position);
	}
	@Override
	public int getCount() {
		return mTabs.size();
	}
	public PhotoFragment getFragment(int position) {
		// Returns null for any position whose fragment is not currently instantiated.
		return registeredFragments.get(position);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around: with three titles, position 4 reads CONTENT[1].
		return CONTENT[position % CONTENT.length];
	}
}
