/*
 * Assigns FavouritesActivity's ten view fields from the layout and clears them again. bind looks
 * up each id in source through the finder, which treats every view as required, and casts the
 * result to the field's type. unbind sets the same fields back to null.
 */
package com.taltefen.hdwallpapers.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;

public class FavouritesActivity$$ViewBinder<T extends FavouritesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id names the target field, so a missing or wrongly
   * typed view can be reported against that field. The finder decides how source is searched, such
   * as an activity or a view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view_image, "field 'emptyImageView'");
    target.emptyImageView = finder.castView(view, R.id.empty_view_image, "field 'emptyImageView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyViewHolder'");
    target.emptyViewHolder = finder.castView(view, R.id.empty_view, "field 'emptyViewHolder'");
    view = finder.findRequiredView(source, R.id.empty_view_text, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_view_text, "field 'emptyTextView'");
    view = finder.findRequiredView(source, R.id.additionalloading, "field 'additionalloading'");
    target.additionalloading = finder.castView(view, R.id.additionalloading, "field 'additionalloading'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.coordinator, "field 'mCoordinatorLayout'");
    target.mCoordinatorLayout = finder.castView(view, R.id.coordinator, "field 'mCoordinatorLayout'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  /**
   * Nulls exactly the fields that bind assigned. Any use of them after this call, such as the
   * scroll listener or the fetch callbacks touching views, would find null.
   */
  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.mRecyclerView = null;
    target.emptyImageView = null;
    target.emptyViewHolder = null;
    target.emptyTextView = null;
    target.additionalloading = null;
    target.mAppBarLayout = null;
    target.mCoordinatorLayout = null;
    target.content = null;
    target.adView = null;
  }
}
