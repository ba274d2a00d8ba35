/*
 * Draws the image clipped to a rounded rectangle the size of the view. onDraw reads cornerRadius
 * on every draw, so subclasses such as CircleImageView change the shape only by overriding it.
 */
package com.zalrabex.bizhi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with round corners.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float cornerRadius() {
        // 8 dp converted to pixels, e.g. 16 px at density 2.
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cornerRadius();
        // The one Path is reused, so reset drops the last draw's shape before the current size is
        // added.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip to this view's own drawing; without restore it would
        // still apply to whatever draws on the canvas afterwards.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
