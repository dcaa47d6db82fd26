/*
 * Keeps one process-wide list of absolute file paths from the album folder chosen in preferences,
 * plus a cursor into it, so wallpaper code can ask for the current file and step to the next one.
 * The list is filled lazily: hasFiles and getFileName reload it when it is empty, and nextFile
 * reloads it at the ends of a pass. The album folder sits under the app's external files
 * directory, as the album path plus the saved folder name. All state is static and shared by every
 * caller.
 */
package app.hd.wallpapers.backgrounds.service;

import android.content.Context;
import android.os.Handler;

import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperFileManager {
    private static AppSettings config;
    private static Handler handler;
    private static ArrayList<String> files;
    private static int index;
    private static String folder;
    private static final String TAG = "a";

    static {
        files = new ArrayList<String>();
        // For any list shorter than this start value, getFileName returns null until a load resets
        // the cursor.
        index = 99999;
        folder = "";
    }

    public static void clearFiles() {
        if (files != null) {
            files.clear();
        }
    }

    public static boolean hasFiles(Context context) {
        if (files == null) {
            return false;
        } else {
            if (files.size() == 0) {
                // An empty list triggers a reload with a random start, so the first wallpaper
                // varies.
                loadFiles(context, true);
            }

            return files != null && files.size() > 0;
        }
    }

    /**
     * Null when the selected album is missing or empty.
     */
    public static String getFileName(Context context) {
        if (files == null) {
            loadFiles(context, true);
            return index < files.size() ? files.get(index) : null;
        } else if (files.size() == 0) {
            loadFiles(context, true);
        }
        Logger.error(TAG, "getFileName: " + index);
        return index < files.size() ? files.get(index) : null;
    }

    /**
     * Created on the first call; the no-argument Handler binds to that calling thread's Looper.
     */
    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    /**
     * Reads the folder name from preferences, empties the list and refills it with every entry of
     * the album folder in listFiles order. The cursor becomes random or 0. When the external
     * directory or album folder is missing, the list stays empty and the old cursor is kept, which
     * callers see as no file.
     */
    private static int loadFiles(Context context, boolean randomIndex) {
        if (config == null) {
            config = AppSettings.getInstance();
        }

        folder = Utils.getStringPref(context, config.getAlbumPref());
        File baseDir = context.getExternalFilesDir(null);
        clearFiles();
        if (baseDir != null) {
            File albumDir = new File(baseDir.toString() + config.getAlbumPath() + folder);
            if (albumDir.exists()) {
                File[] listed = albumDir.listFiles();
                int count = listed.length;

                for (int i = 0; i < count; ++i) {
                    File entry = listed[i];
                    files.add(entry.getAbsolutePath());
                }

                if (files.size() > 0 && randomIndex) {
                    index = (new Random()).nextInt(files.size());
                } else {
                    index = 0;
                }
            }

        }
        return index;
    }

    /**
     * Example with 5 files and the random pref on: nextInt picks 4, ++ makes it 5, 5 >= 5, so the
     * list reloads and the index resets to 0. An album found empty or missing skips the random pick.
     */
    public static void nextFile(Context context) {
        // A list of one or no entries, or a cursor at 0, is reloaded in order first, which picks
        // up added files. With 3 files and random off: index 1 becomes 2, then 2 becomes 3 and
        // reloads to 0, then 0 triggers a reload and moves to 1.
        if (files != null && (files.size() == 1 || files.size() == 0 || index == 0)) {
            loadFiles(context, false);
        }

        if (Utils.getBooleanPref(context, config.getRandomPref()) && files.size() > 0) {
            index = (new Random()).nextInt(files.size());
        }

        ++index;
        if (index >= files.size()) {
            loadFiles(context, false);
        }

    }

}
