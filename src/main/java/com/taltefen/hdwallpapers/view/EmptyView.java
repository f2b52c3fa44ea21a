/*
 * Switches a placeholder panel between a loading state, a failure state and hidden. The caller
 * passes in the panel root and its image and text views. setVisible picks the drawable and string
 * for the chosen state, and setResources can replace all four resource IDs before that.
 */
package com.taltefen.hdwallpapers.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

public class EmptyView {

    /**
     * Default drawable and string IDs for the two states; setResources replaces all four together.
     */
    private int loadingResource = R.drawable.ic_loading_wallp_white_120dp;
    private int failResource = R.drawable.ic_cloud_off_white_120dp;

    private int loadingStringResource = R.string.loading_wallpapers;
    private int failStringResource = R.string.loading_error;

    private ConstraintLayout mRoot;
    private ImageView mImageView;
    private TextView mTextView;

    public EmptyView(Context context, ConstraintLayout root, ImageView imageView, TextView textView) {
        mRoot = root;
        mImageView = imageView;
        mTextView = textView;
    }

    public EmptyView(Context context, ConstraintLayout root, ImageView imageView, TextView textView, final int paddingTop, final int navBarHeight) {
        mRoot = root;
        mImageView = imageView;
        mTextView = textView;
        // Negative navigation bar heights are clamped to zero, and this value becomes the root's
        // only padding: the bottom one, with the top always set to zero.
        final int nav = (navBarHeight < 0) ? 0 : navBarHeight;
        if(paddingTop <= 0){
            mRoot.setPadding(0, 0, 0, nav);
        }else{
            mRoot.setPadding(0, 0, 0, nav);
        }

    }

    public void setVisible(boolean visible, boolean isLoading){
        if(visible){
            // Text and image change only when showing, so hiding leaves the last state's content
            // in place.
            mTextView.setText((isLoading) ? loadingStringResource:failStringResource);
            mImageView.setImageResource((isLoading) ? loadingResource:failResource);
        }
        mRoot.setVisibility((visible) ? View.VISIBLE:View.GONE);

    }

    public void setResources(int loadingResource, int failResource, int loadingStringResource, int failStringResource){
        this.loadingResource = loadingResource;
        this.failResource = failResource;
        this.loadingStringResource = loadingStringResource;
        this.failStringResource = failStringResource;
    }
}
