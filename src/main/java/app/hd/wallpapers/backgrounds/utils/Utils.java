package app.hd.wallpapers.backgrounds.utils;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers shared by every part of the app. All settings helpers read and write the one
 * preferences file named by AppSettings.settingsName, so a change listener on getPrefs() sees every
 * write made through save*, put* and the editor of getPreferences().
 */
public class Utils {

    public static final int PERMISSION_REQUEST_CODE = 100;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(AppSettings.settingsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    public static String readString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static int readInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static boolean readBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return readString(context, key);
    }

    public static void putPrefString(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static String getStringPref(Context context, String key) {
        return readString(context, key);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return readBoolean(context, key);
    }

    public static int getIntPreference(Context context, String key) {
        return readInt(context, key);
    }

    /**
     * True on the first start of the app process ever; the default album is filled then. Kept under
     * its own key, apart from the welcome screen's flag, which MainActivity clears.
     */
    public static boolean isFirstRun(Context context, String key) {
        String runKey = key + "_run";
        boolean first = getPrefs(context).getBoolean(runKey, true);
        if (first) {
            getPrefs(context).edit().putBoolean(runKey, false).apply();
        }
        return first;
    }

    /**
     * True until the welcome screen has been asked for once.
     */
    public static boolean shouldShowWelcome(Context context, String key) {
        boolean show = getPrefs(context).getBoolean(key, true);
        if (show) {
            getPrefs(context).edit().putBoolean(key, false).apply();
        }
        return show;
    }

    /**
     * Makes sure the album root getExternalFilesDir(null)/.album/ exists; name is the folder's label.
     */
    public static File createFolder(Context context, String name) {
        File folder = new File(context.getExternalFilesDir(null), AppSettings.albumPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Whole percent without decimals, e.g. 37.5 gives "37"; the caller adds "% OFF".
     */
    public static String formatPercent(float percent) {
        return String.valueOf((int) percent);
    }

    public static String formatPercentage(float percent) {
        return formatPercent(percent);
    }

    /**
     * True when the storage read permission is granted; otherwise asks for it, explains why, and
     * returns false.
     */
    public static boolean checkPermission(Activity activity, String rationale) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        return false;
    }

    public static List<File> getFilesInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    /**
     * Sub-folders of dirPath sorted by name, or null when dirPath is no folder.
     */
    public static ArrayList<File> getFolders(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<File> folders = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                folders.add(file);
            }
        }
        Collections.sort(folders);
        return folders;
    }

    public static ArrayList<File> listAlbumFolders(String dirPath) {
        return getFolders(dirPath);
    }

    public static void deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static void copyFile(Uri source, Uri destination) throws IOException {
        try (InputStream in = new java.io.FileInputStream(source.getPath());
             OutputStream out = new FileOutputStream(destination.getPath())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Decodes an image file, subsampled by powers of two while it stays at least the wallpaper's
     * desired size. With no desired size known (0), the image keeps its own size.
     */
    public static Bitmap decodeWallpaperBitmap(String path, WallpaperManager wallpaperManager) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = wallpaperManager.getDesiredMinimumWidth();
        int height = wallpaperManager.getDesiredMinimumHeight();
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation stored in the file at path.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
