package com.taltefen.hdwallpapers.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.view.SquaredImageView;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays bitmap in {@link ImageView} with "fade-in" animation
 *
 */
public class PhotoDisplayer implements BitmapDisplayer {

	private final long durationMillis;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

	/**
	 * @param durationMillis  The length of the animation in
     *                        milliseconds. Must be a positive value.
	 * @param animateFromNetwork whether animation should be played if image is
     *                           loaded from network
	 * @param animateFromDisc    whether animation should be played if image is
     *                           loaded from disk cache
	 * @param animateFromMemory  whether animation should be played if image is
     *                           loaded from memory cache
	 */
	public PhotoDisplayer(long durationMillis, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

        // Carrega o bitmap para o ImageView
        imageAware.setImageBitmap(bitmap);

		// Anima apenas se a animação estiver habilitada para a origem do bitmap
		if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
				|| (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
				|| (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			animate(imageAware.getWrappedView(), durationMillis);
		} else {
            cancelAnimate(imageAware.getWrappedView());
        }

	}


    /**
	 * Animates {@link ImageView} with "fade-in" effect
	 *
	 * @param imageView       {@link ImageView} which display image in
     *
	 * @param durationMillis  The length of the animation in
     *                        milliseconds. Must be a positive value.
     *
	 */
	private static void animate(final View imageView, final long durationMillis) {

        if (imageView != null && !((SquaredImageView)imageView).isDrawable()) {

            // Cancela a animação, caso exista
            ObjectAnimator objectAnimator = (ObjectAnimator) imageView.getTag(R.id.tag_animator);
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }

            //Inicializa a animação com o valor de saturação 0
            final AlphaSatColorMatrixEvaluator evaluator = new AlphaSatColorMatrixEvaluator();
            final AlphaSatColorMatrixEvaluator.AnimateColorMatrixColorFilter filter = new AlphaSatColorMatrixEvaluator.AnimateColorMatrixColorFilter(evaluator.getColorMatrix());

            ((SquaredImageView) imageView).setColorFilter(filter.getColorFilter());
            ((FrameLayout) imageView.getTag()).setAlpha(evaluator.getColorMatrix().getArray()[18]);

            // Inicia a animação da saturção e alpha
            objectAnimator = ObjectAnimator.ofObject(filter,
                    "colorMatrix",
                    evaluator,
                    evaluator.getColorMatrix());

            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((SquaredImageView) imageView).setColorFilter(filter.getColorFilter());
                    ((FrameLayout) imageView.getTag()).setAlpha(evaluator.getColorMatrix().getArray()[18]);
                }
            });
            objectAnimator.setDuration(durationMillis);
            objectAnimator.start();

            // Salva a instância do objectAnimator como tag na imagem
            imageView.setTag(R.id.tag_animator, objectAnimator);

        }
    }

    private void cancelAnimate(View imageView) {
        if (imageView == null) {
            return;
        }
        ObjectAnimator objectAnimator = (ObjectAnimator) imageView.getTag(R.id.tag_animator);
        if (objectAnimator != null) {
            objectAnimator.end();
        }
    }


}
