/*
 * One page of a wallpaper-option picker offering three choices, indexes 0, 1 and 2 for the
 * standart, entire and free buttons. The POSITION_ARG argument picks the layout: 0 inflates the
 * scrollable binding, any other value the fixed one, and only that binding is used afterwards. A
 * click maps the button id to its index and calls updateUI, which restyles the three buttons and
 * reports the index and page position to the host activity through OnOptionChanged. The chosen
 * index survives recreation through the saved-state bundle, and the host is notified again
 * whenever the view is created.
 */
package com.taltefen.hdwallpapers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.FragmentFixedBinding;
import com.taltefen.hdwallpapers.databinding.FragmentScrollableBinding;

public class WallpaperOptionFragment extends Fragment implements View.OnClickListener {
    /**
     * Key of the int argument choosing the page; the same value reaches the host as the second
     * onOptionChange argument.
     */
    public static final String POSITION_ARG = "object";
    /**
     * Page number read from the arguments; 0 selects the scrollable layout, anything else the
     * fixed one.
     */
    private int position;
    /**
     * Only the binding matching position is inflated; the other stays null, so every access is
     * guarded by the same position test.
     */
    private FragmentFixedBinding mFixedBinding;
    private FragmentScrollableBinding mScrollableBinding;
    private OnOptionChanged mOnOptionChanged;
    /**
     * Index of the chosen option, 0 to 2, saved and restored under the "selected" key.
     */
    private int selected;

    public WallpaperOptionFragment() {
        position = 0;
        selected = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, or getArguments returns null and this
        // throws; a missing key defaults to page 0.
        position = getArguments().getInt(POSITION_ARG, 0);
        View view;
        if (position == 0) {
            mScrollableBinding = FragmentScrollableBinding.inflate(inflater, container, false);
            view = mScrollableBinding.getRoot();
        } else {
            mFixedBinding = FragmentFixedBinding.inflate(inflater, container, false);
            view = mFixedBinding.getRoot();
        }

        // Without saved state selected keeps its field value, 0 for a new instance, so the
        // standart button starts chosen.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("selected", 0);
        }
        // Must run after the binding is inflated and selected restored, since it reads both.
        setupUI();
        return view;
    }

    /**
     * Saves only the chosen index; the page position is read again from the arguments on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected", selected);
    }

    private void setupUI() {
        if (position == 0) {
            // Listeners go on the binding matching position, the same one updateUI styles.
            mScrollableBinding.standart.setOnClickListener(this);
            mScrollableBinding.entire.setOnClickListener(this);
            mScrollableBinding.free.setOnClickListener(this);
        } else {
            mFixedBinding.standart.setOnClickListener(this);
            mFixedBinding.entire.setOnClickListener(this);
            mFixedBinding.free.setOnClickListener(this);
        }
        // Applies the current choice and notifies the host at once, so the host hears the option
        // on every view creation, not only on clicks.
        updateUI(selected);
    }

    private void updateUI(int where) {
        // Stored before styling so the value saved in onSaveInstanceState matches what the views
        // show.
        selected = where;

        // Every case follows one pattern: the chosen button is marked selected, tinted solid_white
        // at full alpha and its label gets textColorPrimary; the other two are tinted
        // textColorPrimary at alpha 0.56 with textColorSecondary labels. For example where = 1
        // leaves standart and free at 0.56 and entire at 1.0.
        if (position == 0) {
            switch (selected) {
                case 0:
                    mScrollableBinding.standart.setSelected(true);
                    mScrollableBinding.entire.setSelected(false);
                    mScrollableBinding.free.setSelected(false);
                    mScrollableBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mScrollableBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.standart.setAlpha(1.0f);
                    mScrollableBinding.entire.setAlpha(0.56f);
                    mScrollableBinding.free.setAlpha(0.56f);
                    break;
                case 1:
                    mScrollableBinding.standart.setSelected(false);
                    mScrollableBinding.entire.setSelected(true);
                    mScrollableBinding.free.setSelected(false);
                    mScrollableBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mScrollableBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.standart.setAlpha(0.56f);
                    mScrollableBinding.entire.setAlpha(1.0f);
                    mScrollableBinding.free.setAlpha(0.56f);
                    break;
                case 2:
                    mScrollableBinding.standart.setSelected(false);
                    mScrollableBinding.entire.setSelected(false);
                    mScrollableBinding.free.setSelected(true);
                    mScrollableBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mScrollableBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mScrollableBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mScrollableBinding.standart.setAlpha(0.56f);
                    mScrollableBinding.entire.setAlpha(0.56f);
                    mScrollableBinding.free.setAlpha(1.0f);
                    break;
            }
        } else {
            // Same styling rules as the scrollable branch, applied to the fixed binding's views.
            switch (selected) {
                case 0:
                    mFixedBinding.standart.setSelected(true);
                    mFixedBinding.entire.setSelected(false);
                    mFixedBinding.free.setSelected(false);
                    mFixedBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mFixedBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.standart.setAlpha(1.0f);
                    mFixedBinding.entire.setAlpha(0.56f);
                    mFixedBinding.free.setAlpha(0.56f);
                    break;
                case 1:
                    mFixedBinding.standart.setSelected(false);
                    mFixedBinding.entire.setSelected(true);
                    mFixedBinding.free.setSelected(false);
                    mFixedBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mFixedBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.standart.setAlpha(0.56f);
                    mFixedBinding.entire.setAlpha(1.0f);
                    mFixedBinding.free.setAlpha(0.56f);
                    break;
                case 2:
                    mFixedBinding.standart.setSelected(false);
                    mFixedBinding.entire.setSelected(false);
                    mFixedBinding.free.setSelected(true);
                    mFixedBinding.standart.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.entire.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.free.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.solid_white));
                    mFixedBinding.standartText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.entireText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorSecondary));
                    mFixedBinding.freeText.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                    mFixedBinding.standart.setAlpha(0.56f);
                    mFixedBinding.entire.setAlpha(0.56f);
                    mFixedBinding.free.setAlpha(1.0f);
                    break;
            }
        }

        // Runs even when where is outside 0 to 2, in which case no case matches and the views stay
        // as they were; mOnOptionChanged must already be set by onAttach.
        mOnOptionChanged.onOptionChange(selected, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnOptionChanged fails here at attach time, before
            // updateUI can use the listener.
            mOnOptionChanged = (OnOptionChanged) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOptionChanged");
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three buttons fall through without changing the choice or notifying
        // the host.
        switch (view.getId()) {
            case R.id.standart:
                updateUI(0);
                break;
            case R.id.entire:
                updateUI(1);
                break;
            case R.id.free:
                updateUI(2);
                break;
        }
    }

    public interface OnOptionChanged {
        /**
         * which is the option index 0 to 2, where the page position from POSITION_ARG.
         */
        void onOptionChange(int which, int where);
    }
}
