/*
 * Hosts a ViewPager of six pages: the categories grid at index 0 and MainBoardFragment pages at 1
 * to 5. The pager is linked to a TabLayout supplied by the host through onExploreFragmentListener.
 * On each tab selection it enables loading on the chosen page and disables it on the other five.
 * It also slides the app bar down on the page shown before and records the new index in
 * mPageNumber. Page lookups through BoardFragmentAdapter.getFragment may yield null, so every
 * forwarding method checks before calling the page.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.BoardFragmentAdapter;
import com.taltefen.hdwallpapers.databinding.FragmentExploreBinding;

public class ExploreFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private final String TAG = ExploreFragment.class.getSimpleName();
    FragmentExploreBinding mBinding;
    private TabLayout mTabLayout;
    /**
     * Index of the page most recently selected by tab, starting at 1. The next selection slides
     * this page's app bar down before overwriting it.
     */
    private int mPageNumber = 1;
    /**
     * Set in onAttach; onCreateView needs it to obtain the TabLayout.
     */
    private onExploreFragmentListener mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }


    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(false);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = FragmentExploreBinding.inflate(inflater, container,false);

        ActivityManager am = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();

        // Keep more pages in memory on devices with a larger heap
        if (memoryClass >= 128) {
            mBinding.viewPager.setOffscreenPageLimit(5);
        }
        else if(memoryClass>=96) {
            mBinding.viewPager.setOffscreenPageLimit(3);
        }
        else if(memoryClass>=64) {
            mBinding.viewPager.setOffscreenPageLimit(2);
        }
        else {
            mBinding.viewPager.setOffscreenPageLimit(1);
        }



        // Tab titles come from the Pages string array; each addTab call pairs a page class with
        // its position.
        BoardFragmentAdapter mAdapter = new BoardFragmentAdapter(getActivity(), getChildFragmentManager(), getResources().getStringArray(R.array.Pages));

        mAdapter.addTab(CategoriesFragment.class, 0);
        mAdapter.addTab(MainBoardFragment.class, 1);
        mAdapter.addTab(MainBoardFragment.class, 2);
        mAdapter.addTab(MainBoardFragment.class, 3);
        mAdapter.addTab(MainBoardFragment.class, 4);
        mAdapter.addTab(MainBoardFragment.class, 5);

        mTabLayout = mCallback.onTabLayoutNeeded();
        mBinding.viewPager.setAdapter(mAdapter);
        // The tab layout belongs to the host. Passing true makes its tabs refresh when the
        // adapter's data changes.
        mTabLayout.setupWithViewPager(mBinding.viewPager, true);


        // Restores the saved page, defaulting to 1; a fresh start also opens page 1 rather than
        // the categories grid.
        if (savedInstanceState != null) {
            mPageNumber = savedInstanceState.getInt("mPageNumber", 1);
            mBinding.viewPager.setCurrentItem(savedInstanceState.getInt("index", 1));
        } else {
            mBinding.viewPager.setCurrentItem(1);
        }


        // Registered after the initial setCurrentItem, so the tab selection caused by that first
        // positioning does not reach onTabSelected.
        mTabLayout.addOnTabSelectedListener(this);

        // With first set to true, neither branch of selectItem runs.
        if (savedInstanceState != null)
            selectItem(savedInstanceState.getInt("index", 1), true);
        else
            selectItem( 1, true);

        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the host-owned TabLayout, which outlives this view.
        if(mTabLayout!= null) mTabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mBinding.viewPager != null && mBinding.viewPager.getCurrentItem() > -1)
            outState.putInt("index", mBinding.viewPager.getCurrentItem());
        outState.putInt("mPageNumber", mPageNumber);
    }

    /**
     * When not first, moves the pager to curfrag; if it lands there, that page is told to refresh
     * its data.
     */
    private void selectItem( int curfrag, boolean first) {

        if (!first) {
            mBinding.viewPager.setCurrentItem(curfrag);
        }

        if (!first && curfrag == mBinding.viewPager.getCurrentItem()) {
            PhotoFragment fragment = findFragmentByPosition(curfrag);
            if (fragment != null) {
                fragment.refreshData();
            }
        }
    }

    /**
     * The cast requires every page to be a PhotoFragment, which holds for the six classes added
     * above.
     */
    PhotoFragment findFragmentByPosition(int position) {
        BoardFragmentAdapter fragmentPagerAdapter = (BoardFragmentAdapter) mBinding.viewPager.getAdapter();
        return (PhotoFragment) fragmentPagerAdapter.getFragment(position);
    }

    void setFragmentDataEnabled(int position, boolean enabled) {
        PhotoFragment photoFragment = findFragmentByPosition(position);
        if (photoFragment != null) {
            photoFragment.enableData(enabled);
        }
    }


    void slideDownActionBar(int position) {
        PhotoFragment photoFragment = findFragmentByPosition(position);
        if (photoFragment != null) {
            photoFragment.slideDownActionBar();


        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabSelected:" + tab.getPosition());

        // Enables loading on the selected position and disables the other five; a position outside
        // 0 to 5 changes no flags.
        switch (tab.getPosition()) {
            case 0:
                setFragmentDataEnabled(0, true);
                setFragmentDataEnabled(1, false);
                setFragmentDataEnabled(2, false);
                setFragmentDataEnabled(3, false);
                setFragmentDataEnabled(4, false);
                setFragmentDataEnabled(5, false);
                break;
            case 1:
                setFragmentDataEnabled(0, false);
                setFragmentDataEnabled(1, true);
                setFragmentDataEnabled(2, false);
                setFragmentDataEnabled(3, false);
                setFragmentDataEnabled(4, false);
                setFragmentDataEnabled(5, false);
                break;
            case 2:
                setFragmentDataEnabled(0, false);
                setFragmentDataEnabled(1, false);
                setFragmentDataEnabled(2, true);
                setFragmentDataEnabled(3, false);
                setFragmentDataEnabled(4, false);
                setFragmentDataEnabled(5, false);
                break;
            case 3:
                setFragmentDataEnabled(0, false);
                setFragmentDataEnabled(1, false);
                setFragmentDataEnabled(2, false);
                setFragmentDataEnabled(3, true);
                setFragmentDataEnabled(4, false);
                setFragmentDataEnabled(5, false);
                break;
            case 4:
                setFragmentDataEnabled(0, false);
                setFragmentDataEnabled(1, false);
                setFragmentDataEnabled(2, false);
                setFragmentDataEnabled(3, false);
                setFragmentDataEnabled(4, true);
                setFragmentDataEnabled(5, false);
                break;
            case 5:
                setFragmentDataEnabled(0, false);
                setFragmentDataEnabled(1, false);
                setFragmentDataEnabled(2, false);
                setFragmentDataEnabled(3, false);
                setFragmentDataEnabled(4, false);
                setFragmentDataEnabled(5, true);
                break;
        }


        // Uses mPageNumber before it is updated, so the bar slides down on the page being left.
        slideDownActionBar(mPageNumber);
        mPageNumber = tab.getPosition();
        mBinding.viewPager.setCurrentItem(tab.getPosition(), true);
        // A page beyond the kept neighbours is made only by setCurrentItem, disabled.
        setFragmentDataEnabled(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {


        PhotoFragment fragment = findFragmentByPosition(tab.getPosition());
        if (fragment != null) {
            fragment.reselectFrag();
        }


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails early if the host does not implement the listener, naming the missing interface.
        try {
            mCallback = (onExploreFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onExploreFragmentListener");
        }
    }

    /**
     * Forwards to the page of the selected tab, and does nothing before the tab layout has been
     * obtained.
     */
    public void retryData(){
        if(mTabLayout != null) {
            PhotoFragment fragment = findFragmentByPosition(mTabLayout.getSelectedTabPosition());
            if (fragment != null) {
                fragment.retryData();
            }
        }
    }

    /**
     * Same forwarding and guard as retryData.
     */
    public void resetScroll(){
        if(mTabLayout != null) {
            PhotoFragment fragment = findFragmentByPosition(mTabLayout.getSelectedTabPosition());
            if (fragment != null) {
                fragment.resetScroll();
            }
        }
    }

    /**
     * The host must return a non-null TabLayout; it is requested once, when the view is created.
     */
    public interface onExploreFragmentListener {
        @NonNull
        TabLayout onTabLayoutNeeded();
    }



}
