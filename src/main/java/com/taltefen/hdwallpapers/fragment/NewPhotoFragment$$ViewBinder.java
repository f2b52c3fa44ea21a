/*
 * Binds this fragment's five views after its layout is inflated and releases them again. Each view
 * is looked up by id in the source and cast to the type of its field, and the quoted field name is
 * the label the finder uses if it cannot supply that view.
 */
package com.taltefen.hdwallpapers.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.HdWallpRecyclerView;

public class NewPhotoFragment$$ViewBinder<T extends NewPhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without one of these ids fails here rather than leaving
   * a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  /**
   * Nulls every bound field so the fragment keeps no views after its view hierarchy is torn down;
   * onDestroyView reaches this through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.emptyImageView = null;
    target.emptyViewHolder = null;
    target.emptyTextView = null;
    target.additionalloading = null;
  }
}
