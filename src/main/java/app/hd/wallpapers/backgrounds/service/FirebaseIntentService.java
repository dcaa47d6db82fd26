/*
 * A JobIntentService that callers enqueue through runIntentInService; its work handler and
 * lifecycle callbacks write log entries. When it is started as a service, onStartCommand asks to
 * be recreated after being killed. On API 26 and later it also moves itself to the foreground with
 * a notification. If the app's task is removed, onTaskRemoved schedules an alarm that starts the
 * service again one second later.
 */
package app.hd.wallpapers.backgrounds.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.NotificationHelper;

public class FirebaseIntentService extends JobIntentService {

	private static PowerManager.WakeLock sWakeLock;
	private static final Object LOCK = FirebaseIntentService.class;
	private static final String TAG = FirebaseIntentService.class.getSimpleName() + "Job";

	public static void runIntentInService(Context context, Intent intent) {
		// JobIntentService expects one fixed job id per service class, so every enqueue uses 1000.
		JobIntentService.enqueueWork(context, FirebaseIntentService.class, 1000, intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.error(TAG, "onCreate: ");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.error(TAG, "onDestroy: ");

	}

	@Override
	protected void onHandleWork(Intent intent) {
		Logger.error(TAG, "onHandleWork: ");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error(TAG, "onStartCommand: ");
		// Before API 26 the parent queues the work for onHandleWork here.
		super.onStartCommand(intent, flags, startId);
		// AutoWallpaperTagJob starts it with startForegroundService from API 26, so it must go to
		// the foreground at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("channel_id", NotificationHelper.channelName, NotificationManager.IMPORTANCE_HIGH));
			// startForeground needs a non-zero notification id. Because 1000 is used on every
			// start, repeated starts update the same notification.
			startForeground(1000, new NotificationCompat.Builder(this, "channel_id")
					.setSmallIcon(R.drawable.app_icon)
					.setContentTitle(getString(R.string.app_name))
					.build());
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		Logger.error(TAG, "gcmonTaskRemoved: ");
		Intent restartService = new Intent(getApplicationContext(), this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = null;
		// Android 12 and later require a mutability flag. Before that the restart intent is
		// one-shot.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_MUTABLE);
		}else {
			restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
		}
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
		// may wait until the device wakes.
		alarmService.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000, restartServicePI);
		super.onTaskRemoved(intent);
	}
}
