package app.hd.wallpapers.backgrounds.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.hd.wallpapers.backgrounds.fragment.LiveWallpaperListFragment;
import app.hd.wallpapers.backgrounds.liveexpermental.GLWallpaperService;
import app.hd.wallpapers.backgrounds.liveexpermental.WallpaperCard;

import java.io.File;

/**
 * The video wallpaper the list screen applies directly: it plays the video the list last saved
 * (LiveWallpaperListFragment hands its path to the registered listener), else the current card.
 */
public class VideoLiveWallpaper extends GLWallpaperService {

    /**
     * Opens the system chooser for this wallpaper.
     */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoLiveWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    protected WallpaperCard pickCard(boolean preview) {
        final String[] chosen = new String[1];
        LiveWallpaperListFragment.SetVideoWallpaperChooseListener(path -> chosen[0] = path);
        File file = new File(chosen[0]);
        if (!file.exists()) {
            return super.pickCard(preview);
        }
        return new WallpaperCard(file.getName(), file.getPath(), Uri.fromFile(file), WallpaperCard.WallpaperSource.EXTERNAL);
    }
}
