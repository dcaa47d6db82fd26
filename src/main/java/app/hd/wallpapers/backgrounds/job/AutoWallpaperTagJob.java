/*
 * Logs the job's tag and starts FirebaseIntentService, through startForegroundService from API 26
 * and startService before that.
 */
package app.hd.wallpapers.backgrounds.job;

import android.content.Intent;
import android.os.Build;

import app.hd.wallpapers.backgrounds.service.FirebaseIntentService;
import app.hd.wallpapers.backgrounds.utils.Logger;

import com.evernote.android.job.Job;

public class AutoWallpaperTagJob extends Job {

    @Override
    protected Result onRunJob(Params params) {
        Logger.error("auto_wallpaper_tag", "onRunJob: " + params.getTag());
        Intent workIntent = new Intent(getContext(), FirebaseIntentService.class);
        // From API 26 a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(workIntent);
        } else {
            getContext().startService(workIntent);
        }
        // Success is reported as soon as the start request is made; the service's own outcome does
        // not affect the job result.
        return Result.SUCCESS;
    }
}
