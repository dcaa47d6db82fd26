/*
 * Posts a notification built from the job's extras, using fixed fallback texts for a missing title
 * or body. Tapping it opens the splash screen as a launcher intent carrying the latest_wallpaper
 * extra, empty when the job had none; the job reports success after posting.
 */
package app.hd.wallpapers.backgrounds.job;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.NotificationHelper;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class WallpaperNotificationJob extends Job {

    @Override
    protected Result onRunJob(Params params) {
        Logger.error("wallpaper_notification", "onRunJob: ");
        // Each getString call falls back to its default when the key is absent from the extras.
        PersistableBundleCompat bundle = params.getExtras();
        String title = bundle.getString("title", "getNotifiaction");
        String description = bundle.getString("body", "Notification from Android Job Demo App.");
        String latest_wallpaper = bundle.getString("latest_wallpaper", "");
        Intent intent = new Intent(getContext(), SplashScreenActivity.class);
        // The extra rides on the launch intent so the splash screen can read it once the
        // notification is tapped.
        intent.putExtra("latest_wallpaper", latest_wallpaper);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 is shared with the daily reminder, and matching intents resolve to
            // the same PendingIntent, whose extras are updated.
            pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Below API 31 no mutability flag is required.
            pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationHelper.getInstance(getContext()).showNotification(title, description, pendingIntent);
        return Result.SUCCESS;
    }
}
