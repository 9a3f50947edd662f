/*
 * Describes an image target with no view behind it: width, height and scale type are the ones
 * passed in, there is no wrapped view, it never reports being collected, and setting a drawable or
 * bitmap only returns true without showing anything.
 */
package app.image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Image aware without a view; its size and scale type are the given ones and its id comes from the uri.
 */
public class ImageAwareBase implements ImageAware {

	protected final String uri;
	protected final ImageSize imageSize;
	protected final ViewScaleType scaleType;

	/**
	 * Rejects a null size or scale type, while uri may be null or empty.
	 */
	public ImageAwareBase(String uri, ImageSize imageSize, ViewScaleType scaleType) {
		if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

		this.uri = uri;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		return true;
	}

	@Override
	public int getWidth() {
			return imageSize.getWidth();
	}

	@Override
	public int getHeight() {
			return imageSize.getHeight();
	}

	@Override
	public ViewScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public View getWrappedView() {
		return null;
	}

	@Override
	public boolean isCollected() {
			return false;
	}

	@Override
	public int getId() {
		// A null or empty uri falls back to the identity hash, so such instances get distinct ids,
		// while instances with the same non-empty uri share one id.
		return TextUtils.isEmpty(uri) ? super.hashCode() : uri.hashCode();
	}
}
