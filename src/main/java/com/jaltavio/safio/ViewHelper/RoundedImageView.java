/*
 * Draws its drawable centre-cropped into a circle with a ring on top: onDraw sizes both from the
 * smaller view side, and getBitmap supplies the shader's bitmap, drawing a non-bitmap drawable
 * once and caching the result.
 */
package com.jaltavio.safio.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cropped to a circle inside a ring of the border colour (white by default).
 */
public class RoundedImageView extends ImageView {
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private int borderColor = Color.WHITE;
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels in pixels, e.g. 6 px at density 2; fixed at
        // construction.
        borderWidth = 3 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        float cx = w / 2f, cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        // The image fills the circle inside the ring; if the ring is as wide as the radius, only
        // the ring is drawn.
        float inner = radius - borderWidth;
        Bitmap bitmap = getBitmap(w, h);
        if (bitmap != null && inner > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the bitmap onto the inner circle.
            float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
            Matrix matrix = new Matrix();
            // Example: a 100x100 view at density 2 gives radius 50 and inner 44; a 200x100 bitmap
            // gets scale max(88/200, 88/100) = 0.88, becomes 176x88, and the translation below
            // places it at (-38, 6) so it covers the 88-wide circle.
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, imagePaint);
        }
        borderPaint.setColor(borderColor);
        // A stroke is centred on its path, so drawing at radius minus half the width keeps the
        // ring's outer edge on the view's edge.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
    }

    // The drawable's own bitmap, or the drawable drawn into one; null without a drawable.
    private Bitmap getBitmap(int viewW, int viewH) {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is reused only while the same drawable instance is set; a new drawable is
        // drawn again.
        if (drawable == cachedDrawable && cachedBitmap != null) return cachedBitmap;
        // A drawable reporting no intrinsic size is rendered at the view's size instead.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewW;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewH;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        // Restoring the saved bounds leaves the drawable as it was before this offscreen draw.
        drawable.setBounds(bounds);
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        return bitmap;
    }
}
