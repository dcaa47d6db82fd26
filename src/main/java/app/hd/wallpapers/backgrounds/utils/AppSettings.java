/*
 * Holds the shared-preference key names, a few fixed labels and an album path as static strings,
 * and exposes them through getters on one eagerly created shared object. It also turns the stored
 * timer value and unit into a millisecond interval. Callers get keys through getInstance() and
 * pass them to the Utils preference helpers, as getIntervalMillis does itself.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppSettings {

    public static String settingsName = "appSetting";
    public static String firstLaunchPref = "pref_first_lunch";
    public static String randomPref = "pref_random";
    public static String screenPref = "pref_screen";
    public static String activePref = "pref_Active";
    public static String timerValuePref = "pref_timer_value";
    public static String timerPref = "pref_timer";
    public static String timerValueTypePref = "pref_timer_value_type";
    public static String doubleTapPref = "pref_double_tap";

    public static String shakePref = "pref_shake";
    public static String vibratePref = "pref_vibrate";
    public static String albumPref = "pref_album";


    public static String darkenLiveWallpaperPref = "pref_darken_live_wallpaper";
    public static String darkenIntensityPref = "pref_darken_intensity_in_wallpaper";
    public static String blurLiveWallpaperPref = "pref_blur_live_wallpaper";

    public static String countFlag = "count_flag";
    public static String fireCountFlag = "fire_count_flag";
    public static String categoryDataKey = "category_data";
    public static String categoryUrlKey = "category_url";
    public static String searchLinkKey = "search_link";
    public static String imageApiKey = "image_api";
    public static String versionKey = "version";
    public static String updateMsgKey = "update_msg";
    public static String redirectLinkKey = "redirect_link";
    public static String googleKey = "google_key";

    /**
     * Built eagerly when the class loads. The getters read the static fields at call time, so the
     * static initializers further down still apply.
     */
    private static AppSettings instance = new AppSettings();
    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Static fields initialize in textual order, so this array must stay below the five keys it
     * copies; placed above them it would hold nulls. It keeps the strings as they were at load
     * time, so reassigning a key field later does not change this array.
     */
    public static String[]excludedPrefKeys={albumPref,shakePref,darkenLiveWallpaperPref,darkenIntensityPref,blurLiveWallpaperPref};
    /**
     * Arrays.asList gives a fixed-size list backed by excludedPrefKeys: add or remove throws, and
     * writes into the array show through here.
     */
    public static List<String>excludedPrefList=Arrays.asList(excludedPrefKeys);

    public static String backgroundLabel="Background";
    public static String layerLabel="Layer";

    public static String baseUrlKey="BaseUrl";

    /**
     * Reads the stored count and a unit code (0 seconds, 1 minutes, 2 hours, 3 days, 4 weeks) and
     * converts them to milliseconds; any other code falls back to seconds. For example, value 15
     * with type 1 gives 900000, and value 2 with type 4 becomes 14 days, or 1209600000.
     */
    public long getIntervalMillis(Context context) {
        int value = Utils.getIntPreference(context, getTimerValuePref());
        int type = Utils.getIntPreference(context, getTimerValueTypePref());
        switch (type) {
            case 0:
                return TimeUnit.SECONDS.toMillis(value);
            case 1:
                return TimeUnit.MINUTES.toMillis(value);
            case 2:
                return TimeUnit.HOURS.toMillis(value);
            case 3:
                return TimeUnit.DAYS.toMillis(value);
            case 4:
                return TimeUnit.DAYS.toMillis(value * 7);
            default:
                return TimeUnit.SECONDS.toMillis(value);
        }
    }

    public String getActivePref() {
        return activePref;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getAlbumPref() {
        return albumPref;
    }

    public String getSettingsName() {
        return settingsName;
    }

    public String getBlurPref() {
        return blurLiveWallpaperPref;
    }

    public String getDarkenPref() {
        return darkenLiveWallpaperPref;
    }

    public String getDarkenIntensityPref() {
        return darkenIntensityPref;
    }

    public String getDoubleTapPref() {
        return doubleTapPref;
    }

    public String getFirstLaunchPref() {
        return firstLaunchPref;
    }

    public String getRandomPref() {
        return randomPref;
    }

    public String getScreenPref() {
        return screenPref;
    }

    public String getShakePref() {
        return shakePref;
    }

    public String getTimerValuePref() {
        return timerValuePref;
    }

    public String getTimerValueTypePref() {
        return timerValueTypePref;
    }

    public String getTimerPref() {
        return timerPref;
    }

    public String getVibratePref() {
        return vibratePref;
    }

    /**
     * Although declared last, this is still a static initializer, so it is set before any
     * getAlbumPath() call can run.
     */
    public static String albumPath="/.album/";

}
