/*
 * Wraps one private SharedPreferences file with typed getters and setters, and builds each theme
 * key as a set prefix plus a base name. applyTheme reads one set's keys and pushes them into an
 * EdgeRenderer, loading the border particle bitmap through ResourceBitmapTask. copyTheme copies a
 * whole set into another in one edit, which moves values between the editor copy, LIVE_ and
 * OVERLAY_. Missing keys read as 0, false or null, and getColors falls back to fixed colours.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.hd.wallpapers.backgrounds.edge.EdgeRenderer;
import app.hd.wallpapers.backgrounds.task.ResourceBitmapTask;

/**
 * The edge lighting settings, kept in one SharedPreferences file that the editor, the theme list
 * and both edge services share. Theme values come in three sets: the plain names are the editor's
 * working copy, LIVE_ names are read by the edge live wallpaper and OVERLAY_ names by the overlay
 * window. put* and set* write the same store.
 */
public class EdgeLightPrefs {
    /**
     * Name of the single file; every method reaches it through prefs().
     */
    private static final String PREFS_NAME = "edge_light_prefs";

    /**
     * Prefixes are plain string concatenation: LIVE + SIZE is "LIVE_SIZE", and the editor's set
     * uses prefix "" and so the bare names.
     */
    public static final String LIVE = "LIVE_";
    public static final String OVERLAY = "OVERLAY_";

    /**
     * Base names of the theme keys. A new theme key also needs an entry in INT_KEYS or
     * STRING_KEYS, or copyTheme skips it.
     */
    public static final String SIZE = "SIZE";
    public static final String SPEED = "SPEED";
    public static final String CORNER_TOP = "CORNER_TOP";
    public static final String CORNER_BOTTOM = "CORNER_BOTTOM";
    public static final String COLOR_1 = "COLOR_1";
    public static final String COLOR_2 = "COLOR_2";
    public static final String COLOR_3 = "COLOR_3";
    public static final String COLOR_4 = "COLOR_4";
    public static final String COLOR_5 = "COLOR_5";
    public static final String COLOR_6 = "COLOR_6";
    public static final String SHAPE = "SHAPE";
    public static final String CHECK_BACKGROUND = "CHECK_BACKGROUND";
    public static final String COLOR_BG = "COLOR_BG";
    public static final String LINK_BG = "LINK_BG";
    public static final String NOTCH_CHECK = "NOTCH_CHECK";
    public static final String NOTCH_TOP = "NOTCH_TOP";
    public static final String NOTCH_BOTTOM = "NOTCH_BOTTOM";
    public static final String NOTCH_HEIGHT = "NOTCH_HEIGHT";
    public static final String NOTCH_RADIUS_TOP = "NOTCH_RADIUS_TOP";
    public static final String NOTCH_RADIUS_BOTTOM = "NOTCH_RADIUS_BOTTOM";
    public static final String HOLE_SHAPE = "HOLE_SHAPE";
    public static final String HOLE_X = "HOLE_X";
    public static final String HOLE_Y = "HOLE_Y";
    public static final String HOLE_RADIUS_X = "HOLE_RADIUS_X";
    public static final String HOLE_RADIUS_Y = "HOLE_RADIUS_Y";
    public static final String HOLE_CORNER = "HOLE_CORNER";
    public static final String INFILITY_SHAPE = "INFILITY_SHAPE";
    public static final String INFILITY_WIDTH = "INFILITY_WIDTH";
    public static final String INFILITY_HEIGHT = "INFILITY_HEIGHT";
    public static final String INFILITY_RADIUS_TOP = "INFILITY_RADIUS_TOP";
    public static final String INFILITY_RADIUS_BOTTOM = "INFILITY_RADIUS_BOTTOM";

    /**
     * LIVE + base name for each theme key.
     */
    public static final String LIVE_SIZE = LIVE + SIZE;
    public static final String LIVE_SPEED = LIVE + SPEED;
    public static final String LIVE_CORNER_TOP = LIVE + CORNER_TOP;
    public static final String LIVE_CORNER_BOTTOM = LIVE + CORNER_BOTTOM;
    public static final String LIVE_COLOR_1 = LIVE + COLOR_1;
    public static final String LIVE_COLOR_2 = LIVE + COLOR_2;
    public static final String LIVE_COLOR_3 = LIVE + COLOR_3;
    public static final String LIVE_COLOR_4 = LIVE + COLOR_4;
    public static final String LIVE_COLOR_5 = LIVE + COLOR_5;
    public static final String LIVE_COLOR_6 = LIVE + COLOR_6;
    public static final String LIVE_SHAPE = LIVE + SHAPE;
    public static final String LIVE_CHECK_BACKGROUND = LIVE + CHECK_BACKGROUND;
    public static final String LIVE_COLOR_BG = LIVE + COLOR_BG;
    public static final String LIVE_LINK_BG = LIVE + LINK_BG;
    public static final String LIVE_NOTCH_CHECK = LIVE + NOTCH_CHECK;
    public static final String LIVE_NOTCH_TOP = LIVE + NOTCH_TOP;
    public static final String LIVE_NOTCH_BOTTOM = LIVE + NOTCH_BOTTOM;
    public static final String LIVE_NOTCH_HEIGHT = LIVE + NOTCH_HEIGHT;
    public static final String LIVE_NOTCH_RADIUS_TOP = LIVE + NOTCH_RADIUS_TOP;
    public static final String LIVE_NOTCH_RADIUS_BOTTOM = LIVE + NOTCH_RADIUS_BOTTOM;
    public static final String LIVE_HOLE_SHAPE = LIVE + HOLE_SHAPE;
    public static final String LIVE_HOLE_X = LIVE + HOLE_X;
    public static final String LIVE_HOLE_Y = LIVE + HOLE_Y;
    public static final String LIVE_HOLE_RADIUS_X = LIVE + HOLE_RADIUS_X;
    public static final String LIVE_HOLE_RADIUS_Y = LIVE + HOLE_RADIUS_Y;
    public static final String LIVE_HOLE_CORNER = LIVE + HOLE_CORNER;
    public static final String LIVE_INFILITY_SHAPE = LIVE + INFILITY_SHAPE;
    public static final String LIVE_INFILITY_WIDTH = LIVE + INFILITY_WIDTH;
    public static final String LIVE_INFILITY_HEIGHT = LIVE + INFILITY_HEIGHT;
    public static final String LIVE_INFILITY_RADIUS_TOP = LIVE + INFILITY_RADIUS_TOP;
    public static final String LIVE_INFILITY_RADIUS_BOTTOM = LIVE + INFILITY_RADIUS_BOTTOM;

    /**
     * OVERLAY + base name for each theme key.
     */
    public static final String OVERLAY_SIZE = OVERLAY + SIZE;
    public static final String OVERLAY_SPEED = OVERLAY + SPEED;
    public static final String OVERLAY_CORNER_TOP = OVERLAY + CORNER_TOP;
    public static final String OVERLAY_CORNER_BOTTOM = OVERLAY + CORNER_BOTTOM;
    public static final String OVERLAY_COLOR_1 = OVERLAY + COLOR_1;
    public static final String OVERLAY_COLOR_2 = OVERLAY + COLOR_2;
    public static final String OVERLAY_COLOR_3 = OVERLAY + COLOR_3;
    public static final String OVERLAY_COLOR_4 = OVERLAY + COLOR_4;
    public static final String OVERLAY_COLOR_5 = OVERLAY + COLOR_5;
    public static final String OVERLAY_COLOR_6 = OVERLAY + COLOR_6;
    public static final String OVERLAY_SHAPE = OVERLAY + SHAPE;
    public static final String OVERLAY_CHECK_BACKGROUND = OVERLAY + CHECK_BACKGROUND;
    public static final String OVERLAY_COLOR_BG = OVERLAY + COLOR_BG;
    public static final String OVERLAY_LINK_BG = OVERLAY + LINK_BG;
    public static final String OVERLAY_NOTCH_CHECK = OVERLAY + NOTCH_CHECK;
    public static final String OVERLAY_NOTCH_TOP = OVERLAY + NOTCH_TOP;
    public static final String OVERLAY_NOTCH_BOTTOM = OVERLAY + NOTCH_BOTTOM;
    public static final String OVERLAY_NOTCH_HEIGHT = OVERLAY + NOTCH_HEIGHT;
    public static final String OVERLAY_NOTCH_RADIUS_TOP = OVERLAY + NOTCH_RADIUS_TOP;
    public static final String OVERLAY_NOTCH_RADIUS_BOTTOM = OVERLAY + NOTCH_RADIUS_BOTTOM;
    public static final String OVERLAY_HOLE_SHAPE = OVERLAY + HOLE_SHAPE;
    public static final String OVERLAY_HOLE_X = OVERLAY + HOLE_X;
    public static final String OVERLAY_HOLE_Y = OVERLAY + HOLE_Y;
    public static final String OVERLAY_HOLE_RADIUS_X = OVERLAY + HOLE_RADIUS_X;
    public static final String OVERLAY_HOLE_RADIUS_Y = OVERLAY + HOLE_RADIUS_Y;
    public static final String OVERLAY_HOLE_CORNER = OVERLAY + HOLE_CORNER;
    public static final String OVERLAY_INFILITY_SHAPE = OVERLAY + INFILITY_SHAPE;
    public static final String OVERLAY_INFILITY_WIDTH = OVERLAY + INFILITY_WIDTH;
    public static final String OVERLAY_INFILITY_HEIGHT = OVERLAY + INFILITY_HEIGHT;
    public static final String OVERLAY_INFILITY_RADIUS_TOP = OVERLAY + INFILITY_RADIUS_TOP;
    public static final String OVERLAY_INFILITY_RADIUS_BOTTOM = OVERLAY + INFILITY_RADIUS_BOTTOM;

    /**
     * Keys outside the theme sets: no prefix, and copyTheme never touches them.
     */
    public static final String WINDOW_ENABLED = "WINDOW_ENABLED";
    public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static final String SERVICE_RUNNING = "SERVICE_RUNNING";
    public static final String SELECTED_THEME_ID = "SELECTED_THEME_ID";
    public static final String DATABASE_CREATED = "DATABASE_CREATED";
    public static final String OPEN_COUNT = "OPEN_COUNT";
    public static final String KEY_SKIP_RUN = "KEY_SKIP_RUN";
    public static final String UPDATE_KEY = "UPDATE_KEY";

    /** The theme keys by value type, without a set prefix. */
    private static final String[] INT_KEYS = {SIZE, SPEED, CORNER_TOP, CORNER_BOTTOM, CHECK_BACKGROUND,
            NOTCH_TOP, NOTCH_BOTTOM, NOTCH_HEIGHT, NOTCH_RADIUS_TOP, NOTCH_RADIUS_BOTTOM, HOLE_X, HOLE_Y,
            HOLE_RADIUS_X, HOLE_RADIUS_Y, HOLE_CORNER, INFILITY_WIDTH, INFILITY_HEIGHT, INFILITY_RADIUS_TOP,
            INFILITY_RADIUS_BOTTOM};
    /**
     * NOTCH_CHECK is in neither array because it is the only boolean theme key; copyTheme handles
     * it on its own.
     */
    private static final String[] STRING_KEYS = {COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, SHAPE,
            COLOR_BG, LINK_BG, HOLE_SHAPE, INFILITY_SHAPE};

    /**
     * Goes through the application context, so the same file is opened whichever component calls.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, Context context) {
        // 0 for a missing key.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setInt(String key, int value, Context context) {
        // Same write as putInt.
        putInt(key, value, context);
    }

    /** Returns null when the key was never written. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Takes the context first, unlike putInt and putBoolean, which take it last.
     */
    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(String key, Context context) {
        // false for a missing key.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    /**
     * Another name for putBoolean.
     */
    public static void updateFlag(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    /**
     * The six border colours of one set (prefix "", LIVE or OVERLAY), the editor's defaults where
     * a colour was never stored, with the first colour repeated in slot 6.
     */
    public static int[] getColors(String prefix, Context context) {
        String[] keys = {COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6};
        // Defaults apply per slot, so a set with only some colours stored mixes stored and default
        // colours.
        String[] defaults = {"#EB1111", "#1A11EB", "#EB11DA", "#11D6EB", "#EBDA11", "#11EB37"};
        int[] colors = new int[7];
        for (int i = 0; i < 6; i++) {
            String value = getString(prefix + keys[i], context);
            // Example: prefix LIVE with only LIVE_COLOR_3 stored as "#00FF00". Slot 2 becomes
            // 0xFF00FF00, and the other five take their defaults, e.g. slot 0 is 0xFFEB1111.
            colors[i] = Color.parseColor(value == null ? defaults[i] : value);
        }
        // Slot 6 copies slot 0, so the array always has seven entries with the last equal to the
        // first.
        colors[6] = colors[0];
        return colors;
    }

    /**
     * Hands one group of a key set (prefix "", LIVE or OVERLAY) to a renderer: "Color", "Border"
     * (speed, size, corners, border type), "Notch" (notch, punch hole, infility); "All" or null
     * for every group. The border type's particle bitmap arrives once it is decoded.
     */
    public static void applyTheme(Context context, String prefix, String group, final EdgeRenderer renderer) {
        // Groups are matched exactly, so an unknown name applies nothing.
        boolean all = group == null || group.equals("All");
        if (all || group.equals("Color")) {
            renderer.setColors(getColors(prefix, context));
        }
        if (all || group.equals("Border")) {
            // Missing ints reach the renderer as 0.
            renderer.setSpeed(getInt(prefix + SPEED, context));
            renderer.setBorderSize(getInt(prefix + SIZE, context));
            renderer.setCorners(getInt(prefix + CORNER_TOP, context), getInt(prefix + CORNER_BOTTOM, context));
            String stored = getString(prefix + SHAPE, context);
            // Without a stored shape the border type is "line".
            final String shape = stored == null ? "line" : stored;
            // The renderer gets the bitmap from the listener, which may run after applyTheme
            // returns; shape is final, so the listener pairs the bitmap with the name this call
            // read.
            new ResourceBitmapTask(context, shape, new ResourceBitmapTask.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    renderer.setBitmap(shape, bitmap);
                }
            }).execute();
        }
        if (all || group.equals("Notch")) {
            // Missing notch keys give false and zeros.
            renderer.setNotch(getBoolean(prefix + NOTCH_CHECK, context), getInt(prefix + NOTCH_TOP, context),
                    getInt(prefix + NOTCH_BOTTOM, context), getInt(prefix + NOTCH_HEIGHT, context),
                    getInt(prefix + NOTCH_RADIUS_TOP, context), getInt(prefix + NOTCH_RADIUS_BOTTOM, context));
            // Shape strings are passed as stored: null when never written.
            renderer.setHole(getString(prefix + HOLE_SHAPE, context), getInt(prefix + HOLE_X, context),
                    getInt(prefix + HOLE_Y, context), getInt(prefix + HOLE_RADIUS_X, context),
                    getInt(prefix + HOLE_RADIUS_Y, context), getInt(prefix + HOLE_CORNER, context));
            renderer.setInfility(getString(prefix + INFILITY_SHAPE, context), getInt(prefix + INFILITY_WIDTH, context),
                    getInt(prefix + INFILITY_HEIGHT, context), getInt(prefix + INFILITY_RADIUS_TOP, context),
                    getInt(prefix + INFILITY_RADIUS_BOTTOM, context));
        }
    }

    /**
     * Copies every theme key of one set to another, e.g. ("", OVERLAY) copies the editor's working
     * copy to the overlay keys. Keys missing from the source are left as they are in the target.
     */
    public static void copyTheme(Context context, String fromPrefix, String toPrefix) {
        SharedPreferences p = prefs(context);
        // One editor and one apply, so all copied keys of a set change together.
        SharedPreferences.Editor editor = p.edit();
        for (String key : INT_KEYS) {
            // Each key is copied only if the source has it. For example, copyTheme(ctx, "", LIVE)
            // with SIZE stored and LINK_BG never written sets LIVE_SIZE and leaves LIVE_LINK_BG as
            // it was.
            if (p.contains(fromPrefix + key)) editor.putInt(toPrefix + key, p.getInt(fromPrefix + key, 0));
        }
        for (String key : STRING_KEYS) {
            // The null default of getString is never used here, since contains was checked first.
            if (p.contains(fromPrefix + key)) editor.putString(toPrefix + key, p.getString(fromPrefix + key, null));
        }
        if (p.contains(fromPrefix + NOTCH_CHECK)) {
            editor.putBoolean(toPrefix + NOTCH_CHECK, p.getBoolean(fromPrefix + NOTCH_CHECK, false));
        }
        editor.apply();
    }
}
