/*
 * Draws its image clipped to the full view bounds with rounded corners of radius 18 pixels. The
 * clip is set on the canvas before the superclass draws, so everything ImageView paints stays
 * inside the corners.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedEdgeImageView extends ImageView {


    public RoundedEdgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedEdgeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so size changes need no extra handling.
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        float radius = 18.0f;
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }
}
