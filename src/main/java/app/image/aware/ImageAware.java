package app.image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Represents image aware view and provides additional information about view to process image correctly
 */
public interface ImageAware {
	/** Returns width of view */
	int getWidth();

	/** Returns height of view */
	int getHeight();

	/**
	 * Returns the scale type that the image should be fitted to this view's size with.
	 */
	ViewScaleType getScaleType();

	/**
	 * Returns the view being wrapped; implementations without a view, such as ImageAwareBase,
	 * return null.
	 */
	View getWrappedView();

	/** Returns whether view is collected */
	boolean isCollected();

	/** Returns id of view. */
	int getId();

	/**
	 * Sets drawable as image for view.
	 *
	 * @return <b>true</b> - if drawable was set; <b>false</b> - otherwise
	 */
	boolean setImageDrawable(Drawable drawable);

	/**
	 * Sets bitmap as image for view.
	 *
	 * @return <b>true</b> - if bitmap was set; <b>false</b> - otherwise
	 */
	boolean setImageBitmap(Bitmap bitmap);
}
