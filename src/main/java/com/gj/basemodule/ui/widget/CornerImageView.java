/*
 * Draws the image clipped to a rounded rectangle the size of the view and, when borderColor is
 * non-zero, strokes the same outline over it. Changing the radius or colour only stores the value
 * and calls invalidate(), so onDraw rebuilds the outline from the current size on every pass.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView with rounded corners (radius in px, 8dp by default). */
public class CornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The colour of the border drawn around the image; 0: none. */
    private int borderColor;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 this gives 16px; setRadius replaces it with a raw px value.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radiusPx) {
        radius = radiusPx;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around the image alone, so the border drawn afterwards is
        // not cut by it.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderColor != 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            // The 2dp stroke (4px at density 2.0) is centred on the outline, so half its width
            // falls outside the view's rectangle.
            borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}
