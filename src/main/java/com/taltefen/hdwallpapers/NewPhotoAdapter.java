/*
 * RecyclerView adapter that shows photo thumbnails, each with an overlay holding a rating count
 * and a like toggle. Rows come from mDataset, and addItem, removeItem, clear and updatePhotos
 * change that list and fire the matching notify call. Binding a row loads its thumbnail through
 * the application's image loader and keeps the overlay hidden until the load succeeds. The first
 * successful load of an item runs Palette, stores its swatch colours on the PhotoItem and retints
 * the overlay. Taps go to PhotoTapListener, and mContext must be an AppCompatActivity whose
 * application is HdApplication, because onBindViewHolder casts both.
 */
package com.taltefen.hdwallpapers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewPhotoAdapter extends RecyclerView.Adapter<NewPhotoAdapter.PhotoViewHolder> {

    /**
     * Replaced by a new list in the constructor; updatePhotos swaps in the caller's list by
     * reference, so later adds and removes change that list.
     */
    private List<PhotoItem> mDataset = Collections.emptyList();
    private final Context mContext;

    private final DisplayImageOptions options;
    /**
     * Overwritten on every bind and only used inside that bind.
     */
    private ImageAware imageAware;

    /**
     * ratingbar is the overlay holding the rating text and the like icon; tb is the thumbnail.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout ratingbar;
        public final TextView rating;
        public final ImageView up;
        public final ImageView tb;

        public PhotoViewHolder(View v) {
            super(v);
            ratingbar = (FrameLayout) v.findViewById(R.id.ratingbar);
            rating = (TextView) v.findViewById(R.id.rating);
            up = (ImageView) v.findViewById(R.id.up);
            tb = (ImageView) v.findViewById(R.id.tb);
        }
    }

    private PhotoTapListener tapListener;

    /**
     * itemTap receives the thumbnail view along with the position; itemLikeTap receives the new
     * liked state.
     */
    public interface PhotoTapListener {
        public void itemTap(int position, View view);

        public void itemLikeTap(int position, boolean up);
    }

    public NewPhotoAdapter(Context context, PhotoTapListener listener, boolean lowEndDevice) {
        tapListener = listener;
        mContext = context;
        mDataset = new ArrayList<PhotoItem>();

        // Fallback drawable for loading, failure and empty URI. RGB_565 uses 2 bytes per pixel
        // instead of 4 on low-end devices. IN_SAMPLE_INT decodes downsampled by a whole-number
        // factor. Only the disk cache is used. The 240 ms fade runs for network and disk loads but
        // not for memory loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.fallback)
                .showImageOnFail(R.drawable.fallback)
                .delayBeforeLoading(0)
                .showImageForEmptyUri(R.drawable.fallback)
                .bitmapConfig(lowEndDevice ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888 )
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(240, true, true, false))
                .build();
    }

    public void addItem(PhotoItem item) {
        mDataset.add(item);
        // Appends, so the inserted position is the new size minus one; adding to 3 items notifies
        // position 3.
        notifyItemInserted(mDataset.size() - 1);
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Later items shift down by one, and notifyItemRemoved lets RecyclerView renumber and
        // animate them.
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public PhotoItem getPhotoItem(int pos) {
        // Returns null for a position at or past the end instead of throwing; a negative position
        // still throws.
        return pos<mDataset.size()?mDataset.get(pos):null;
    }

    public List<PhotoItem> getItems() {
        // Returns the live list, so changing it without a notify call leaves the views stale.
        return mDataset;
    }

    public void updatePhotos(List<PhotoItem> myDataset) {
        mDataset = myDataset;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // create a new view
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_photo_item, parent, false);
        PhotoViewHolder vh = new PhotoViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {


        // position is fixed at bind time; the like listener below reads the live position instead.
        final PhotoItem nitem = mDataset.get(position);



        if(nitem.rated)
            holder.up.setImageResource(R.drawable.ic_favorite_white_24dp);
        else
            holder.up.setImageResource(R.drawable.ic_favorite_outline_white_24dp);

        // Asks for a square thumbnail, but on a first bind the width can still be 0 before layout.
        holder.tb.setMinimumHeight(holder.tb.getWidth());
        // Stays hidden until onLoadingComplete shows it; a failed load keeps it hidden.
        holder.ratingbar.setVisibility(View.GONE);
        holder.ratingbar.setTag(position);
        holder.ratingbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is read at tap time so the toggle hits the right item even
                // after inserts or removals above it.
                final int position = holder.getAdapterPosition();
                // The flag is flipped in the dataset itself, so a later rebind draws the matching
                // icon.
                if (!mDataset.get(position).rated){
                    mDataset.get(position).rated=true;
                    AnimateLike(holder.up,true);
                    tapListener.itemLikeTap(position, true);
                }
                else{
                    mDataset.get(position).rated=false;
                    AnimateLike(holder.up,false);
                    tapListener.itemLikeTap(position, false);
                }

            }
        });
        holder.rating.setText(nitem.getRatings());

        // The loading callbacks only receive the image view, so they reach the overlay through
        // this tag.
        holder.tb.setTag(holder.ratingbar);
        holder.ratingbar.setBackgroundColor(nitem.getBackGroundColor(mContext.getResources().getColor(R.color.ratingbarbg)));

        // These colours are applied again once a palette has been generated for the item.
        holder.rating.setTextColor(nitem.getForeGroundColor(Color.WHITE));
        holder.up.setColorFilter(nitem.getForeGroundColor(Color.WHITE));

        // Cancelling first keeps a recycled holder from later showing a thumbnail started for its
        // previous position.
        imageAware = new ImageViewAware(holder.tb, false);
        ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().cancelDisplayTask(imageAware);
        ((HdApplication) ((AppCompatActivity) mContext).getApplication()).getImageLoader().displayImage(nitem.thumb,imageAware, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view , FailReason failReason ) {
                super.onLoadingFailed(imageUri, view, failReason);
                // Leaves views alone when the list is empty, for example after clear() while a
                // load was still running.
                if (mDataset.size() != 0) {
                    ((View)view.getTag()).setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (mDataset.size() != 0) {
                    ((View)view.getTag()).setVisibility(View.VISIBLE);
                    //Fill the pallete if it has not been filled before
                    if (!nitem.hasPallete())
                        Palette.generateAsync(
                                loadedImage, 7,
                                new Palette.PaletteAsyncListener() {
                                    public
                                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                    void onGenerated(Palette palette) {

                                        // A swatch is null when the image has no colours of that
                                        // kind; only the swatches found overwrite the item's
                                        // fields, and the rest keep their old values.
                                        PhotoItem item = nitem;
                                        if(palette.getDarkVibrantSwatch()!=null)
                                            item.pallete_DarkVibrant=palette.getDarkVibrantSwatch().getRgb();
                                        if(palette.getLightVibrantSwatch()!=null)
                                            item.pallete_LightVibrant=palette.getLightVibrantSwatch().getRgb();
                                        if(palette.getVibrantSwatch()!=null)
                                             item.pallete_Vibrant=palette.getVibrantSwatch().getRgb();
                                        if(palette.getDarkMutedSwatch()!=null)
                                             item.pallete_DarkMuted=palette.getDarkMutedSwatch().getRgb();
                                        if(palette.getLightMutedSwatch()!=null)
                                             item.pallete_LightMuted=palette.getLightMutedSwatch().getRgb();
                                        if(palette.getMutedSwatch()!=null)
                                             item.pallete_Muted=palette.getMutedSwatch().getRgb();

                                        // The palette arrives asynchronously; if the holder has
                                        // since been bound to another row, the colours stay stored
                                        // on the item, but this row is not recoloured.
                                        if (holder.getAdapterPosition() != position) return;
                                        mDataset.set(position, item);

                                        holder.ratingbar.setBackgroundColor(item.getBackGroundColor(mContext.getResources().getColor(R.color.ratingbarbg)));
                                        holder.rating.setTextColor(item.getForeGroundColor(Color.WHITE));
                                        holder.up.setColorFilter(item.getForeGroundColor(Color.WHITE));
                                    }

                                }
                        );
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position together with the thumbnail view.
                tapListener.itemTap(position, holder.tb);
            }
        });
    }
    public String getItemBackendId(int pos) {
        // Unlike getPhotoItem, this throws for a position outside the list.
        return mDataset.get(pos).id;
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    public boolean isEmpty() {
        return mDataset.size() <= 0;
    }

    /**
     * Loads a fresh TransitionDrawable on every call and cross-fades it over 300 ms; with
     * cross-fade enabled, the first layer fades out as the second fades in. The casts require both
     * resources to be transition drawables.
     */
    private void AnimateLike(ImageView view, boolean like){
        if (like) {

            TransitionDrawable trans = (TransitionDrawable) mContext.getResources().getDrawable(R.drawable.like_transition_drawable);
            view.setImageDrawable(trans);
            trans.setCrossFadeEnabled(true);
            trans.startTransition(300);
        }
        else {
            TransitionDrawable trans = (TransitionDrawable) mContext.getResources().getDrawable(R.drawable.dislike_transition_drawable);
            view.setImageDrawable(trans);
            trans.setCrossFadeEnabled(true);
            trans.startTransition(300);
        }
    }

}
