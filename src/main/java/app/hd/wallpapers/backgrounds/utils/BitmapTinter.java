/*
 * Builds a darkened copy of a bitmap. setSource and setTintLevel fill in state on a fresh instance
 * from create. build then draws the source through a black OVERLAY color filter onto a new bitmap
 * of the same size and config, leaving the source untouched. setSource must be called before
 * build.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

public class BitmapTinter {
    private Bitmap source;
    private int tintColor;
    private Context context;

    private BitmapTinter(Context context){
        this.context = context;
    }

    private Bitmap applyTint() {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, source.getConfig());
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), source);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(tintColor, PorterDuff.Mode.OVERLAY);
        Canvas canvas = new Canvas(result);
        drawable.draw(canvas);
        return result;
    }

    public static BitmapTinter create(Context context){
        return new BitmapTinter(context);
    }

    public Bitmap build(){
        return applyTint();
    }

    public BitmapTinter setSource(Bitmap source){
        this.source = source;
        return this;
    }

    public BitmapTinter setTintLevel(int tint){
        // Black with alpha 3*tint+100: tint 0 gives 100, tint 20 gives 160, and tint 51 gives 253,
        // the highest tint that keeps alpha within one byte.
        this.tintColor = Color.argb((tint * 3) + 100, 0,0,0);
        return this;
    }

}
