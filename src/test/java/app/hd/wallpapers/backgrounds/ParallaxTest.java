/*
 * Tests that drive the Parallax tab of the main screen under Robolectric. parallaxList finds the
 * tab's fragment, waits for its two items and lays the list out so rows can be read by index. The
 * premium test taps item 1 twice: the first time with an empty reward setting, expecting the
 * dialog to close, and the second time with a provider value set. It then fires the reward
 * callbacks by hand and counts the DownloadService starts. The tap test runs each queued download
 * itself and checks the three layer files and the live-wallpaper chooser intent. It then hosts
 * WallPaperService with a headless libGDX backend and a proxied GL20 to render, tilt and resize.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.fragment.ParallaxWallpaperListFragment;
import app.hd.wallpapers.backgrounds.parallax.service.DownloadService;
import app.hd.wallpapers.backgrounds.parallax.service.WallPaperService;

import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Parallax wallpapers, jobs J27-J28, from the Parallax tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ParallaxTest {
    /**
     * Each test reads its cache directory and its queue of started services from this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The parallax wallpaper as the system runs it, keeping what it hands to libGDX's Android backend. */
    public static class HostedWallPaperService extends WallPaperService {
        /**
         * Filled by initialize so the test can call create, render and resize on the renderer
         * directly.
         */
        ApplicationListener listener;

        /**
         * Super is not called, so the libGDX Android backend is never started and the listener is
         * only stored.
         */
        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            this.listener = listener;
        }
    }

    /**
     * The loop keeps the last matching fragment. If none is attached, tab stays null and the
     * getView call below fails.
     */
    static RecyclerView parallaxList() throws Exception {
        ParallaxWallpaperListFragment tab = null;
        for (Fragment f : LaunchApp.toMain().getSupportFragmentManager().getFragments()) {
            if (f instanceof ParallaxWallpaperListFragment) tab = (ParallaxWallpaperListFragment) f;
        }
        RecyclerView list = tab.getView().findViewById(R.id.live_wallpaper_recyclerview);
        // RecyclerView creates child views only during layout, so getChildAt returns nothing until
        // the list is measured and laid out. The exact 1080x2400 size gives room for both items to
        // become children 0 and 1.
        LiveWallpaperTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    /** A GL20 that draws nothing: it names every object 1, compiles and links every shader, gives 16 for limits. */
    static GL20 headlessGl() {
        // Every GL20 call passes through this handler. Nothing is drawn and no GL context is
        // needed.
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            // These calls return 1 at once, so each generated or created object gets a nonzero
            // handle.
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return 1;
            // Writes 16 at index 0 of the caller's buffer, then falls through to the typed default
            // below, which is null for a void method.
            if (name.equals("glGetIntegerv")) ((IntBuffer) args[1]).put(0, 16);
            // Only the compile and link status queries are answered with 1, so shaders appear
            // built. Other status queries leave the buffer untouched.
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            // Every other call gets a default for its return type: 0 for int, false for boolean,
            // an empty string for String, and null for objects and void.
            Class<?> type = method.getReturnType();
            return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
        });
    }

    @Test
    public void j27_parallaxTabListsTheStandInsSetsWithThumbnails() throws Exception {
        // Item 0 must show no premium badge and item 1 must show one. The test then waits until
        // item 0's thumbnail has loaded as a bitmap.
        RecyclerView list = parallaxList();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_premium).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_premium).getVisibility());
        ImageView thumb = list.getChildAt(0).findViewById(R.id.imgLive);
        LiveWallpaperTest.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }

    /** Taps the item, then "watch" in the reward dialog that follows. */
    private static void watchAdFor(View item) throws Exception {
        // The tap opens the reward dialog. The wait requires that dialog to be showing and to
        // contain card_view_one before that card is clicked.
        item.performClick();
        LiveWallpaperTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.card_view_one) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_view_one).performClick();
    }

    @Test
    public void j28_premiumSetWaitEndsWithoutGoogleAndAnEarnedRewardDownloadsOverAnInterruptedOne() throws Exception {
        // An empty layer_0.png for set 2 is left in the cache, like an interrupted download. The
        // three downloads expected at the end show that this leftover file is not taken as
        // finished.
        File interrupted = new File(app.getCacheDir(), "2/layer_0.png");
        interrupted.getParentFile().mkdirs();
        interrupted.createNewFile();
        RecyclerView list = parallaxList();
        // With the setting empty, tapping watch must end the wait by closing the dialog without
        // any video.
        SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = "";
        watchAdFor(list.getChildAt(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Second attempt, this time with a provider value set.
        SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = "Google";
        Thread.sleep(3000); // the reward dialog ignores taps within 3 s (wall clock) of the last
        watchAdFor(list.getChildAt(1));
        // The user watches the video to its end.
        ATRewardVideoExListener video = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdManager.class, "rewardVideoAd"), "listener");
        // The reward is earned before the close, the same order a finished video produces.
        video.onReward(null);
        video.onRewardedVideoAdClosed(null);
        int downloads = 0;
        // getNextStartedService removes each intent it returns, so this loop drains the queue.
        // Only DownloadService starts are counted.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            downloads += DownloadService.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        // Three starts are expected, one for each layer, even though layer_0.png already exists.
        assertEquals(3, downloads);
    }

    @Test
    public void j28_tapDownloadsEveryLayerAndTheWallpaperMovesThemWithTheTilt() throws Exception {
        // Item 0 is the non-premium set, so the tap starts downloading with no reward dialog.
        parallaxList().getChildAt(0).performClick();
        List<Intent> downloads = new ArrayList<>();
        // The queue is drained inside the wait until exactly three intents have been collected.
        LiveWallpaperTest.waitFor(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) downloads.add(started);
            return downloads.size() == 3;
        });
        // Taken before the downloads run, so it is the progress dialog whose count text is
        // checked.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (Intent download : downloads) {
            // Robolectric only records started services, so each download is run here from its own
            // intent.
            Robolectric.buildIntentService(DownloadService.class, download).create().startCommand(0, 1);
        }
        // The count must reach "100%", and the dialog must then be dismissed.
        LiveWallpaperTest.waitFor(() -> "100%".equals(((TextView) progress.findViewById(R.id.tv_count)).getText().toString()));
        assertFalse(progress.isShowing());
        // File.list gives no fixed order, so the names are sorted before comparing.
        String[] layers = new File(app.getCacheDir(), "1").list();
        Arrays.sort(layers);
        assertArrayEquals(new String[]{"layer_0.png", "layer_1.png", "layer_2.png"}, layers);
        // The app hands off to the system live-wallpaper picker, pointing it at WallPaperService.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, WallPaperService.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The system starts the wallpaper; libGDX would run its renderer on GL, here on the headless backend.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before the service and renderer are created. The later sendSensorEventToListeners
        // reaches only listeners registered for this sensor.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        HostedWallPaperService service = Robolectric.buildService(HostedWallPaperService.class).create().get();
        // This leads to the overridden initialize, which stores the renderer in listener.
        service.onCreateApplication();
        ApplicationListener renderer = service.listener;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop from calling render, so only the test's own
        // calls render frames.
        config.updatesPerSecond = -1;
        HeadlessApplication gdx = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        try {
            // Assigned after the HeadlessApplication is built, so these are the GL and graphics
            // the renderer uses.
            Gdx.gl = Gdx.gl20 = headlessGl();
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return 1080;
                }

                @Override
                public int getHeight() {
                    return 1920;
                }
            };
            // The first render builds the layer planes. After it, layerInstances holds three of
            // them.
            renderer.create();
            renderer.render();
            // This is the renderer's own Array. The size check after the rebuild reads this same
            // object, so the renderer must refill it in place.
            Array<ModelInstance> planes = ReflectionHelpers.getField(renderer, "layerInstances");
            assertEquals(3, planes.size);

            // Tilting the device 20° sideways moves the layers, the front one most.
            float half = (float) Math.toRadians(20) / 2;
            // Rotation-vector values are the unit quaternion (x, y, z, w). For 20° about the
            // device y axis that is (0, sin 10°, 0, cos 10°), roughly (0, 0.174, 0, 0.985).
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[]{0, (float) Math.sin(half), 0, (float) Math.cos(half)}).build());
            // Twenty frames are rendered so the layers have moved by the time their positions are
            // read.
            for (int frame = 0; frame < 20; frame++) {
                renderer.render();
            }
            float back = planes.get(0).transform.getTranslation(new Vector3()).x;
            float front = planes.get(2).transform.getTranslation(new Vector3()).x;
            // Plane 0 is the back layer and plane 2 the front one. Both must move to positive x,
            // and the front must move farther.
            assertTrue(back + " / " + front, back > 0 && front > back);

            // A layer 0 of 150x150 pixels: the rebuild after a resize ends its camera search, and the
            // previous layers' textures are released.
            Texture previous = ((TextureAttribute) planes.get(0).materials.get(0).get(TextureAttribute.Diffuse)).textureDescription.texture;
            // Written through Gdx.files, which the HeadlessApplication provides.
            PixmapIO.writePNG(Gdx.files.absolute(new File(app.getCacheDir(), "1/layer_0.png").getPath()), new Pixmap(150, 150, Pixmap.Format.RGBA8888));
            // The rebuild happens on the next render after this resize.
            renderer.resize(720, 1280);
            // Rendering runs on a daemon thread with a 20-second join, so a search that never ends
            // fails the assertion instead of hanging the run. The daemon flag keeps a stuck thread
            // from blocking JVM exit.
            Thread frame = new Thread(renderer::render);
            frame.setDaemon(true);
            frame.start();
            frame.join(20000);
            assertFalse("the camera search never ends", frame.isAlive());
            assertEquals(3, planes.size);
            // libGDX sets a texture's handle to 0 when it is disposed, so 0 shows the old texture
            // was released.
            assertEquals(0, previous.getTextureObjectHandle());
        } finally {
            // Stops the headless application's loop even when an assertion above has failed.
            gdx.exit();
        }
    }
}
