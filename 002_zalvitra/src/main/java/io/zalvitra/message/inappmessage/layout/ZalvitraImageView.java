/*
 * Clips each draw to a rounded rectangle the size of the view whenever the radius is positive;
 * setCornersRadiusPx stores the radius and invalidates, so the next onDraw uses it.
 */
package io.zalvitra.message.inappmessage.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its drawing to a rounded rectangle once a corner radius is set.
 */
public class ZalvitraImageView extends ImageView {
    public float cornersRadiusPx = 0f;
    /**
     * The path and rect are reused and reset on each draw instead of being allocated in onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public ZalvitraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornersRadiusPx(float radiusPx) {
        this.cornersRadiusPx = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The default 0, or a negative value, skips clipping.
        if (cornersRadiusPx > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornersRadiusPx, cornersRadiusPx, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
