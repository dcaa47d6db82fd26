package app.hd.wallpapers.backgrounds.utils;

/**
 * Public non-final statics: reassigning one changes the value every later reader sees.
 */
public  class ActionNames {



    public static String demoLiveWallpaperAction = "actionDemolivewallpaper";
    public static  String setLiveWallpaperAction = "actionsetlivewallpaper";
    public static  String finishLiveWallpaperAction = "actionFinishlivewallpaper";
    public static String stopLiveWallpaperAction = "actionStoplivewallpaper";
    public static String changeWindowManagerAction = "actionChangeWindowManager";
    /**
     * Broadcast to the edge-light overlay service: apply the settings in the extras.
     */
    public static final String ACTION_CONTROL_WINDOW = "app.hd.wallpapers.backgrounds.ACTION_CONTROL_WINDOW";
    /**
     * Broadcast of the editor's state, with EXTRA_APP_STATE (e.g. "run").
     */
    public static final String ACTION_APP_STATE = "app.hd.wallpapers.backgrounds.ACTION_APP_STATE";
    public static final String EXTRA_APP_STATE = "extra_app_state";

}
