// Part of the HintCase replacement: the highlighted area around a hint's target, in the overlay's
// coordinates.
package com.joanfuentes.hintcase;

import android.graphics.RectF;

public class Shape {
    final RectF bounds = new RectF();

    public float getCenterX() {
        return bounds.centerX();
    }

    public float getCenterY() {
        return bounds.centerY();
    }
}
