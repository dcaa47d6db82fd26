/*
 * Draws a triangle whose base runs along the bottom edge and whose apex sits at the horizontal
 * centre, a third of the way down, so the top third stays empty. For a 90 by 60 view the corners
 * are (0,60), (45,20) and (90,60). The fill uses the colour given to setBackgroundColor and a
 * black shadow, an optional stroke follows, and the pointing direction comes from rotating the
 * whole view. Setters only store values, which show on the next draw.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShapeView extends View {

    /**
     * UP means rotation 0, so the apex points up as drawn.
     */
    private static Direction DEFAULT_DIRECTION = Direction.UP;

    private int fillColor;

    private int strokeColor;
    private int strokeWidth;
    private boolean hasStroke;
    private int shadowSize;

    private Path fillPath;
    private Path strokePath;

    private Paint fillPaint;
    private Paint strokePaint;

    private Direction direction;

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleShapeView(Context context) {
        super(context);
        init();
    }


    private void drawFill(Canvas canvas, float width, float height) {
        fillPaint.setColor(fillColor);

        fillPath.reset();
        fillPath.moveTo(0, height);
        fillPath.lineTo(width / 2, height / 3);
        fillPath.lineTo(width, height);

        fillPath.close();

        // The shadow is offset 1 pixel right and down, with blur radius shadowSize; a size of 0
        // draws no shadow. Shadow layers need software rendering, hence the layer type.
        fillPaint.setShadowLayer(shadowSize, 1, 1, Color.BLACK);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        canvas.drawPath(fillPath, fillPaint);
    }

    private void drawStroke(Canvas canvas, float width, float height) {

        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        strokePath.reset();

        // The path runs along both slanted sides and back the same way, so the bottom edge is
        // never stroked.
        strokePath.moveTo(0, height);
        strokePath.lineTo(width / 2, height / 3);
        strokePath.lineTo(width, height);

        strokePath.lineTo(width / 2, height / 3);
        strokePath.lineTo(0, height);

        strokePath.close();

        canvas.drawPath(strokePath, strokePaint);
    }

    private void init() {
        direction = DEFAULT_DIRECTION;
        hasStroke = false;

        fillPath = new Path();
        fillPaint = new Paint();

        strokePath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Rotation turns the whole view about its pivot, the centre by default, so RIGHT at 90 degrees
     * points the apex right.
     */
    private void applyDirection(Direction direction) {
        switch (direction) {
            case UP:
                this.setRotation(0f);
                break;
            case RIGHT:
                this.setRotation(90f);
                break;
            case DOWN:
                this.setRotation(180f);
                break;
            case LEFT:
                this.setRotation(270f);
                break;
        }
    }

    /**
     * Any call turns the stroke on; nothing here turns it off.
     */
    public void setStroke(int strokeWidth, int strokeColor) {
        hasStroke = true;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        drawFill(canvas, width, height);
        if (hasStroke) {
            drawStroke(canvas, width, height);
        }

        // Runs after drawing, so a new direction shows once this draw has set the rotation.
        applyDirection(this.direction);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.fillColor = color;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public enum Direction {
        UP, DOWN, RIGHT, LEFT
    }
}
