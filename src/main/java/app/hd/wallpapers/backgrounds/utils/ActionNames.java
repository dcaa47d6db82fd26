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

}
