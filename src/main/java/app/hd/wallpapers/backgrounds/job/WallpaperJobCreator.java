/*
 * Maps job tags to fresh job instances: each of the three known tags gets a new job of its own
 * class, and any other tag returns null.
 */
package app.hd.wallpapers.backgrounds.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class WallpaperJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "wallpaper_changer":
                return new WallpaperChangerJob();
            case "wallpaper_notification":
                return new WallpaperNotificationJob();
            case "auto_wallpaper_tag":
                return new AutoWallpaperTagJob();
            default:
                return null;
        }
    }
}
