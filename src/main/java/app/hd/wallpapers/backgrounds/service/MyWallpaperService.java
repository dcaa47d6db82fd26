/*
 * Runs a live wallpaper that shows the files handed out by WallpaperFileManager, one at a time.
 * Each engine owns two runnables. changeRunnable (loadBitmap) decodes the current file, advances
 * the rotation and redraws. loadRunnable decodes the same file again and redraws without
 * advancing. A file is downsampled on decode, then cropped and scaled to the screen, and
 * optionally darkened and blurred before it is drawn. Triggers reach these runnables through the
 * static handlers: the screen-on receiver, shakes, double taps, preference edits, surface and
 * visibility changes, and the timer that drawBitmap re-arms. onCreateEngine must set prefs and
 * mainHandler before an engine is built, because engine code reads both.
 */
package app.hd.wallpapers.backgrounds.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.BitmapTinter;
import app.hd.wallpapers.backgrounds.utils.BlurBitmapBuilder;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.ShakeDetector;
import app.hd.wallpapers.backgrounds.utils.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Live wallpaper service. Handlers, runnables, the bitmap and the image path are static, so they
 * are shared by every engine. The static runnables are those of the running (non-preview) engine,
 * the ones the receivers, shake listener and preference listener post.
 */
public class MyWallpaperService extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Blur radius from the settings seek bar (int); the blur switch keeps its boolean under
     * AppSettings.blurLiveWallpaperPref.
     */
    public static final String BLUR_INTENSITY_PREF = "pref_blur_intensity_in_wallpaper";
    /**
     * Holds a decoded image only between a decode and drawBitmap, which recycles it and sets it to
     * null after drawing.
     */
    private static Bitmap bitmap;
    /**
     * onCreateEngine takes mainHandler from WallpaperFileManager. loadHandler is replaced by every
     * new engine's constructor.
     */
    private static Handler mainHandler, loadHandler;
    private static Runnable changeRunnable, loadRunnable;
    /**
     * These defaults apply only until a runnable measures the display, which both runnables do
     * before they decode.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;
    /**
     * Path of the file last decoded. loadRunnable reuses it so a redraw shows the same image,
     * loadBitmap refreshes it from WallpaperFileManager, and each engine's onCreate resets it to
     * "".
     */
    private static String imagePath;
    private static SensorManager sensorManager;
    private static ShakeDetector shakeDetector;
    /**
     * Set by onCreateEngine and read by engine code such as the double-tap check, the darken and
     * blur steps and the unlock check in onCreate.
     */
    private static SharedPreferences prefs;
    private AppSettings settings;

    private BroadcastReceiver screenReceiver;
    private Sensor accelerometer;

    /**
     * Registers one receiver; while one is registered, further calls keep it. SCREEN_OFF is in the
     * filter, but only SCREEN_ON schedules a change, 150 ms later.
     */
    private void registerScreenReceiver()
    {
        // Keeps a second call from registering a second receiver. onSharedPreferenceChanged nulls
        // the field when it unregisters, so a later call can register again.
        if (screenReceiver != null)
        {
            return;
        }
        screenReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action))
                {
                    // changeRunnable stays null until a non-preview engine's onCreate, and returns
                    // to null when that engine is destroyed, so early or late broadcasts are
                    // ignored.
                    if (mainHandler != null && changeRunnable != null)
                    {
                        mainHandler.postDelayed(changeRunnable, 150);
                    }
                }
            }
        };
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, theFilter);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        settings = AppSettings.getInstance();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
        {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        shakeDetector = new ShakeDetector();
        // The shake listener is registered for the whole service lifetime. onVisibilityChanged
        // removes and re-adds it as engines hide and show.
        sensorManager.registerListener(
                shakeDetector,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI
        );

        shakeDetector.setListener(new ShakeDetector.ShakeListener()
        {

            @Override
            public void onShake(int count)
            {
                // The shake setting is read on every shake, so toggling it takes effect without
                // re-registering the sensor.
                if (Utils.getBooleanPref(getApplicationContext(), settings.getShakePref()))
                {
                    if (mainHandler != null && changeRunnable != null)
                    {
                        // Removing the queued change before reposting collapses a burst of shakes
                        // into one change, 150 ms after the last shake.
                        mainHandler.removeCallbacks(changeRunnable);
                        mainHandler.postDelayed(changeRunnable, 150);
                    }
                }
            }
        });
    }

    @Override
    public Engine onCreateEngine()
    {
        // prefs and the listener are set up on every engine creation, before the engine is built,
        // since the engine reads prefs.
        prefs = Utils.getPrefs(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);

        // The screen receiver exists only while the screen preference is true.
        // onSharedPreferenceChanged keeps it in step afterwards.
        if (prefs.getBoolean(settings.getScreenPref(), false))
        {
            try
            {
                registerScreenReceiver();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        mainHandler = WallpaperFileManager.getHandler();

        return new WallpaperEngine();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the calls are guarded.
        try
        {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            sensorManager.unregisterListener(shakeDetector);

            if (screenReceiver != null)
            {
                unregisterReceiver(screenReceiver);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // The screen preference only adds or removes the receiver. Every other key falls to the
        // else branch below.
        if (key.equals(settings.getScreenPref()))
        {
            try
            {
                if (prefs.getBoolean(key, false))
                {
                    registerScreenReceiver();
                } else if (screenReceiver != null)
                {
                    // Nulling the field lets registerScreenReceiver register a new receiver if the
                    // setting is turned on again.
                    unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            if (key.equals(settings.getAlbumPref()))
            {
                // Changing the album clears WallpaperFileManager's files.
                WallpaperFileManager.clearFiles();
            }

            // Keys in excludedPrefList, and the blur radius, redraw the current image without
            // advancing. Reposting after a removal turns a run of edits, such as a dragged seek
            // bar, into one redraw 150 ms after the last edit.
            if (AppSettings.excludedPrefList.contains(key) || BLUR_INTENSITY_PREF.equals(key))
            {
                if (loadHandler != null && loadRunnable != null)
                {
                    loadHandler.removeCallbacks(loadRunnable);
                    loadHandler.postDelayed(loadRunnable, 150);
                }
            }
        }


    }

    private class WallpaperEngine extends Engine {
        private final String tag = WallpaperEngine.class.getSimpleName();

        // This engine's own runnables. They hide the static ones inside the engine, so its timer,
        // retries and onDestroy use its own, whatever engine was built later.
        private Runnable changeRunnable, loadRunnable;

        final MyWallpaperService outerService = MyWallpaperService.this;

        private Handler handler = new Handler();

        // On/off switch for handler
        private boolean visible = true;
        /**
         * Set in onCreate. loadBitmap and drawBitmap both lock their canvas from it.
         */
        private SurfaceHolder surfaceHolder;
        /**
         * Shared by loadBitmap and drawBitmap. drawBitmap assigns it first and unlocks it in its
         * finally block.
         */
        Canvas canvas;

        private GestureDetector gestureDetector;

        public WallpaperEngine()
        {
            changeRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    loadBitmap();
                }
            };

            // loadHandler is static, so the newest engine's handler is the one every engine posts
            // to.
            loadHandler = new Handler();
            // Redraws the file at imagePath without calling nextFile. drawBitmap's finally still
            // re-arms the timer, so a redraw of a visible running wallpaper also restarts the
            // interval.
            loadRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

                    if (windowManager != null)
                    {
                        Display display = windowManager.getDefaultDisplay();
                        Point size = new Point();
                        // getRealSize gives the full display size including system bars. getSize
                        // excludes the areas those bars take.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            display.getRealSize(size);
                        } else
                        {
                            display.getSize(size);
                        }
                        screenWidth = size.x;
                        screenHeight = size.y;
                    } else
                    {
                        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    // After onCreate clears the path, the first redraw falls back to
                    // WallpaperFileManager's current file.
                    if (imagePath == null || imagePath.equals(""))
                    {
                        imagePath = WallpaperFileManager.getFileName(WallpaperEngine.this.outerService);
                    }
                    // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
                    // allocates no pixels.
                    BitmapFactory.decodeFile(imagePath, options);
                    int width = options.outWidth;
                    int height = options.outHeight;

                    options.inJustDecodeBounds = false;
                    // Integer division keeps each decoded side at least the screen size. For
                    // example, 4320x7680 on 1080x1920 gives ratios 4 and 4, so the image decodes
                    // to 1080x1920. A ratio of 3 is rounded down by the decoder to 2, a power of
                    // two.
                    if (width > screenWidth && height > screenHeight)
                    {
                        int widthRatio = width / screenWidth;
                        int heightRatio = height / screenHeight;

                        options.inSampleSize = Math.min(widthRatio, heightRatio);
                    }

                    // decodeFile returns null for a missing or unreadable file, and then nothing
                    // is drawn.
                    bitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (bitmap != null)
                    {
                        drawBitmap(false);
                    }
                }
            };

            gestureDetector = new GestureDetector(getApplicationContext(),
                    new GestureDetector.SimpleOnGestureListener()
                    {
                        @Override
                        public boolean onDoubleTap(MotionEvent event) {
                            // The double-tap setting defaults to off. When it is on, the tap
                            // replaces any queued change with an immediate one.
                            if (prefs.getBoolean(outerService.settings.getDoubleTapPref(), false))
                            {
                                mainHandler.removeCallbacks(changeRunnable);
                                mainHandler.post(changeRunnable);
                            }
                            return true;
                        }
                    }
            );
        }

        /**
         * Draws the current file and then advances the rotation. With no files, it shows
         * placeholder text (when the surface gives a canvas) and schedules another attempt 100 ms
         * later.
         */
        private void loadBitmap()
        {
            // With no files available, this path draws the text and polls every 100 ms until files
            // appear. It never reaches the decode.
            if (!WallpaperFileManager.hasFiles(WallpaperEngine.this.outerService))
            {
                // lockCanvas returns null while the surface is not ready, so the text is skipped
                // but the retry below is still queued.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null)
                {
                    canvas.save();
                    Paint paint = new Paint();
                    paint.setARGB(200, 254, 254, 254);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(35);
                    canvas.drawText("Nothing Available in", canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                mainHandler.removeCallbacks(changeRunnable);
                mainHandler.postDelayed(changeRunnable, 100);
                return;
            }
            WindowManager windowManager = (WindowManager) outerService.getApplication().getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null)
            {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    display.getRealSize(size);
                } else
                {
                    display.getSize(size);
                }
                screenWidth = size.x;
                screenHeight = size.y;
            } else
            {
                screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Unlike loadRunnable, this path always asks WallpaperFileManager for the path, so a
            // stale imagePath is never reused here.
            imagePath = WallpaperFileManager.getFileName(WallpaperEngine.this.outerService);

            Logger.error(tag, "drawBitmap: " + imagePath);

            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;

            options.inJustDecodeBounds = false;
            if (width > screenWidth && height > screenHeight)
            {
                int widthRatio = width / screenWidth;
                int heightRatio = height / screenHeight;

                options.inSampleSize = Math.min(widthRatio, heightRatio);
            }

            bitmap = BitmapFactory.decodeFile(imagePath, options);

            // A preview does not advance the rotation, so previewing leaves the running
            // wallpaper's position alone.
            if (!isPreview())
            {
                // The advance comes after the decode, so the image drawn is the file read above
                // even though the position has moved on.
                WallpaperFileManager.nextFile(WallpaperEngine.this.outerService);
            }

            if (bitmap != null)
            {
                drawBitmap(true);
            } else
            {
                // After a failed decode, the retry 100 ms later reads whatever getFileName returns
                // after the advance above.
                mainHandler.removeCallbacks(changeRunnable);
                mainHandler.postDelayed(changeRunnable, 100);
            }
        }

        /**
         * changeWallpaper is true only from loadBitmap. It cancels any queued change and, for the
         * running wallpaper, records the change times and may vibrate. The timer is re-armed in
         * finally whether or not a step throws.
         */
        private void drawBitmap(Boolean changeWallpaper)
        {
            try
            {
                // If lockCanvas returns null, the save call throws, and the catch queues a retry
                // one second later.
                canvas = surfaceHolder.lockCanvas();
                canvas.save();

                // The bitmap is copied to 32-bit ARGB before it is cropped, scaled, tinted and
                // blurred.
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
                {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();

                int newWidth = imageWidth;
                int newHeight = imageHeight;

                // A wide image is cut to a centered square and scaled to the screen height. For
                // example, 3000x2000 on 1080x1920 crops x=500 to a 2000 square, scales it to
                // 1920x1920, and the later crop keeps 1080 columns from x=420.
                if (imageWidth > imageHeight)
                {
                    // Crop a centered square, then scale it to the screen height
                    bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                    newWidth = (int) (bitmap.getWidth() / ((float) bitmap.getHeight() / screenHeight));
                    newHeight = screenHeight;
                } else if (imageHeight > imageWidth)
                {
                    newHeight = (int) (imageHeight / ((float) imageWidth / screenWidth));
                    newWidth = screenWidth;

                    if (newHeight < screenHeight)
                    {
                        newWidth = (int) (newWidth / ((float) newHeight / screenHeight));
                        newHeight = screenHeight;
                    }

                } else
                {
                    // A square image is stretched to the exact screen size, so its aspect ratio is
                    // not kept.
                    newHeight = screenHeight;
                    newWidth = screenWidth;
                }

                canvas.scale(1f, 1f);

                // Scaling with the filter flag off samples the nearest pixels without smoothing.
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

                // Keeps the horizontal center, screenWidth wide. If the crop throws, the scaled
                // bitmap is drawn as it is from the left edge.
                if (newWidth > screenWidth)
                {
                    if ((newWidth - screenWidth) > 0)
                    {
                        try
                        {
                            bitmap = Bitmap.createBitmap(bitmap, (newWidth - screenWidth) / 2, 0, screenWidth, screenHeight);
                        }
                        catch (Exception e)
                        {
                            Logger.error("UHDLOG0", e.getMessage() + "");
                        }
                    }
                }

                // Darkening defaults to on when the setting is unset, and the tint level is then
                // -1.
                if (prefs.getBoolean(outerService.settings.getDarkenPref(), true))
                {
                    BitmapTinter tinter = BitmapTinter.create(outerService.getApplicationContext());
                    tinter.setSource(bitmap);
                    tinter.setTintLevel(prefs.getInt(outerService.settings.getDarkenIntensityPref(), -1));
                    bitmap = tinter.build();
                }

                // Blur applies while its switch is on; a radius of 0 or an unset radius skips it.
                if (prefs.getBoolean(outerService.settings.getBlurPref(), false) && prefs.getInt(BLUR_INTENSITY_PREF, 0) > 0)
                {
                    BlurBitmapBuilder blurBitmapBuilder = BlurBitmapBuilder.create(outerService.getApplicationContext());
                    blurBitmapBuilder.setSource(bitmap);
                    blurBitmapBuilder.setRadius(prefs.getInt(BLUR_INTENSITY_PREF, 0));
                    blurBitmapBuilder.setScale(1f);
                    bitmap = blurBitmapBuilder.build();
                }

                SharedPreferences.Editor editor = prefs.edit();
                // Clears this flag after each draw attempt that reaches this point.
                editor.putBoolean("blur_setting_change_live_wallpaper", false).apply();

                canvas.drawBitmap(bitmap, 0, 0, null);
                // The pixels are freed right after drawing, so every draw must decode again. That
                // is why both runnables decode before calling here.
                bitmap.recycle();
                bitmap = null;
                canvas.restore();


                if (changeWallpaper)
                {
                    // Drops any queued change. The finally block below queues the next one.
                    mainHandler.removeCallbacks(changeRunnable);



                    if (!isPreview())
                    {
                        // Stores epoch-millisecond strings: the last change is now and the next is
                        // one minute later, whatever the interval is. For example, a change at
                        // 1000000 records 1060000.
                        long currentMillis = System.currentTimeMillis();
                        long millis1Min = TimeUnit.MINUTES.toMillis(1);
                        long millisValue = currentMillis + millis1Min;

                        editor.putString("to_change_wallPaper_on", String.valueOf(millisValue)).apply();
                        editor.putString("last_change_wallpaper_on", String.valueOf(currentMillis)).apply();

                        if (prefs.getBoolean(outerService.settings.getVibratePref(), false))
                        {
                            Vibrator vibrator = (Vibrator) outerService.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null)
                            {
                                vibrator.vibrate(50);
                            }
                        }
                    }
                }

            }
            catch (Exception e)
            {
                // When the timer branch in finally runs, it removes this one-second retry and
                // replaces it with the interval post.
                if (mainHandler != null && changeRunnable != null)
                {
                    mainHandler.postDelayed(changeRunnable, 1000);
                }
                Logger.error(tag, "drawBitmap: " + e.getMessage());
            }
            finally
            {
                // Posts the frame, or gives the canvas back when a step above threw.
                if (canvas != null)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                // Only the running wallpaper, while visible and with the timer setting on, re-arms
                // the timer. Hiding it cancels the chain in onVisibilityChanged.
                if (!isPreview())
                {
                    if (visible)
                    {
                        if (Utils.getBooleanPref(outerService.getApplicationContext(), outerService.settings.getTimerPref()))
                        {
                            // Replaces a change already queued (a timer or a retry), so one stays.
                            mainHandler.removeCallbacks(changeRunnable);
                            mainHandler.postDelayed(changeRunnable, outerService.settings.getIntervalMillis(outerService.getApplicationContext()));
                        }
                    }
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);

            // Resetting the path and clearing files makes the first load of a new engine start
            // fresh.
            imagePath = "";
            WallpaperFileManager.clearFiles();

            this.surfaceHolder = surfaceHolder;
            // The running wallpaper's runnables are the ones the service posts; a preview keeps its own.
            if (!isPreview())
            {
                MyWallpaperService.changeRunnable = changeRunnable;
                MyWallpaperService.loadRunnable = loadRunnable;
            }
            // The unlock flag defaults to true, so a new engine usually shows a change at once
            // rather than waiting for a trigger.
            if (prefs.getBoolean("LIVECHANGEONPHONEUNLOCK", true))
            {
                if (mainHandler != null)
                {
                    mainHandler.removeCallbacks(changeRunnable);
                    mainHandler.post(changeRunnable);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The runnables are cleared only if they are still this engine's, so destroying a
            // preview does not detach the running wallpaper.
            mainHandler.removeCallbacks(changeRunnable);
            // The service stops posting to this engine once it is gone.
            if (MyWallpaperService.changeRunnable == changeRunnable)
            {
                MyWallpaperService.changeRunnable = null;
                MyWallpaperService.loadRunnable = null;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder sh, int format, int width, int height) {
            super.onSurfaceChanged(sh, format, width, height);
            // Redraws the current image at the new surface size after 150 ms, without advancing.
            if (isVisible()) {
                loadHandler.postDelayed(loadRunnable, 150);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent e) {
            gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawBitmap's finally reads this flag, so a hidden engine never re-arms the timer.
            this.visible = visible;
            if (visible)
            {
                // shakeDetector is shared, so any engine becoming visible turns shakes back on,
                // and any engine hiding turns them off for all.
                sensorManager.registerListener(
                        shakeDetector,
                        accelerometer,
                        SensorManager.SENSOR_DELAY_UI
                );
                // Becoming visible redraws the current image 250 ms later, which also restarts the
                // timer.
                loadHandler.postDelayed(loadRunnable, 250);
            } else
            {
                sensorManager.unregisterListener(shakeDetector);
                // Hiding cancels a pending redraw and any queued change, including the timer.
                loadHandler.removeCallbacks(loadRunnable);
                mainHandler.removeCallbacks(changeRunnable);
            }
        }
    }
}
