/*
 * Builds the libGDX wallpaper. onCreateApplication reads the layer folder from SharePrefUtils once
 * and wraps ParallaxWallpaperRenderer so that its create, resume and pause start and stop the
 * OrientationProvider, then hands it to initialize. The REFRESH receiver lives from onCreate to
 * onDestroy and queues rebuildPlanes on the libGDX render thread.
 */
package app.hd.wallpapers.backgrounds.parallax.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.hd.wallpapers.backgrounds.engine.sensor.orientation.OrientationProvider;
import app.hd.wallpapers.backgrounds.parallax.ParallaxWallpaperRenderer;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The parallax live wallpaper: libGDX runs ParallaxWallpaperRenderer over the layers downloaded to
 * cacheDir/(pref folderName). The tilt sensors run only while the wallpaper is shown, and the app's
 * REFRESH broadcast rebuilds the layers.
 */
public class WallPaperService extends AndroidLiveWallpaperService {
    public static final String ACTION_REFRESH = "app.hd.wallpapers.backgrounds.REFRESH";

    private OrientationProvider orientationProvider;
    private ParallaxWallpaperRenderer renderer;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once into a local, so the null check and the posted call use the same renderer.
            final ParallaxWallpaperRenderer current = renderer;
            if (current != null && Gdx.app != null) {
                // Posted through Gdx.app so the rebuild runs on the render thread, where GL
                // resources may be touched.
                Gdx.app.postRunnable(current::rebuildPlanes);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // Must come before the getString below, which reads folderName; an empty value makes
        // basePath the cache directory itself.
        SharePrefUtils.init(this);
        String basePath = getCacheDir() + "/" + SharePrefUtils.getString("folderName", "");
        final OrientationProvider provider = new OrientationProvider(this);
        orientationProvider = provider;
        renderer = new ParallaxWallpaperRenderer(basePath) {
            @Override
            public void create() {
                super.create();
                provider.start();
            }

            @Override
            public void resume() {
                super.resume();
                startTransition(300, false);
                provider.start();
            }

            @Override
            public void pause() {
                // The sensors stop before the renderer pauses.
                provider.stop();
                super.pause();
            }
        };
        renderer.setOrientationProvider(provider);
        renderer.setDebugEnabled(false);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // libGDX's own sensors stay off; the tilt comes from the OrientationProvider instead.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.depth = 16;
        initialize(renderer, config);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(refreshReceiver);
        // Stops the sensors in case pause was not called before destruction.
        if (orientationProvider != null) {
            orientationProvider.stop();
        }
        super.onDestroy();
    }
}
