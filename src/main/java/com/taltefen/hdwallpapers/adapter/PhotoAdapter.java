/*
 * Backs a RecyclerView grid of wallpaper thumbnails and keeps an EmptyView in step with whether
 * the list has items. Items come in through addItem, updatePhotos, removeItem and clear, and each
 * of these calls checkEmpty after notifying the RecyclerView. Each row is bound by
 * PhotoViewHolder.bind, which asks Universal Image Loader for the thumbnail with the shared
 * DisplayImageOptions. Once the bitmap arrives, bind reveals the rating bar and, if the item has
 * no palette yet, fills the palette fields with a Palette so the bar takes colours from the
 * picture. Taps on the row or its rating bar go back to the PhotoTapListener. The like state lives
 * in PhotoItem.rated, which the holder flips and writes back into mDataset.
 */
package com.taltefen.hdwallpapers.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.RecyclerPhotoItemBinding;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.PhotoDisplayer;
import com.taltefen.hdwallpapers.view.EmptyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Receives every tap; the holder calls it for like toggles and for row taps.
     */
    final PhotoTapListener tapListener;
    private final String TAG =PhotoAdapter.class.getSimpleName();
    /**
     * Fade length in milliseconds, passed to PhotoDisplayer when each thumbnail is shown.
     */
    private final long ANIMATION_FADE_DURATION = 500;
    private final Context mContext;
    private final EmptyView mEmptyView;
    private final DisplayImageOptions options;
    /**
     * Length in milliseconds of the heart cross-fade and of each scale pass; the constructor
     * replaces it with the platform's medium animation time.
     */
    private int mMediumAnimationDuration = 300;
    /**
     * Holds the rows shown; updatePhotos may replace it with the caller's own list.
     */
    private List<PhotoItem> mDataset = Collections.emptyList();

    public PhotoAdapter(Context context, PhotoTapListener callback, boolean lowendDevice,
                        EmptyView emptyView) {
        tapListener = callback;
        mContext = context;
        mEmptyView=emptyView;
        mDataset = new ArrayList<>();
        mMediumAnimationDuration = context.getResources().getInteger(
                android.R.integer.config_mediumAnimTime);
        ColorDrawable transparentDrawable = new ColorDrawable(ContextCompat.getColor(context,
                android.R.color.transparent));
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory at
        // the cost of alpha.
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        bmoptions.inJustDecodeBounds = false;
        bmoptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // On low-end devices a sample size of 2 decodes at half width and height, so a 1080x1920
        // source becomes 540x960, a quarter of the pixels.
        if (lowendDevice) {

            bmoptions.inSampleSize = 2;
        }
        // The transparent drawable is shown while loading, on failure and for an empty URI, so the
        // cell stays blank instead of showing a placeholder. Bitmaps are cached in memory and on
        // disk, and each load waits 100 ms first.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(transparentDrawable)
                .showImageOnFail(transparentDrawable)
                .delayBeforeLoading(100)
                .showImageForEmptyUri(transparentDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new PhotoDisplayer(ANIMATION_FADE_DURATION, true, true, false))
                .decodingOptions(bmoptions)
                .build();
        // The list is empty at this point, so the empty view is shown in its loading state until
        // the first data arrives.
        checkEmpty(true);
    }

    /**
     * Appends at the end, so the inserted position is the new size minus one. For example, a list
     * of 4 gets the item at index 4.
     */
    public void addItem(PhotoItem item) {
        mDataset.add(item);
        notifyItemInserted(mDataset.size() - 1);
        checkEmpty(false);
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
        checkEmpty(false);
    }

    public void removeItem(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
        checkEmpty(false);
    }

    /**
     * The item must be in the list, matched by equals; indexOf then gives the position to remove
     * and to notify.
     */
    public void removeItem(PhotoItem photoItem) {
        int p = mDataset.indexOf(photoItem);
        mDataset.remove(p);
        notifyItemRemoved(p);
        checkEmpty(false);
    }

    /**
     * Returns null for any out-of-range position, including the -1 that getAdapterPosition gives
     * for a holder that is no longer bound.
     */
    @Nullable
    PhotoItem getPhotoItem(int pos) {
        return pos >= 0 && pos < mDataset.size() ? mDataset.get(pos) : null;
    }

    /**
     * Out-of-range positions are ignored, so stale positions from holder callbacks write nothing.
     */
    void setPhotoItem(int pos, PhotoItem item) {
        if (pos < mDataset.size() && pos >= 0) {
            mDataset.set(pos, item);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<PhotoItem> getItems() {
        return mDataset;
    }

    /**
     * Adopts the given list itself, so later addItem and removeItem calls also change the caller's
     * list.
     */
    public void updatePhotos(List<PhotoItem> myDataset) {
        mDataset = myDataset;
        notifyDataSetChanged();
        checkEmpty(false);
    }

    @Override
    @NonNull
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int nposition) {
        // executePendingBindings applies the data-binding changes at once, so the row is laid out
        // with its new content in this frame.
        PhotoItem nitem = mDataset.get(nposition);
        holder.bind(nitem);
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public boolean isEmpty() {
        return mDataset.size() <= 0;
    }

    /**
     * Cross-fades the heart between its outline and filled icons: outline to filled when like is
     * true, filled to outline otherwise. At the same time it scales the view from 1 to 1.2 and
     * back. Each scale animator repeats once in reverse, so the pulse takes two durations; with a
     * 400 ms medium time it lasts 800 ms.
     */
    void AnimateLike(@NonNull ImageView view, boolean like) {
        if (like) {
            VectorDrawableCompat[] drawableCompats = {VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_favorite_border_white_24px, mContext.getTheme()),
                    VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_favorite_white_24px, mContext.getTheme())};
            TransitionDrawable trans = new TransitionDrawable(drawableCompats);
            view.setImageDrawable(trans);
            if (trans != null) {
                trans.setCrossFadeEnabled(true);
                trans.startTransition(mMediumAnimationDuration);
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f);
            objectAnimatorX.setRepeatCount(1);
            objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f);
            objectAnimatorY.setRepeatCount(1);
            objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
            AnimatorSet set = new AnimatorSet();
            set.play(objectAnimatorX).with(objectAnimatorY);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(mMediumAnimationDuration);
            set.start();
        } else {
            VectorDrawableCompat[] drawableCompats = {VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_favorite_white_24px, mContext.getTheme()),
                    VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_favorite_border_white_24px, mContext.getTheme())};
            TransitionDrawable trans = new TransitionDrawable(drawableCompats);
            view.setImageDrawable(trans);
            if (trans != null) {
                trans.setCrossFadeEnabled(true);
                trans.startTransition(mMediumAnimationDuration);
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f);
            objectAnimatorX.setRepeatCount(1);
            objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f);
            objectAnimatorY.setRepeatCount(1);
            objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
            AnimatorSet set = new AnimatorSet();
            set.play(objectAnimatorX).with(objectAnimatorY);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(mMediumAnimationDuration);
            set.start();
        }
    }

    /**
     * Shows the empty view only when there are no items; the loading flag is passed through to the
     * empty view.
     */
    public void checkEmpty(boolean loading) {
        mEmptyView.setVisible(getItemCount() == 0, loading);
    }

    /**
     * The item must already be in the list, found by equals, and it replaces the stored entry at
     * that index before the row is redrawn.
     */
    public void updatePhoto(PhotoItem photoItem) {
        int p = mDataset.indexOf(photoItem);
        mDataset.set(p, photoItem);
        notifyItemChanged(p);
    }

    public interface PhotoTapListener {

        void itemLikeTap(String itemid, boolean like, int nposition);

        void itemTap(PhotoItem item, int nposition, View view);
    }

    /**
     * Binds one row and handles its clicks; the whole row and its rating bar share this one
     * listener and are told apart by view id.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RecyclerPhotoItemBinding mBinding;

        PhotoViewHolder(@NonNull View v) {
            super(v);
            mBinding = RecyclerPhotoItemBinding.bind(v);
            itemView.setOnClickListener(this);
            mBinding.ratingbar.setOnClickListener(this);

        }

        public RecyclerPhotoItemBinding getBinding() {
            return mBinding;
        }

        @Override
        public void onClick(@NonNull View v) {
            // The position is read at click time so it matches the row's current place even after
            // inserts or removals.
            final int adapterPosition = getAdapterPosition();
            switch (v.getId()) {
                case R.id.ratingbar:
                    PhotoItem item = getPhotoItem(adapterPosition);
                    if (item != null) {
                        // Flips the stored like state, animates the heart to match, writes the
                        // item back and reports the item id with the new state.
                        if (!item.rated) {
                            item.rated = true;
                            AnimateLike(mBinding.like, true);
                            setPhotoItem(adapterPosition, item);
                            tapListener.itemLikeTap(item.id, true, adapterPosition);
                        } else {
                            item.rated = false;
                            AnimateLike(mBinding.like, false);
                            setPhotoItem(adapterPosition, item);
                            tapListener.itemLikeTap(item.id, false, adapterPosition);
                        }
                    }

                    break;
                default:
                    // Any other clicked view is the row itself; the thumbnail view is passed
                    // along, and the item may be null if the position is stale.
                    tapListener.itemTap(getPhotoItem(adapterPosition), adapterPosition,mBinding.tb);
                    break;
            }
        }

        /**
         * Sets the heart from the item's rated flag before any async work, so a recycled row never
         * keeps the previous item's icon.
         */
        public void bind(PhotoItem nitem) {
            if (nitem.rated) {
                mBinding.like.setImageResource(R.drawable.ic_favorite_white_24px);
            } else {
                mBinding.like.setImageResource(R.drawable.ic_favorite_border_white_24px);
            }
            // The rating bar stays hidden until the thumbnail loads; the listener below shows it
            // on success and keeps it hidden on failure.
            mBinding.ratingbar.setVisibility(View.INVISIBLE);
            mBinding.ratingbar.setTag(getAdapterPosition());
            mBinding.rating.setText(nitem.getRatings());
            // The thumbnail's tag holds the rating bar, so the load callbacks, which only receive
            // the thumbnail view, can reach it via view.getTag().
            mBinding.tb.setTag(mBinding.ratingbar);
            // Colours come from the item's palette when it has one, falling back to grey_800 for
            // the background and white for the text and icon.
            mBinding.ratingbar.setBackgroundColor(nitem.getBackGroundColor(ContextCompat.getColor(mContext, R.color.grey_800)));
            mBinding.rating.setTextColor(nitem.getForeGroundColor(Color.WHITE));
            mBinding.like.setColorFilter(nitem.getForeGroundColor(Color.WHITE));
            ImageAware imageAware = new ImageViewAware(mBinding.tb, false);
            // Cancels any load still pending for this recycled ImageView, so an earlier item's
            // image cannot land in this row.
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
            ImageLoader.getInstance().displayImage(nitem.getThumbnail(mContext), imageAware, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, @NonNull View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // When the list has been emptied while the load was in flight, the
                            // rating bar is left as it is.
                            if (mDataset.size() != 0)
                                ((View) view.getTag()).setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, @NonNull View view, @NonNull Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (mDataset.size() != 0) {
                                ((View) view.getTag()).setVisibility(View.VISIBLE);
                                // A palette is computed only once per item; items that already
                                // have one keep their stored colours.
                                if (getPhotoItem(getAdapterPosition()) != null && !getPhotoItem(getAdapterPosition()).hasPallete()) {
                                    Palette.PaletteAsyncListener paletteAsyncListener = new Palette.PaletteAsyncListener() {
                                        public void onGenerated(@NonNull Palette palette) {
                                            // The position is read again in the async callback
                                            // because the holder may have been recycled or moved;
                                            // a stale -1 gives null, and nothing is written.
                                            PhotoItem item = getPhotoItem(getAdapterPosition());
                                            if (item != null) {
                                                // Each swatch falls back to white when the palette
                                                // has no colour for it.
                                                item.pallete_DarkVibrant = palette.getDarkVibrantColor(Color.WHITE);
                                                item.pallete_LightVibrant = palette.getLightVibrantColor(Color.WHITE);
                                                item.pallete_Vibrant = palette.getVibrantColor(Color.WHITE);
                                                item.pallete_DarkMuted = palette.getDarkMutedColor(Color.WHITE);
                                                item.pallete_LightMuted = palette.getLightMutedColor(Color.WHITE);
                                                item.pallete_Muted = palette.getMutedColor(Color.WHITE);
                                                setPhotoItem(getAdapterPosition(), item);
                                                mBinding.ratingbar.setBackgroundColor(item.getBackGroundColor(ContextCompat.getColor(mContext, R.color.grey_800)));
                                                mBinding.rating.setTextColor(item.getForeGroundColor(Color.WHITE));
                                                mBinding.like.setColorFilter(item.getForeGroundColor(Color.WHITE));
                                            }
                                        }
                                    };
                                    // Palette generation runs off the UI thread, and onGenerated
                                    // is called back on it, so the bindings can be updated there.
                                    Palette.from(loadedImage).generate(paletteAsyncListener);
                                }
                            }
                        }
                    }
            );
        }

    }
}
