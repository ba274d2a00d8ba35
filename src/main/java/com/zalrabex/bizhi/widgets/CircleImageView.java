/*
 * Clips the image to a circle: RoundImageView's round-rect clip gets a radius of half the shorter
 * side, e.g. 25 for a 50x80 view.
 */
package com.zalrabex.bizhi.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView drawn as a circle.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
