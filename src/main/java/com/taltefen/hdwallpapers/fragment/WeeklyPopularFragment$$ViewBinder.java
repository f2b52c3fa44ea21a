/*
 * Wires the five view fields of a WeeklyPopularFragment to views in its inflated layout, and
 * clears them again. bind looks up each id with findRequiredView, then castView converts the
 * result to the field's type. The quoted field name is used in the error the finder reports when
 * the view is missing or has the wrong type. unbind nulls the same five fields, so the fragment
 * stops referring to views once its view is gone.
 */
package com.taltefen.hdwallpapers.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.HdWallpRecyclerView;

public class WeeklyPopularFragment$$ViewBinder<T extends WeeklyPopularFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field follows the same two steps: find by id, then cast. A new field needs both
        // steps here and a matching null in unbind.
        view = (View)finder.findRequiredView(source, R.id.hd_recycler_view, "field \'mRecyclerView\'");
        target.mRecyclerView = (HdWallpRecyclerView)finder.castView(view, R.id.hd_recycler_view, "field \'mRecyclerView\'");
        view = (View)finder.findRequiredView(source, R.id.empty_view_image, "field \'emptyImageView\'");
        target.emptyImageView = (ImageView)finder.castView(view, R.id.empty_view_image, "field \'emptyImageView\'");
        view = (View)finder.findRequiredView(source, R.id.empty_view, "field \'emptyViewHolder\'");
        target.emptyViewHolder = (LinearLayout)finder.castView(view, R.id.empty_view, "field \'emptyViewHolder\'");
        view = (View)finder.findRequiredView(source, R.id.empty_view_text, "field \'emptyTextView\'");
        target.emptyTextView = (TextView)finder.castView(view, R.id.empty_view_text, "field \'emptyTextView\'");
        view = (View)finder.findRequiredView(source, R.id.additionalloading, "field \'additionalloading\'");
        target.additionalloading = (TextView)finder.castView(view, R.id.additionalloading, "field \'additionalloading\'");
    }

    @Override
    public void unbind(T target) {
        // Must cover every field assigned in bind; a field left out would keep pointing at the
        // destroyed view after ButterKnife.unbind.
        target.mRecyclerView = null;
        target.emptyImageView = null;
        target.emptyViewHolder = null;
        target.emptyTextView = null;
        target.additionalloading = null;
    }
}
