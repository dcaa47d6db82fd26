/*
 * A live wallpaper service that, while running, routes screen-on, screen-off and user-present
 * broadcasts to a BootBroadcastReceiver. It registers the receiver in onCreate and unregisters it
 * in onDestroy. Each wallpaper surface gets its own LiveEngine from onCreateEngine.
 */
package app.hd.wallpapers.backgrounds.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;

import app.hd.wallpapers.backgrounds.jobservice.receiver.BootBroadcastReceiver;
import app.hd.wallpapers.backgrounds.utils.Logger;

public class LiveService extends WallpaperService {

	private static final String TAG = LiveService.class.getSimpleName();
	private BootBroadcastReceiver screenReceiver;


	private void registerScreenReceiver() {
		screenReceiver = new BootBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen-on and screen-off broadcasts reach only receivers registered at runtime, so this
		// receiver has to be registered here rather than declared in the manifest.
		this.registerReceiver(screenReceiver, filter);
		Logger.error(TAG, "registerBroadcastReceiver: ");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.error(TAG, "onCreate: ");
		registerScreenReceiver();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.error(TAG, "onDestroy: ");
		// Relies on onCreate having registered the receiver, because unregistering a receiver that
		// was never registered throws.
		this.unregisterReceiver(screenReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error(TAG, "onStartCommand: ");
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		Logger.error(TAG, "onTaskRemoved: ");
		super.onTaskRemoved(intent);
	}

	private class LiveEngine extends Engine {
		private LiveEngine() {
			super();
		}


	}


}
