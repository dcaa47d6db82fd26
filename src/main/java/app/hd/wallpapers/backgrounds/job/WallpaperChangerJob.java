/*
 * Runs as a daily job that posts a reminder notification only when more than 36 hours have passed
 * since the last stored reminder time. Each reminder picks the next of five title and message
 * pairs by a counter kept in preferences, stores the new time and count, and opens the splash
 * screen as a launcher intent when tapped.
 */
package app.hd.wallpapers.backgrounds.job;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.utils.NotificationHelper;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.evernote.android.job.DailyJob;

import java.util.concurrent.TimeUnit;

public class WallpaperChangerJob extends DailyJob {

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        long currentTimeStamp = System.currentTimeMillis();
        // With no stored time the default is now, so the gap is zero and that run posts nothing.
        long savedTimeStamp = Utils.getPreferences(getContext()).getLong("last_change_time_delay", currentTimeStamp);
        // Remind only when the last reminder is more than a day and a half old
        if (currentTimeStamp - savedTimeStamp > TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(12)) {
            int current = Utils.getPreferences(getContext()).getInt("last_remind_count", 0);
            // The counter cycles the pairs: a count of 7 gives index 2, and both string arrays
            // need at least five entries.
            int index = current % 5;
            String title = getContext().getResources().getStringArray(R.array.notification_titles)[index];
            String message = getContext().getResources().getStringArray(R.array.notification_messages)[index];
            Utils.getPreferences(getContext()).edit().putLong("last_change_time_delay", currentTimeStamp).apply();
            Utils.getPreferences(getContext()).edit().putInt("last_remind_count", current + 1).apply();

            Intent intent = new Intent(getContext(), SplashScreenActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationHelper.getInstance(getContext()).showNotification(title, message, pendingIntent);

        }
        return DailyJobResult.SUCCESS;
    }
}
