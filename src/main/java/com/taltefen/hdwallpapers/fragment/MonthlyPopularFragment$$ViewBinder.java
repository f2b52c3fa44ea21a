/*
 * Looks up five views of a MonthlyPopularFragment layout by resource id and assigns them to the
 * fragment's fields, then clears them again. bind must run before the fragment uses those fields,
 * and unbind drops the references so the fragment stops holding the views.
 */
package com.taltefen.hdwallpapers.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;

public class MonthlyPopularFragment$$ViewBinder<T extends com.taltefen.hdwallpapers.fragment.MonthlyPopularFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and castView converts the found
    // view to the field's type; the quoted text names the field in that failure message.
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
    target.mRecyclerView = null;
    target.emptyImageView = null;
    target.emptyViewHolder = null;
    target.emptyTextView = null;
    target.additionalloading = null;
  }
}
