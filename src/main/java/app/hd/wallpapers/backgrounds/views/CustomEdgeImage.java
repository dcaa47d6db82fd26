/*
 * Fills an ImageView with one of three backgrounds: the current system wallpaper, an image file
 * decoded by Glide, or a solid-colour bitmap. The screen size read at construction sets the size
 * of the file and colour bitmaps, whatever the view's own size. changeBackground and applySource
 * take the same arguments and behave the same.
 */
package app.hd.wallpapers.backgrounds.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.hd.wallpapers.backgrounds.listener.BitmapConverter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class CustomEdgeImage extends ImageView {

    /**
     * Display size in pixels, read once, so a later rotation or display change does not update it.
     */
    private int screenWidth;
    private int screenHeight;

    public CustomEdgeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenSize();

    }

    public CustomEdgeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenSize();
    }

    private void readScreenSize() {

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

    }

    /** The editor's name for applySource. */
    public void changeBackground(int mode, String color, String path) {
        applySource(mode, color, path);
    }

    /**
     * mode 1 uses the system wallpaper. mode 2 uses the file, or a solid colour if the file is
     * missing. Any other value uses a solid colour. With mode 2 and a null path, the image stays as
     * it was.
     */
    public void applySource(int mode, String color, String wallpaperPath) {

        if (mode == 1) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            // The current wallpaper drawable is turned into a bitmap by BitmapConverter and shown
            // without scaling to the screen size.
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

            Bitmap bitmap = BitmapConverter.drawableToBitmap(wallpaperDrawable);
            setImageBitmap(bitmap);
        } else if (mode == 2) {
            if(wallpaperPath != null) {
                File imageFile = new File(wallpaperPath);
                // A path to a file that does not exist falls back to the colour fill below.
                if (imageFile.exists())
                {
                    // Glide decodes and resizes to the screen size, and the bitmap is set only
                    // when onResourceReady runs, so the old image stays visible until then.
                    Glide.with(getContext()).asBitmap().load(wallpaperPath).override(screenWidth, screenHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
                            setImageBitmap(icon);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
                else{
                    // A full-screen ARGB_8888 bitmap takes 4 bytes per pixel, so 1080 × 2400 costs
                    // about 10.4 MB for a single colour.
                    Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A null colour gives black. Any other string must be in a form
                    // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws
                    // IllegalArgumentException.
                    if (color == null) {
                        canvas.drawColor(Color.parseColor("#000000"));
                    } else {
                        canvas.drawColor(Color.parseColor(color));
                    }
                    setImageBitmap(bitmap);
                }

            }
        }else{
            // Same fill as the missing-file case, used for every mode other than 1 and 2.
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (color == null) {
                canvas.drawColor(Color.parseColor("#000000"));
            } else {
                canvas.drawColor(Color.parseColor(color));
            }
            setImageBitmap(bitmap);

        }


    }


}
