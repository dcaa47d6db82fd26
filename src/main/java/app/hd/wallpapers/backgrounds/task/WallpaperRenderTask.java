/*
 * Builds a half-size preview bitmap on a background thread and passes it to a listener on the UI
 * thread. mode picks the source: 1 takes the current system wallpaper, 2 decodes the image file at
 * filePath, and any other value fills width by height with a color. An unset color falls back to
 * the app's windowBackground color.
 */
package app.hd.wallpapers.backgrounds.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.listener.BitmapConverter;

import java.io.File;

public class WallpaperRenderTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private int width, height, mode;
    private String color, filePath;
    /**
     * Holds the full-size source before scaling; it is overwritten on each renderBitmap call.
     */
    private Bitmap bitmap = null;

    private BitmapRenderListener callback;

    public WallpaperRenderTask(
            Context context, 
            int width, 
            int height, 
            int mode, 
            String color, 
            String filePath, 
            BitmapRenderListener callback) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.color = color;
        this.filePath = filePath;
        this.callback = callback;
    }
    public Bitmap renderBitmap() {
        if (mode == 1) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            bitmap = BitmapConverter.convert(wallpaperDrawable);
        } else if (mode == 2) {
            // In mode 2, a null filePath leaves bitmap null, so the method returns null.
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                } else {
                    // When the file is missing, mode 2 falls back to the same solid fill as the
                    // default mode.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    if (color == null) {
                        canvas.drawColor(ContextCompat.getColor(context, R.color.windowBackground));
                    } else {
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException for text it cannot parse.
                        canvas.drawColor(Color.parseColor(color));
                    }
                }
            }
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (color == null) {
                canvas.drawColor(ContextCompat.getColor(context, R.color.windowBackground));
            } else {
                canvas.drawColor(Color.parseColor(color));
            }
        }

        // Scale the bitmap if it's not empty
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }

        // Each side is halved and truncated by the int cast; for example, 1080x1920 becomes
        // 540x960, and 1081 wide also becomes 540.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.5), (int) (bitmap.getHeight() * 0.5), false);
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        return renderBitmap();
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        callback.onBitmapRendered(bitmap);
    }

    public interface BitmapRenderListener {
        void onBitmapRendered(Bitmap bitmap);
    }


}
