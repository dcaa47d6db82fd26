package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.MainEdgeLightActivity;
import app.hd.wallpapers.backgrounds.fragment.ThemeEdgeLightFragment;
import app.hd.wallpapers.backgrounds.fragment.ThemeFragment;
import app.hd.wallpapers.backgrounds.livewallpaper.MyWallpaperServiceEdges;
import app.hd.wallpapers.backgrounds.model.Theme;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.views.EdgeBorderLightView;
import app.hd.wallpapers.backgrounds.windowmanager.MyWallpaperWindowEdgeService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Edge lighting jobs J18-J23, from the Edge Wallpaper tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightingTest {
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ThemeEdgeLightFragment list;
    private Service overlay;

    /** The list stays registered with the app-wide EventBus until its screen is gone. */
    @After
    public void closeMainScreen() {
        mainController.pause().stop().destroy();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Background work (AsyncTask, Glide) runs on real threads: wait in real time too.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end && !condition.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Starts the app as the launcher does and waits until the Edge Wallpaper tab lists its themes. */
    private void openTab(int themes) throws Exception {
        Backend.start();
        LaunchApp.launch();
        Intent toMain = LaunchApp.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        main = mainController.get();
        ThemeFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeFragment) tab = (ThemeFragment) f;
        }
        list = tab.themeEdgeLightFragment;
        waitFor(() -> list.binding != null && list.themeEdgeAdapter.getItemCount() == themes);
        layOut(list.binding.rclTheme, 1080, 2400);
    }

    private static void layOut(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private View row(int position) {
        return list.binding.rclTheme.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user's tap: not within the screens' 500 ms double-click guard (wall clock) of the one before. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /** "use" on a row, then one of the two options of the dialog. */
    private void use(int position, int option) throws InterruptedException {
        tap(row(position).findViewById(R.id.txtUse));
        tap(list.chooseSetTypeDialog.findViewById(option));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the system reports as running (ActivityManager.getRunningServices). */
    private static void hostRuns(Class<?>... services) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> c : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, c);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** Starts the overlay service the way the list asked for it and returns its window's view. */
    private EdgeBorderLightView startOverlay() {
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(MyWallpaperWindowEdgeService.class.getName(), start.getComponent().getClassName());
        assertEquals("test.action.start", start.getAction());
        overlay = Robolectric.buildService(MyWallpaperWindowEdgeService.class, start).create().startCommand(0, 1).get();
        hostRuns(MyWallpaperWindowEdgeService.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof EdgeBorderLightView) return (EdgeBorderLightView) v;
        }
        throw new AssertionError("no overlay window");
    }

    private static Bitmap draw(View view, int w, int h) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(view, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when the pixel is opaque and lies on the gradient between two neighbouring theme colours. */
    private static boolean inThemeColours(int pixel, int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            int a = colors[i], b = colors[(i + 1) % colors.length];
            for (float t = 0; t <= 1; t += 0.02f) {
                int dr = Color.red(pixel) - Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t);
                int dg = Color.green(pixel) - Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t);
                int db = Color.blue(pixel) - Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t);
                if (Color.alpha(pixel) == 255 && dr * dr + dg * dg + db * db < 400) return true;
            }
        }
        return false;
    }

    private static Theme theme(ThemeEdgeLightFragment list, int position) {
        return (Theme) list.themeArrayList.get(position);
    }

    @Test
    public void j18_tabListsTheTenSeededThemesWithPreviews() throws Exception {
        openTab(10);
        assertEquals("Color sample 0", theme(list, 0).getTitle());
        waitFor(() -> ((android.widget.ImageView) row(0).findViewById(R.id.imgBg)).getDrawable() != null);
        assertEquals(main.getString(R.string.use), ((TextView) row(0).findViewById(R.id.txtUse)).getText().toString());
    }

    @Test
    public void j19_overlayDrawsTheBorderInTheThemeColours() throws Exception {
        openTab(10);
        ShadowSettings.setCanDrawOverlays(true);
        use(0, R.id.first_button_relative);
        EdgeBorderLightView edge = startOverlay();
        int w = EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_WIDTH, main), h = EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_HEIGHT, main);
        assertTrue(w > 0 && h > 0);
        Bitmap frame = draw(edge, w, h);
        int[] colors = theme(list, 0).getColor();
        assertTrue(inThemeColours(frame.getPixel(5, h / 2), colors));
        assertTrue(inThemeColours(frame.getPixel(w - 5, h / 2), colors));
        assertEquals(Color.TRANSPARENT, frame.getPixel(w / 2, h / 2));
        assertEquals(theme(list, 0).getId(), EdgeLightPrefs.getInt(EdgeLightPrefs.SELECTED_THEME_ID, main));
    }

    @Test
    public void j20_liveWallpaperChooserAndEngineDraw() throws Exception {
        openTab(10);
        use(0, R.id.second_button_relative);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(new ComponentName(main, MyWallpaperServiceEdges.class), chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperServiceEdges.class).onCreateEngine();
        Bitmap frame = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(frame);
            }
        };
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 1, 300, 600);
        engine.onVisibilityChanged(true);
        assertEquals(Color.BLACK, frame.getPixel(150, 300));
        assertTrue(inThemeColours(frame.getPixel(3, 300), theme(list, 0).getColor()));
    }

    @Test
    public void j21_turningOffStopsTheOverlayAndClearsTheMark() throws Exception {
        openTab(10);
        ShadowSettings.setCanDrawOverlays(true);
        use(0, R.id.first_button_relative);
        startOverlay();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(main).setWallpaperComponent(new ComponentName(main, MyWallpaperServiceEdges.class));
        waitFor(() -> main.getString(R.string.used).equals(((TextView) row(0).findViewById(R.id.txtUse)).getText().toString()));

        tap(list.binding.swEnableWallpaper);
        waitFor(() -> EdgeLightPrefs.getInt(EdgeLightPrefs.SELECTED_THEME_ID, main) == -1);
        assertEquals(MyWallpaperWindowEdgeService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        layOut(list.binding.rclTheme, 1080, 2400);
        assertEquals(main.getString(R.string.use), ((TextView) row(0).findViewById(R.id.txtUse)).getText().toString());
    }

    /** The editor as the list opens it (the main screen goes to the background meanwhile). */
    private ActivityController<MainEdgeLightActivity> openEditor(View button) throws Exception {
        tap(button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        mainController.pause().stop();
        return Robolectric.buildActivity(MainEdgeLightActivity.class, intent).setup();
    }

    private void backToList(Callable<Boolean> reloaded) throws Exception {
        mainController.restart().resume();
        waitFor(reloaded);
    }

    @Test
    public void j22_createdThemeWithNotchHoleAndPhotoIsSavedAndListed() throws Exception {
        openTab(10);
        MainEdgeLightActivity editor = openEditor(main.findViewById(R.id.ln_setting)).get();
        editor.binding.swNotch.setChecked(true);
        editor.binding.sbHeightNotch.setProgress(120);
        editor.binding.sbCenterX.setProgress(77);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        tap(editor.binding.imgPhotoBg);
        File photo = new File(editor.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> editor.binding.imgCrop.getCroppedImage() != null);
        tap(editor.binding.txtYesCrop);

        tap(editor.binding.lnApply);
        tap(editor.dialogUpdate.findViewById(R.id.txtUpdate));
        tap(editor.dialogTheme.findViewById(R.id.txtCreateTheme));
        assertEquals(editor.getString(R.string.add_theme), ShadowToast.getTextOfLatestToast());
        editor.edtTheme.setText("Sunset");
        tap(editor.dialogTheme.findViewById(R.id.txtCreateTheme));
        assertTrue(editor.isFinishing());

        backToList(() -> list.themeEdgeAdapter.getItemCount() == 11);
        Theme created = theme(list, 10);
        assertEquals("Sunset", created.getTitle());
        assertTrue(created.isNotchCheck());
        assertEquals(120, created.getNotchHeight());
        assertEquals(77, created.getHoleX());
        assertEquals(2, created.getCheckBackground());
        assertTrue(new File(created.getLinkBg()).length() > 0);
    }

    @Test
    public void j23_editUpdatesTheThemeAndTheRunningOverlayFollows() throws Exception {
        openTab(10);
        ShadowSettings.setCanDrawOverlays(true);
        use(0, R.id.first_button_relative);
        EdgeBorderLightView edge = startOverlay();
        Theme seeded = theme(list, 0);
        int hx = seeded.getHoleX() + seeded.getHoleRadiusX(), hy = seeded.getHoleY(), w = 320, h = 470;
        assertEquals(Color.TRANSPARENT, draw(edge, w, h).getPixel(hx, hy));

        ActivityController<MainEdgeLightActivity> editor = openEditor(row(0).findViewById(R.id.imgEditTheme));
        overlay.onStartCommand(shadowOf(editor.get()).getNextStartedService(), 0, 2);
        editor.get().binding.swHole.setChecked(true);
        assertTrue(inThemeColours(draw(edge, w, h).getPixel(hx, hy), seeded.getColor()));

        tap(editor.get().binding.lnApply);
        tap(editor.get().dialogUpdate.findViewById(R.id.txtUpdate));
        editor.pause().stop();
        overlay.onStartCommand(shadowOf(editor.get()).getNextStartedService(), 0, 3);
        assertTrue(inThemeColours(draw(edge, w, h).getPixel(hx, hy), seeded.getColor()));

        backToList(() -> "circle".equals(theme(list, 0).getHoleShape()));
        assertEquals("Color sample 0", theme(list, 0).getTitle());
    }
}
