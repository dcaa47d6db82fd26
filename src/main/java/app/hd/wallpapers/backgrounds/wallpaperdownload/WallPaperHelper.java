/*
 * Decodes an image file at full size and hands the bitmap to WallpaperManager through one
 * process-wide instance. On Android N and later, which chooses the home screen, the lock screen or
 * both. Older systems set the single system wallpaper and ignore which.
 */
package app.hd.wallpapers.backgrounds.wallpaperdownload;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.hd.wallpapers.backgrounds.utils.Logger;

import java.io.IOException;

/**
 * Sets an image file as the static wallpaper.
 */
public class WallPaperHelper {

    private static WallPaperHelper instance;
    private final Context context;

    private WallPaperHelper(Context context) {
        // The application context is kept so the static instance does not keep the caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized WallPaperHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WallPaperHelper(context);
        }
        return instance;
    }

    /**
     * which names the screens as WallpaperManager flags (1 = home screen, 2 = lock screen).
     * Returns false when the file cannot be decoded or set.
     */
    public boolean setWallpaper(String filePath, int which) {
        // A null path gives the same false result as a file that BitmapFactory cannot decode.
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wallpaperManager.setBitmap(bitmap, null, true, which);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            return true;
        } catch (IOException e) {
            Logger.error("WallPaperHelper", "setWallpaper: " + e.getMessage());
            return false;
        } finally {
            // This runs on both success and IOException, so the decoded bitmap is never used after
            // this method.
            bitmap.recycle();
        }
    }
}
