/*
 * Clips drawing to a rounded rectangle the size of the view, then lets ImageView draw inside it;
 * the Path and RectF fields are reused on every draw rather than allocated in onDraw.
 */
package com.my.freight.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with rounded corners (4 dp).
 */
public class NiceImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 4 dp in pixels: at density 3 the corners get a 12 px radius; worked out on each draw
        // from the current display metrics.
        float radius = 4 * getResources().getDisplayMetrics().density;
        // The bounds span the whole view, padding included, so the corners are rounded at the
        // view's own edges.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
