package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BlurBitmapBuilder {
    private Bitmap source;
    // These defaults apply when the setters are not called.
    private float radius = 10f;
    private float scale = 0.5f;
    private Context context;

    /**
     * Constructor
     *
     * @param context A context
     */
    private BlurBitmapBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builder that enables the creation of blurred bitmaps
     *
     * @param context A context
     * @return BlurBitmapBuilder Instance
     */
    public static BlurBitmapBuilder create(Context context) {
        return new BlurBitmapBuilder(context);
    }

    /**
     * Does the actual image blurring
     *
     * @return Blurred bitmap, or null if no source is set
     */
    private Bitmap performBlur() {
        // With no source, this returns null before any RenderScript work.
        if (source == null) return null;

        // Example: a 1080x1920 source at scale 0.5 gives 540x960.
        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        // A new RenderScript context is created on every build and destroyed at its end. Input
        // and output both have the scaled size, as the blur requires.
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());

        // U8_4 expects four 8-bit channels per pixel.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blurred pixels are written into the scaled copy, which is returned. The source
        // bitmap is only read.
        tmpOut.copyTo(inputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return inputBitmap;
    }

    /**
     * Build the blurred bitmap
     *
     * @return Blurred bitmap
     */
    public Bitmap build() {
        // Each call produces a new bitmap.
        return performBlur();
    }

    /**
     * Set the scale of the blur process
     *
     * @param scale Values above 1 become 1, values of 0 or below become 0.3
     * @return BlurBitmapBuilder instance
     */
    public BlurBitmapBuilder setScale(float scale) {
        if (scale > 1.0f) {
            try {
                this.scale = 1.0f;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else if (scale <= 0.0f) {
            this.scale = 0.3f;
        } else {
            this.scale = scale;
        }
        return this;
    }

    /**
     * Set the source bitmap
     *
     * @param source Source bitmap
     * @return BlurBitmapBuilder instance
     */
    public BlurBitmapBuilder setSource(Bitmap source) {
        this.source = source;
        return this;
    }

    /**
     * Set the radius to blur
     *
     * @param radius Radius to blur; values of 25 or above, or of 0 or below, become 25
     * @return BlurBitmapBuilder instance
     */
    public BlurBitmapBuilder setRadius(float radius) {
        // ScriptIntrinsicBlur accepts radii from just above 0 up to 25, so any value outside that
        // range is clamped to the strongest blur.
        if (radius >= 25 || radius <= 0.0f) {
            this.radius = 25f;
        } else {
            this.radius = radius;
        }
        return this;
    }

}
