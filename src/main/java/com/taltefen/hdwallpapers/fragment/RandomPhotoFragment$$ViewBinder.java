/*
 * Looks up the four views that RandomPhotoFragment needs by id inside the inflated layout and
 * stores them in its package-visible fields, and nulls those fields again in unbind.
 * ButterKnife.bind drives bind with the layout as source, and ButterKnife.unbind drives unbind;
 * the fragment calls these in onCreateView and onDestroyView.
 */
package com.taltefen.hdwallpapers.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.HdWallpRecyclerView;

public class RandomPhotoFragment$$ViewBinder<T extends RandomPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent, so each of these ids
    // must exist in the layout given as source.
    view = finder.findRequiredView(source, R.id.hd_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.hd_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view_image, "field 'emptyImageView'");
    target.emptyImageView = finder.castView(view, R.id.empty_view_image, "field 'emptyImageView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyViewHolder'");
    target.emptyViewHolder = finder.castView(view, R.id.empty_view, "field 'emptyViewHolder'");
    view = finder.findRequiredView(source, R.id.empty_view_text, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_view_text, "field 'emptyTextView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.emptyImageView = null;
    target.emptyViewHolder = null;
    target.emptyTextView = null;
  }
}
