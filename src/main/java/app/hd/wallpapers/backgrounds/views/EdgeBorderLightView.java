/*
 * Shows an animated light border by handing its settings to an EdgeRenderer, and some string
 * settings to a BitmapConverter built around the same renderer. onLayout gives the renderer the
 * view size. onDraw asks the renderer to draw and then schedules the next frame 30 ms later, so
 * the view keeps redrawing about 33 times a second while it is drawn. Images come from
 * ResourceBitmapTask, whose listener passes each bitmap to the renderer with its path. Most public
 * methods are other names that forward to a few setters.
 */
package app.hd.wallpapers.backgrounds.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.hd.wallpapers.backgrounds.edge.EdgeRenderer;
import app.hd.wallpapers.backgrounds.listener.BitmapConverter;
import app.hd.wallpapers.backgrounds.task.ResourceBitmapTask;

public class EdgeBorderLightView extends View {

    /**
     * Public, so callers can reach the renderer directly; onDraw and onLayout check it for null
     * because it can be replaced from outside.
     */
    public EdgeRenderer renderer;
    private BitmapConverter controller;

    public EdgeBorderLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdgeBorderLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        renderer = new EdgeRenderer(getContext());
        // The converter gets the display size, not the view size, which onLayout gives the
        // renderer only later.
        controller = new BitmapConverter(renderer, getContext(), getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);

    }
    public void setCorners(int top, int bottom) {
        renderer.setCorners(top, bottom);
    }

    public void setLightImage(String imagePath) {
        controller.setLightImage(imagePath);
    }

    public void setColors(int[] colors) {
        renderer.setColors(colors);
    }


    /**
     * corner is used as both the top and the bottom corner radius. These settings apply at once,
     * while the bitmap reaches the renderer later, once the task has loaded it.
     */
    public void applyEffect(int  speed, int size, int corner, int[] colors, String imagePath){

        renderer.setColors(colors);
        renderer.setSpeed(speed);
        renderer.setCorners(corner, corner);
        renderer.setBorderSize(size);

        // The listener keeps imagePath, so the renderer gets each bitmap together with the path it
        // came from; setBackgroundImage starts the same kind of task.
        ResourceBitmapTask bitmapTask = new ResourceBitmapTask(getContext(), imagePath, new ResourceBitmapTask.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                renderer.setBitmap(imagePath, bitmap);

            }
        });
        bitmapTask.execute();
    }


    public void setEffectType(String effectType) {
        controller.setEffectType(effectType);
    }

    public void setAnimationType(String animationType) {
        controller.setAnimationType(animationType);
    }

    public void setBlendMode(String blendMode) {
        controller.setBlendMode(blendMode);
    }

    /**
     * Fill, foreground and highlight colours all pass to the same controller.setColor call.
     */
    public void setFillColor(String fillColor) {
        controller.setColor(fillColor);
    }

    public void setForegroundColor(String foregroundColor) {
        controller.setColor(foregroundColor);
    }

    public void setHighlightColor(String highlightColor) {
        controller.setColor(highlightColor);
    }

    public void setShape(String shape) {
        controller.setShape(shape);
    }


    public void setSpeed(int speed) {
        renderer.setSpeed(speed);
    }

    public void setBorderSize(int size) {
        renderer.setBorderSize(size);
    }

    public void setAnimating(boolean animating) {
        renderer.setAnimating(animating);
    }


    /**
     * The six values go to renderer.setNotch in the same order; changeNotch and setNotch below
     * both end here.
     */
    public void configureAnimation(boolean on, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        renderer.setNotch(on, top, bottom, height, radiusTop, radiusBottom);
    }

    /**
     * Forwards to renderer.setHole; changeHole and setHole both end here.
     */
    public void configureLight(String shape, int x, int y, int radiusX, int radiusY, int corner) {
        renderer.setHole(shape, x, y, radiusX, radiusY, corner);
    }

    /**
     * Forwards to renderer.setInfility; changeInfility and setInfility both end here.
     */
    public void configureGlow(String shape, int width, int height, int radiusTop, int radiusBottom) {
        renderer.setInfility(shape, width, height, radiusTop, radiusBottom);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
            // Each frame schedules the next one, so the loop runs for as long as the view keeps
            // being drawn; a null renderer ends it.
            this.postInvalidateDelayed(30);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (renderer != null) {
            // Runs after each layout pass, so the renderer works with the current view size, and
            // invalidate redraws with it straight away.
            renderer.setSize(getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * Same loading path as the image part of applyEffect, but no border settings change.
     */
    public void setBackgroundImage(final String path) {
        ResourceBitmapTask bitmapTask = new ResourceBitmapTask(getContext(), path, new ResourceBitmapTask.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                renderer.setBitmap(path, bitmap);

            }
        });
        bitmapTask.execute();
    }

    /**
     * The names the editor (change*) and the theme list (set*) use for the settings above:
     * speed, size and corners, colours, border type, notch, punch hole and infility notch.
     */
    public void setBorder(int speed, int size, int corner, int[] colors, String shape) {
        // shape is passed on as the imagePath of applyEffect, so it is loaded as a bitmap from
        // that path.
        applyEffect(speed, size, corner, colors, shape);
    }

    public void changeColor(int[] colors) {
        setColors(colors);
    }

    /**
     * type is treated as an image path and loaded through setBackgroundImage.
     */
    public void changeType(String type) {
        setBackgroundImage(type);
    }

    public void changeSpeed(int speed) {
        setSpeed(speed);
    }

    public void changeSize(int size) {
        setBorderSize(size);
    }

    public void changeCorner(int top, int bottom) {
        setCorners(top, bottom);
    }

    public void changeNotch(boolean on, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        configureAnimation(on, top, bottom, height, radiusTop, radiusBottom);
    }

    public void setNotch(boolean on, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        configureAnimation(on, top, bottom, height, radiusTop, radiusBottom);
    }

    public void changeHole(String shape, int x, int y, int radiusX, int radiusY, int corner) {
        configureLight(shape, x, y, radiusX, radiusY, corner);
    }

    public void setHole(String shape, int x, int y, int radiusX, int radiusY, int corner) {
        configureLight(shape, x, y, radiusX, radiusY, corner);
    }

    public void changeInfility(String shape, int width, int height, int radiusTop, int radiusBottom) {
        configureGlow(shape, width, height, radiusTop, radiusBottom);
    }

    public void setInfility(String shape, int width, int height, int radiusTop, int radiusBottom) {
        configureGlow(shape, width, height, radiusTop, radiusBottom);
    }
}
