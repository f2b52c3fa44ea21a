/*
 * Connects BestPhotoFragment's view fields to views in an inflated layout and later releases them.
 * bind looks up each view by id, casts it to the field's type and assigns it; a required view that
 * is absent makes the lookup fail and names the field in the message. unbind sets the same five
 * fields back to null, so the fragment stops holding views after its view is gone.
 */
package com.taltefen.hdwallpapers.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.HdWallpRecyclerView;

public class BestPhotoFragment$$ViewBinder<T extends BestPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source is the inflated root view handed to ButterKnife.bind in onCreateView.
    view = finder.findRequiredView(source, R.id.hd_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.hd_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view_image, "field 'emptyImageView'");
    target.emptyImageView = finder.castView(view, R.id.empty_view_image, "field 'emptyImageView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyViewHolder'");
    target.emptyViewHolder = finder.castView(view, R.id.empty_view, "field 'emptyViewHolder'");
    view = finder.findRequiredView(source, R.id.empty_view_text, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_view_text, "field 'emptyTextView'");
    view = finder.findRequiredView(source, R.id.additionalloading, "field 'additionalloading'");
    target.additionalloading = finder.castView(view, R.id.additionalloading, "field 'additionalloading'");
  }

  @Override public void unbind(T target) {
    // Runs from ButterKnife.unbind in onDestroyView, so these fields are null between view
    // destructions and the next onCreateView.
    target.mRecyclerView = null;
    target.emptyImageView = null;
    target.emptyViewHolder = null;
    target.emptyTextView = null;
    target.additionalloading = null;
  }
}
