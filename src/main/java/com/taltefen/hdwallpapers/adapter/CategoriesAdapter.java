/*
 * Shows a list of CategoryItem rows in a RecyclerView, each with a thumbnail loaded through
 * Universal Image Loader and a title chosen by the device language. Every change to the list also
 * updates the EmptyView. Once a thumbnail loads, a Palette is built from it asynchronously to
 * recolor the row's bottom bar and title. Taps on a row or on its bar go to the
 * CategoryTapListener.
 */
package com.taltefen.hdwallpapers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.RecyclerPhotoItemBinding;
import com.taltefen.hdwallpapers.model.CategoryItem;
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
import java.util.Locale;

public class  CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {
	private final Context mContext;
	private final DisplayImageOptions options;
	private final EmptyView mEmptyView;
	/**
	 * Fade length handed to PhotoDisplayer for each thumbnail.
	 */
	private final long ANIMATION_FADE_DURATION = 450;
	final CategoryTapListener tapListener;//Tap listener interface
	private List<CategoryItem> mDataset = Collections.emptyList();
	/**
	 * Read once when the adapter is built; a value of ru makes bind show titleRu instead of title.
	 */
	private String locale = Locale.getDefault().getLanguage();
	
	public CategoriesAdapter(Context context, CategoryTapListener listener,boolean lowEndDevice, EmptyView emptyView) {
		
		tapListener = listener;
		mContext = context;
		mEmptyView = emptyView;
		//Define local dataset
		mDataset = new ArrayList<>();
		//Transparent color
		ColorDrawable transparentDrawable = new ColorDrawable(ContextCompat.getColor(context,android.R.color.transparent));
		//Half quality bitmaps on low-end devices
		BitmapFactory.Options bmoptions = new BitmapFactory.Options();
		bmoptions.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
		bmoptions.inPreferredConfig  = Bitmap.Config.RGB_565;
		// A sample size of 2 halves each dimension, so a 400x300 thumbnail decodes as 200x150, a
		// quarter of the pixels.
		if(lowEndDevice) bmoptions.inSampleSize = 2;
		//options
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
		// The list is empty at this point, so the empty view is shown with the loading flag set.
		checkEmpty(true);
	}
	public interface  CategoryTapListener {
		void itemTap(CategoryItem item, int pos, View tb);
	}
	public void addItem(CategoryItem item) {
		mDataset.add(item);
		// Only the new last row is announced, so existing rows are not rebound.
		notifyItemInserted(mDataset.size() - 1);
		checkEmpty(false);
	}
	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
		checkEmpty(false);
	}
	@Nullable
	private CategoryItem getItem(int pos) {
		// Out-of-range positions, including RecyclerView.NO_POSITION (-1), return null instead of
		// throwing.
		if(pos >= 0 && pos < mDataset.size()) return mDataset.get(pos);
		return null;
	}
	@SuppressWarnings("SameParameterValue")
	private void setItem(int pos,CategoryItem item){
		if(pos < mDataset.size() && pos >=0){
			mDataset.set(pos,item);
		}
	}
	public List<CategoryItem> getItems() {
		// Returns the backing list itself, so changes made through it raise no adapter
		// notifications.
		return mDataset;
	}
	public void updateCategories(List<CategoryItem> myDataset) {
		// The given list becomes the backing list, so addItem and clear later modify the caller's
		// list, which must then be mutable.
		mDataset = myDataset;
		notifyDataSetChanged();
		checkEmpty(false);
	}
	@Nullable
	CategoryItem getCategoryItem(int pos) {
		if(pos >= 0 && pos < mDataset.size()) return mDataset.get(pos);
		return null;
	}
	@Override
	@NonNull
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.recycler_photo_item, parent, false);
		return new CategoryViewHolder(view);
	}
	@Override
	@SuppressWarnings("all")
	public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
		CategoryItem nitem = mDataset.get(position);
		holder.bind(nitem);
		// Applies the binding changes right away instead of on the next frame, so the row is
		// complete before RecyclerView lays it out.
		holder.getBinding().executePendingBindings();
	}
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	public boolean isEmpty() {
		return mDataset.size() <= 0;
	}
	@SuppressWarnings("SameParameterValue")
	public void checkEmpty(boolean loading) {
		// Visible only when there are no rows; the loading flag is passed through unchanged.
		mEmptyView.setVisible(this.getItemCount() == 0, loading);
	}
	class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private final RecyclerPhotoItemBinding mBinding;
		CategoryViewHolder(@NonNull View v) {
			super(v);
			mBinding = RecyclerPhotoItemBinding.bind(v);
			itemView.setOnClickListener(this);
			// The row and its bottom bar both route to onClick, so either reports the same tap.
			mBinding.ratingbar.setOnClickListener(this);
		}
		public RecyclerPhotoItemBinding getBinding() {
			return mBinding;
		}
		public void bind(CategoryItem nitem) {
			mBinding.like.setVisibility(View.GONE);
			// INVISIBLE keeps the bar's layout space while it stays hidden until the thumbnail
			// load either succeeds or fails.
			mBinding.ratingbar.setVisibility(View.INVISIBLE);
			mBinding.ratingbar.setTag(getAdapterPosition());
			// The language check picks titleRu only for ru.
			if(locale.equalsIgnoreCase("ru")) {mBinding.rating.setText(nitem.titleRu); }else mBinding.rating.setText(nitem.title);
			// The image view's tag holds the bar so the load listener can reach it through
			// view.getTag() and reveal it.
			mBinding.tb.setTag(mBinding.ratingbar);
			// Reset to the default colors because a recycled holder may still carry palette colors
			// from an earlier item.
			mBinding.ratingbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_800));					//Bottom bar
			mBinding.rating.setTextColor(Color.WHITE);
			ImageAware imageAware = new ImageViewAware(mBinding.tb, false);
			// Cancels any load still pending on this recycled view before the new one starts, so
			// an earlier item's image cannot land here.
			ImageLoader.getInstance().cancelDisplayTask(imageAware);
			//Load thumbnail
			ImageLoader.getInstance().displayImage(nitem.getThumbnail(mContext), imageAware, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, @NonNull View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// The bar is shown even on failure so the title stays visible, but not when
					// the list has been emptied in the meantime.
					if (mDataset.size() != 0) ((View) view.getTag()).setVisibility(View.VISIBLE);
				}
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingComplete(String imageUri, @NonNull View view, @NonNull Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (mDataset.size() != 0) {
						((View) view.getTag()).setVisibility(View.VISIBLE);
						//Async palette generation
						if (getCategoryItem(getAdapterPosition()) != null) {
							Palette.PaletteAsyncListener paletteAsyncListener = new Palette.PaletteAsyncListener() {
								public void onGenerated(@NonNull Palette palette) {
									//Generated colors
									if(palette.getDarkVibrantColor(-1) != -1) {
										mBinding.ratingbar.setBackgroundColor(palette.getDarkVibrantColor(-1));
									}
									else {
										if(palette.getDarkMutedColor(-1) != -1){
											mBinding.ratingbar.setBackgroundColor(palette.getDarkMutedColor(-1));
										}
										else {
											if(palette.getVibrantColor(-1) != -1){
												mBinding.ratingbar.setBackgroundColor(palette.getVibrantColor(-1));
											}
											else{
												mBinding.ratingbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_800));
											}
										}
									}
									// The title tries light vibrant, then light muted, then muted,
									// and finally white.
									if(palette.getLightVibrantColor(-1) != -1) {
										mBinding.rating.setTextColor(palette.getLightVibrantColor(-1));
									}
									else {
										if(palette.getLightMutedColor(-1) != -1){
											mBinding.rating.setTextColor(palette.getLightMutedColor(-1));
										}
										else {
											if(palette.getMutedColor(-1) != -1){
												mBinding.rating.setTextColor(palette.getMutedColor(-1));
											}
											else{
												mBinding.rating.setTextColor(Color.WHITE);
											}
										}
									}
								}
							};
							// Generation runs asynchronously, and the listener applies the colors
							// when it finishes.
							Palette.from(loadedImage).generate(paletteAsyncListener);
						}
					}
				}
			});
		}
		@Override
		public void onClick(@NonNull View v) {
			// When the position is NO_POSITION, getItem returns null, so the listener can receive
			// a null item with position -1.
			tapListener.itemTap(getItem(getAdapterPosition()),getAdapterPosition(), mBinding.tb);
		}
	}
}
