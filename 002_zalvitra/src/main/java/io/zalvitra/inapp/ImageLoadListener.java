/*
 * A Glide listener that feeds failed image loads back into BaseInAppView's retry schedule. It is
 * made by BaseInAppView.loadImage with a count already raised by one, and on failure it passes
 * that count to scheduleImageLoad, which stops once the count reaches 3.
 */
package io.zalvitra.inapp;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {

	public final ImageView target;
	public final String url;
	public final int retryCount;
	public final BaseInAppView owner;

	public ImageLoadListener(BaseInAppView owner, ImageView target, String url, int retryCount) {
		this.owner = owner;
		this.target = target;
		this.url = url;
		this.retryCount = retryCount;
	}

	@Override
	public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		// The view itself is the ImageView field, not Glide's Target parameter, so the retry goes
		// to the same widget.
		owner.scheduleImageLoad(this.target, url, retryCount);
		// Returning false lets Glide go on with its usual failure handling after the retry has
		// been scheduled.
		return false;
	}

	@Override
	public final boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
		// False lets Glide place the drawable into the target as usual.
		return false;
	}
}
