/*
 * Sets up the app process when it starts and keeps a little process-wide wallpaper state.
 * attachBaseContext installs MultiDex before anything else runs. onCreate then starts the ad SDKs,
 * billing, networking, Firebase messaging and a daily background job, and on a first run copies
 * six bundled drawables into an album folder. Static fields hold the running instance and the
 * current and pending wallpapers. The current wallpaper is also written to a SharedPreferences
 * file, so getCurrentWallpaper can rebuild it after the process restarts.
 */
package app.hd.wallpapers.backgrounds;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import app.hd.wallpapers.backgrounds.Ads.AppOpenManagerTopOn;
import app.hd.wallpapers.backgrounds.fragment.CategoryFragment;
import app.hd.wallpapers.backgrounds.job.WallpaperJobCreator;
import app.hd.wallpapers.backgrounds.liveexpermental.WallpaperCard;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.androidnetworking.AndroidNetworking;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class App extends Application {

    /**
     * In-memory cache of the current wallpaper. Null means it is not loaded yet or nothing is
     * saved, and getCurrentWallpaper then reads it from preferences.
     */
    private static WallpaperCard currentWallpaper = null;
    /**
     * Kept only in memory, so it is lost when the process ends.
     */
    private static WallpaperCard pendingWallpaper = null;
    private String storeName = "Google";
    /**
     * Assigned to the running application in onCreate.
     */
    private static App Instance;
    public BillingProcessor billingProcessor;
    private Context appContext;


    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, and MultiDex.install needs the base context that
        // super sets up.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getStoreName() {
        return storeName;
    }

    public Context getAppContext() {
        if (appContext == null) {
            appContext = this;
        }
        return appContext;
    }

    public static App getInstance() {
        if (Instance == null) {
            Instance = new App();
        }
        return Instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Instance = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // From Android P, WebView will not share its data directory across processes of one app.
        // Each process other than the main one gets a suffix named after itself, set before any
        // WebView is used in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        MobileAds.initialize(this, initializationStatus -> {
        });
        SharePrefUtils.init(this);
        // The license key and merchant id are read from saved preferences, falling back to bundled
        // string resources.
        String key = SharePrefUtils.getData(this, "key_license", getResources().getString(2131886282));
        String merchant = SharePrefUtils.getData(this, "key_merchant", getResources().getString(2131886352));
        billingProcessor = new BillingProcessor(this, key, merchant, new CategoryFragment());
        billingProcessor.initialize();
        new AppOpenManagerTopOn(this);
        AndroidNetworking.initialize(getApplicationContext());
        Utils.createFolder(appContext, "Album");
        // Default wallpapers are copied only when Utils.isFirstRun reports a first run for the key
        // pref_first_lunch.
        if (Utils.isFirstRun(appContext, "pref_first_lunch")) {
            copyDefaultWallpapers();
        }
        AudienceNetworkAds.initialize(this);
        // Audience Network integration errors go to the ad error callback instead of being thrown.
        AdSettings.setIntegrationErrorMode(AdSettings
                .IntegrationErrorMode
                .INTEGRATION_ERROR_CALLBACK_MODE);
        FirebaseApp.initializeApp(this);
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.subscribeToTopic("wallpaper");
        firebaseMessaging.setAutoInitEnabled(true);
        JobManager.create(this).addJobCreator(new WallpaperJobCreator());
        // The daily reminder (WallpaperChangerJob) runs once a day between 10:00 and 12:00; one
        // request is kept for its tag.
        DailyJob.schedule(new JobRequest.Builder("wallpaper_changer").setUpdateCurrent(true),
                TimeUnit.HOURS.toMillis(10), TimeUnit.HOURS.toMillis(12));
        // Stores the start time under last_change_time_delay on every launch.
        Utils.getPreferences(appContext).edit().putLong("last_change_time_delay", System.currentTimeMillis()).apply();
    }

    /**
     * Copies only when <external files dir>/.album/<default_album> does not exist yet. Once the
     * folder exists, nothing is copied again. Each file is named by its loop index, so drawable
     * wallpaper_11 becomes wallpaper_0.jpg and wallpaper_16 becomes wallpaper_5.jpg.
     */
    private void copyDefaultWallpapers() {
        try {
            File albumFolder = new File(appContext.getExternalFilesDir(null),
                    "/.album/" + appContext.getResources().getString(R.string.default_album));
            if (!albumFolder.exists()) {
                albumFolder.mkdir();
                String[] wallpapers = {"11", "12", "13", "14", "15", "16"};
                for (int j = 0; j < wallpapers.length; j++) {
                    int resId = appContext.getResources().getIdentifier(
                            "wallpaper_" + wallpapers[j], "drawable", appContext.getPackageName());
                    // Errors are caught per image, so one failed decode or save does not stop the
                    // remaining copies.
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                        File file = new File(App.this.getAppContext().getExternalFilesDir(null),
                                "/.album/" + appContext.getResources().getString(R.string.default_album)
                                        + "/wallpaper_" + j + ".jpg");
                        Utils.saveBitmap(bitmap, file);
                    } catch (IOException | Resources.NotFoundException | OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Compares only against the in-memory field and does not load from preferences. It returns
     * false whenever nothing is cached.
     */
    public static boolean isCurrentWallpaper(WallpaperCard wallpaper) {
        return currentWallpaper != null && wallpaper.equals(currentWallpaper);
    }

    /**
     * Passing null clears the cache but leaves the saved preferences, so a later
     * getCurrentWallpaper loads the previously saved wallpaper again.
     */
    public static void setCurrentWallpaper(Context context, WallpaperCard wallpaper) {
        currentWallpaper = wallpaper;
        if (wallpaper != null) {
            saveCurrentWallpaper(context, wallpaper);
        }
    }

    public static void setPendingWallpaper(WallpaperCard wallpaper) {
        pendingWallpaper = wallpaper;
    }

    public static WallpaperCard getPendingWallpaper() {
        return pendingWallpaper;
    }

    public static WallpaperCard getCurrentWallpaper(Context context) {
        if (currentWallpaper == null) {
            currentWallpaper = loadCurrentWallpaper(context);
        }
        return currentWallpaper;
    }

    private static void saveCurrentWallpaper(Context context, WallpaperCard wallpaper) {
        SharedPreferences prefs = context.getSharedPreferences("currentWallpaperCard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", wallpaper.getName());
        editor.putString("path", wallpaper.getPath());
        // A type is written only for the EXTERNAL source; for any other source, an earlier saved
        // type is left as it was.
        switch (wallpaper.getType()) {
            case EXTERNAL:
                editor.putString("type", "EXTERNAL");
                break;
        }
        editor.apply();
    }

    /**
     * Returns null unless both name and path were saved. The saved type is never read: the card is
     * always rebuilt as EXTERNAL, with its Uri parsed from the path.
     */
    private static WallpaperCard loadCurrentWallpaper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("currentWallpaperCard", Context.MODE_PRIVATE);
        String name = prefs.getString("name", null);
        String path = prefs.getString("path", null);
        if (name == null || path == null) {
            return null;
        } else {
            WallpaperCard.WallpaperSource cardType = WallpaperCard.WallpaperSource.EXTERNAL;
            Uri uri = Uri.parse(path);
            return new WallpaperCard(name, path, uri, cardType);
        }
    }
}
