/*
 * Runs as a started, unbound service that watches screen on/off broadcasts and accelerometer
 * shakes, and each time picks the next image file from an album folder under the app's external
 * files directory. Both paths first read the album, vibrate and shuffle settings into fields, then
 * call changeImage. changeImage lists the album again when the album name changes, then takes a
 * random file or the next file in order, and may vibrate. Screen-off also pauses shake sensing
 * until screen-on. When destroyed, the service broadcasts ACTION_START to BootBroadcastReceiver.
 */
package app.hd.wallpapers.backgrounds.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.hd.wallpapers.backgrounds.jobservice.receiver.BootBroadcastReceiver;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.ShakeDetector;
import app.hd.wallpapers.backgrounds.utils.Utils;

import java.io.File;
import java.util.Random;

public class ServiceShake extends Service
{
    WallpaperManager wallpaperManager;
    private static final String TAG = ServiceShake.class.getSimpleName();
    SharedPreferences prefs;
    /**
     * Holds the folder name loadAlbum last stored, from albumDir.getName(). The album is listed
     * again whenever it differs from albumPath, so a value with several path segments leads to a
     * new listing on each change.
     */
    private String currentAlbum = "";
    private File[] imageFiles;
    private int imageCount = 0;
    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;
    private Sensor accelerometer;
    String albumPath;

    /**
     * These flags are read from preferences by the receiver or the shake listener just before each
     * changeImage call.
     */
    boolean shakeEnabled, changeEnabled, vibrate, shuffle;

    AppSettings settings;

    private Random random;

    /**
     * Next position for in-order picks. It persists across calls and album reloads and wraps to 0
     * once it reaches the file count.
     */
    int imageIndex = 0;


    private BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.error(TAG, "onReceive: " + action);
            // Nothing happens, on screen-off or screen-on, unless the active setting is on.
            if (Utils.getBooleanPref(getApplicationContext(), settings.getActivePref()))
            {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                    Logger.info("ContentValues", "ACTION_SCREEN_OFF");
                    // Shakes are not sensed while the screen is off. The screen-on branch
                    // registers the listener again.
                    sensorManager.unregisterListener(shakeDetector);
                    changeEnabled =
                            Utils.getBooleanPref(getApplicationContext(), settings.getScreenPref());
                    if (changeEnabled) {
                        albumPath = Utils.getStringPref(context,
                                settings.getAlbumPref());
                        vibrate = Utils.getBooleanPref(getApplicationContext(), settings.getVibratePref()
                        );
                        shuffle = Utils.getBooleanPref(context, settings.getRandomPref());
                        changeImage();
                    }

                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

                    Logger.info("ContentValues", "ACTION_SCREEN_ON");
                    sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    };

    private void changeImage() {

        if (!currentAlbum.equals(albumPath)) {
            loadAlbum(albumPath);
        }

        if (imageFiles != null && imageFiles.length > 0) {

            String filePath = "";

            Logger.debug("files.length = ", String.valueOf(imageFiles.length));

            Logger.debug("countFiles = ", String.valueOf(imageCount));

            // A random pick may repeat the previous file.
            if (shuffle)
            {
                int randomIndex;
                if (random == null)
                {
                    random = new Random();
                }
                randomIndex = random.nextInt(imageFiles.length);
                filePath = imageFiles[randomIndex].toString();
            }
            else
            {
                // For example, with 3 files, an index of 3 wraps to 0, so the order runs 0, 1, 2,
                // 0, and so on.
                if (imageIndex >= imageFiles.length)
                {
                    imageIndex = 0;
                }
                Logger.debug("newCount = ", String.valueOf(imageIndex));
                filePath = imageFiles[imageIndex++].toString();
            }

            if (vibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
            }
        }
    }

    private void loadAlbum(String albumPath) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the
        // previous listing is kept.
        File externalDir = getExternalFilesDir(null);
        if (externalDir != null) {
            File albumDir = new File(externalDir.toString() + settings.getAlbumPath() + albumPath);
            if (albumDir.exists()) {
                currentAlbum = albumDir.getName();
                // listFiles returns null if the path is not a directory or cannot be read. In that
                // case imageCount keeps its old value and changeImage picks nothing.
                imageFiles = albumDir.listFiles();
                if (imageFiles != null) {
                    imageCount = imageFiles.length;
                }
            }
        }
    }

    private void registerScreenReceiver()
    {
        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // onCreate calls this once per service instance, and onDestroy unregisters the receiver.
        registerReceiver(screenReceiver, theFilter);
        Logger.error(TAG, "registerBroadcastReceiver: ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settings = AppSettings.getInstance();
        prefs = Utils.getPrefs(getApplicationContext());
        Logger.debug("ServiceShake", "Service started");

        registerScreenReceiver();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null)
        {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        shakeDetector = new ShakeDetector();
        sensorManager.registerListener(
                shakeDetector,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI
        );

        // This local variable hides the field. The field is set only by the receiver and the shake
        // listener.
        String albumPath = prefs.getString(settings.getAlbumPref(), "");

        loadAlbum(albumPath);

        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
        {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // One offset step per axis marks the wallpaper as a single page, and the desired size is
        // the display's pixel size.
        wallpaperManager.setWallpaperOffsetSteps(1, 1);
        wallpaperManager.suggestDesiredDimensions(width, height);

        shakeDetector.setListener(new AlbumShakeListener());


        Logger.error(TAG, "onCreate: finally service started");
    }


    class AlbumShakeListener implements ShakeDetector.ShakeListener
    {
        @Override
        public void onShake(int count)
        {
            // Settings are read on every shake, so changes apply without restarting the service.
            shakeEnabled = Utils.getBooleanPref(getApplicationContext(), settings.getShakePref());
            albumPath = Utils.getStringPref(getApplicationContext(),
                    settings.getAlbumPref());
            vibrate = Utils.getBooleanPref(getApplicationContext(), settings.getVibratePref());
            shuffle = Utils.getBooleanPref(getApplicationContext(), settings.getRandomPref());

            if (shakeEnabled)
                changeImage();
        }
    }
    @Override
    public void onDestroy() {
        Logger.error(TAG, "onDestroy: ");
        unregisterReceiver(screenReceiver);
        sensorManager.unregisterListener(shakeDetector);
        super.onDestroy();
        // After cleanup, sends an explicit ACTION_START broadcast to BootBroadcastReceiver.
        Intent broadcastIntent = new Intent(this, BootBroadcastReceiver.class)
                .setAction(BootBroadcastReceiver.ACTION_START);
        sendBroadcast(broadcastIntent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.error(TAG, "onStartCommand: ");
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.error(TAG, "onTaskRemoved: ");
        super.onTaskRemoved(rootIntent);
    }

}
