package app.hd.wallpapers.backgrounds.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.hd.wallpapers.backgrounds.edge.EdgeRenderer;
import app.hd.wallpapers.backgrounds.task.ResourceBitmapTask;

/**
 * Turns drawables into bitmaps (static helpers) and, as an instance, turns named settings into
 * EdgeRenderer settings for EdgeBorderLightView.
 */
public class BitmapConverter {
    private final EdgeRenderer renderer;
    private final Context context;

    public BitmapConverter(EdgeRenderer renderer, Context context, int screenWidth, int screenHeight) {
        this.renderer = renderer;
        this.context = context;
    }

    /** Draws any drawable into an ARGB_8888 bitmap; null for a null drawable. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap convert(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    /** Border type by name ("line", "heart", ...): its particle bitmap goes to the renderer. */
    public void setLightImage(final String name) {
        new ResourceBitmapTask(context, name, new ResourceBitmapTask.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                renderer.setBitmap(name, bitmap);
            }
        }).execute();
    }

    public void setEffectType(String effectType) {
        setLightImage(effectType);
    }

    public void setShape(String shape) {
        setLightImage(shape);
    }

    /** "No" (or null) stops the light from moving, anything else lets it move. */
    public void setAnimationType(String animationType) {
        renderer.setAnimating(animationType != null && !animationType.equals("No"));
    }

    /** A PorterDuff mode name (e.g. "ADD", "SCREEN") for drawing the light over what is below. */
    public void setBlendMode(String blendMode) {
        renderer.setXfermode(blendMode == null ? null : new PorterDuffXfermode(PorterDuff.Mode.valueOf(blendMode)));
    }

    /** One colour for the whole border. */
    public void setColor(String color) {
        int c = Color.parseColor(color);
        renderer.setColors(new int[]{c, c});
    }
}
