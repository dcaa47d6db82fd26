package app.hd.wallpapers.backgrounds.listener;

/**
 * Told which file was chosen as wallpaper (the saved video's path).
 */
public interface WallpaperChooseListener {

    void onWallpaperChosen(String path);
}
