/*
 * Robolectric tests that drive the album screens, the live wallpaper engine and the shake service
 * end to end. Each test builds image files on app storage or a fake MediaStore, launches
 * activities through LaunchApp, and clicks real views. After each action it idles the main looper
 * before asserting on views, preferences, files or shadow state. Background AsyncTask work runs
 * inline by default, so results show up after a main-looper idle. The helpers at the end lay out
 * RecyclerView rows, fake a wallpaper surface, and write JPEGs of a known size and color.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.MySettingActivity;
import app.hd.wallpapers.backgrounds.activity.Update_photos;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.fragment.ParamFragment;
import app.hd.wallpapers.backgrounds.photopicker.PickImageActivity;
import app.hd.wallpapers.backgrounds.service.MyWallpaperService;
import app.hd.wallpapers.backgrounds.service.ServiceShake;
import app.hd.wallpapers.backgrounds.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** J29-J34: album grid, album creation, one album, album settings, album wallpaper, shake service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    private Application app;
    /**
     * This is the album root on app-specific external storage. Each sub-folder is one album, and
     * its files are the album's photos.
     */
    private File albums;

    @Before
    public void setUp() {
        // AsyncTask background parts run at once on the calling thread. An idle of the main looper
        // is then enough to deliver their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // The read permission is granted up front, so Utils.checkPermission returns true and no
        // permission request interrupts a test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        albums = new File(app.getExternalFilesDir(null), ".album");
    }

    @Test
    public void j29_albumTabListsSelectsAndDeletesAlbums() throws Exception {
        // The "Beach" album is created before launch. The name sort puts it at row 0, ahead of
        // "Default Album".
        image(new File(albums, "Beach/a.jpg"), Color.BLUE);
        MainActivity main = LaunchApp.toMain();
        RecyclerView grid = main.findViewById(R.id.gv);
        assertEquals("Beach", text(row(grid, 0), R.id.tv_title_album));
        assertEquals("Default Album", text(row(grid, 1), R.id.tv_title_album));
        // The test expects six photos in "Default Album" on a fresh install.
        assertEquals("6 photos", text(row(grid, 1), R.id.tv_count_pic));

        // Choosing an album stores its name under pref_album. The selected album's delete button
        // is then hidden.
        row(grid, 1).findViewById(R.id.radio_btn).performClick();
        assertEquals("Default Album", Utils.getPrefString(app, "pref_album"));
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.btn_delete).getVisibility());

        // Deleting needs the confirm dialog's positive button. The folder must leave both the disk
        // and the grid, leaving one row.
        row(grid, 0).findViewById(R.id.btn_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!new File(albums, "Beach").exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void j30_pickedImagesAndValidNameMakeAlbumAndThirdAlbumIsLocked() throws Exception {
        // The fake provider is registered under the MediaStore authority, so the picker's queries
        // see exactly the rows inserted below.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            // This creates three distinct colors with sizes 360x500, 260x440 and 160x380 (i = 0,
            // 1, 2). These sizes are checked again after copying.
            File file = image(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c" + i + ".jpg"), Color.RED + i, 360 - 100 * i, 500 - 60 * i);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MainActivity main = LaunchApp.toMain();
        main.findViewById(R.id.fab_add_album).performClick();
        // The add button must start the picker for a result. That intent is then launched by hand.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        PickImageActivity picker = (PickImageActivity) LaunchApp.start(pick);
        GridView folders = picker.findViewById(R.id.grid_view_album);
        folders.getAdapter().getView(0, null, folders).performClick();
        GridView photos = picker.findViewById(R.id.grid_list_album);
        idle();
        for (int i = 0; i < 3; i++) {
            View cell = photos.getAdapter().getView(i, null, photos);
            ImageView thumb = cell.findViewById(R.id.image_view_preview);
            // Each thumbnail must finish loading before its cell is clicked.
            waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
            cell.performClick();
        }
        picker.findViewById(R.id.btnDone).performClick();
        // The picker's own result code and intent are fed back to MainActivity, which then shows
        // the album name dialog.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Dialog nameDialog = ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.albumNameInput);
        // Each pair is an input and the name of the string resource expected as the field's error:
        // empty, containing a slash, and an existing album.
        String[][] refused = {{"", "error_enter_palette_name"}, {"a/b", "error_album_name"},
                {"Default Album", "error_already_exist"}};
        for (String[] c : refused) {
            name.setText(c[0]);
            nameDialog.findViewById(R.id.btnOk).performClick();
            // The resource name is resolved to its id and then to its text, so the check follows
            // the app's localized strings.
            assertEquals(app.getString(app.getResources().getIdentifier(c[1], "string", app.getPackageName())), name.getError().toString());
        }
        name.setText("Trip");
        nameDialog.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(3, new File(albums, "Trip").list().length);
        for (int i = 0; i < 3; i++) {
            // Each copy keeps the picked file's pixel size. For example, c1 must still be 260x440,
            // so nothing is scaled while copying.
            assertEquals((360 - 100 * i) + "x" + (500 - 60 * i), size(new File(albums, "Trip/c" + i + ".jpg")));
        }
        RecyclerView grid = main.findViewById(R.id.gv);
        // "Trip" sorts after "Default Album", so it lands at row 1.
        assertEquals("Trip", text(row(grid, 1), R.id.tv_title_album));
        assertEquals("3 photos", text(row(grid, 1), R.id.tv_count_pic));

        shadowOf(main).clearNextStartedActivities();
        // A third album is locked, so this click shows the reward dialog instead of starting the
        // picker.
        main.findViewById(R.id.fab_add_album).performClick();
        // the album placement decides; the parallax one (unset by the offline defaults) does not
        String parallax = SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD;
        // The parallax placement is blanked only for the click and then restored. The outcome must
        // come from the album placement alone.
        SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = "";
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = parallax;
        LaunchApp.idle(100);
        // With no video available, a toast explains it and no picker starts.
        assertEquals("Video not available please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void j30_pickerShowsThumbnailPlaceholderAndRewardWaitEndsWithoutGooglePlacement() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // This file has a .jpg name but holds text, so it cannot decode as an image.
        File broken = new File(Environment.getExternalStorageDirectory(), "Download/broken.jpg");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not an image".getBytes());
        for (int i = 0; i <= 6; i++) {
            ContentValues values = new ContentValues();
            // Rows 0 to 5 are real JPEGs. Row 6 is the broken file, and no bucket name is given
            // for any row.
            values.put(MediaStore.Images.Media.DATA, i == 6 ? broken.getPath() : image(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c" + i + ".jpg"), Color.RED + i).getPath());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MainActivity main = LaunchApp.toMain();
        main.findViewById(R.id.fab_add_album).performClick();
        PickImageActivity picker = (PickImageActivity) LaunchApp.start(shadowOf(main).getNextStartedActivityForResult().intent);
        GridView folders = picker.findViewById(R.id.grid_view_album);
        ImageView cover = folders.getAdapter().getView(1, null, folders).findViewById(R.id.image_view_preview);
        // The second folder's cover must still get a drawable.
        assertNotNull(cover.getDrawable());
        folders.getAdapter().getView(0, null, folders).performClick();
        GridView photos = picker.findViewById(R.id.grid_list_album);
        idle();
        // Six photos are picked, so pressing Done leads to the reward dialog instead of the name
        // dialog.
        for (int i = 0; i < 6; i++) {
            View cell = photos.getAdapter().getView(i, null, photos);
            waitUntil(() -> ((ImageView) cell.findViewById(R.id.image_view_preview)).getDrawable() instanceof BitmapDrawable);
            cell.performClick();
        }
        String placement = SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER;
        // The create-album placement is blanked for this click, and the dialog that then shows
        // must close on its own.
        SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER = "";
        picker.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_watch_ad).performClick();
        SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER = placement;
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j31_openedAlbumShowsPhotosAddsAndCropsOne() throws Exception {
        MainActivity main = LaunchApp.toMain();
        row(main.findViewById(R.id.gv), 0).findViewById(R.id.image_album).performClick();
        Update_photos album = (Update_photos) LaunchApp.follow();
        idle();
        RecyclerView photos = album.findViewById(R.id.gv2);
        // Seven rows are expected: six photos plus the add cell at position 6.
        assertEquals(7, photos.getAdapter().getItemCount());

        row(photos, 0).performClick();
        Intent crop = shadowOf(album).getNextStartedActivityForResult().intent;
        Activity cropper = LaunchApp.start(crop);
        // The crop screen's button is found by its visible text, because its id is not known here.
        findText(cropper.getWindow().getDecorView(), "Crop").performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, cropped);
        idle();
        File original = new File(crop.<Uri>getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE").getPath());
        File result = new File(cropped.<Uri>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT").getPath());
        // The cropped result file must be byte-for-byte the same as the source file once the
        // result is handled.
        assertArrayEquals(Files.readAllBytes(result.toPath()), Files.readAllBytes(original.toPath()));

        View add = row(photos, 6);
        // 250 ms pass so the add cell's hint appears before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertNotNull(findText(album.getWindow().getDecorView(), app.getString(R.string.hint_add_image_title)));
        add.performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        // The picker is sent the album's current photos. These paths are returned as they are,
        // plus one new file, as the picker would.
        for (Object m : pick.getParcelableArrayListExtra(PickImageActivity.KEY_LIST_PHOTO)) {
            paths.add(((app.hd.wallpapers.backgrounds.photopicker.ImageModel) m).getPath());
        }
        paths.add(image(new File(app.getCacheDir(), "new.jpg"), Color.GREEN, 360, 500).getPath());
        Intent data = new Intent().putStringArrayListExtra(PickImageActivity.KEY_DATA_RESULT, paths)
                .putExtra(PickImageActivity.KEY_IS_UPDATE_ALBUM, true)
                .putExtra(PickImageActivity.KEY_ALBUM_NAME, pick.getStringExtra(PickImageActivity.KEY_ALBUM_NAME));
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, data);
        idle();
        // Seven files are expected: the six photos plus new.jpg, which keeps its 360x500 size. The
        // list then has eight rows, the add cell included.
        assertEquals(7, new File(albums, "Default Album").list().length);
        assertEquals("360x500", size(new File(albums, "Default Album/new.jpg")));
        assertEquals(8, photos.getAdapter().getItemCount());
    }

    @Test
    public void j29_j31_reloadedAlbumAndPhotoListsChangeOnTheUiThreadOnly() throws Exception {
        List<Runnable> background = new ArrayList<>();
        MainActivity main = LaunchApp.toMain();
        RecyclerView grid = main.findViewById(R.id.gv);
        row(grid, 0).findViewById(R.id.image_album).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // From here on, background parts are queued instead of run, so runBackground decides when
        // each one runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Update_photos album = (Update_photos) LaunchApp.start(open);
        runBackground(background, album.findViewById(R.id.gv2));
        assertEquals(7, ((RecyclerView) album.findViewById(R.id.gv2)).getAdapter().getItemCount());

        // A second album appears on disk, and the empty result makes MainActivity reload its list.
        // It must reach two rows only through UI-thread updates.
        image(new File(albums, "Beach/a.jpg"), Color.BLUE);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        runBackground(background, grid);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void j30_j31_rewardPlacementNotGoogleClosesTheLoader() throws Exception {
        // With "Five" and "Default Album", a third album is locked. The five photos put the add
        // cell at position 5.
        for (int i = 0; i < 5; i++) {
            image(new File(albums, "Five/" + i + ".jpg"), Color.BLUE);
        }
        MainActivity main = LaunchApp.toMain();
        // Both reward placements are blanked and not restored, so each watch click must close its
        // loader.
        SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER = "";
        SetAdDataTimer.SHOW_REWARD_UPDATE_ALBUM = "";
        main.findViewById(R.id.fab_add_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // "Five" sorts after "Default Album", so it is row 1.
        row(main.findViewById(R.id.gv), 1).findViewById(R.id.image_album).performClick();
        Update_photos album = (Update_photos) LaunchApp.follow();
        row(album.findViewById(R.id.gv2), 5).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j32_settingsStoreEachOptionEnableOpensChooserOffSetsStaticWallpaper() {
        MainActivity main = LaunchApp.toMain();
        main.findViewById(R.id.iv_settings).performClick();
        Intent open = LaunchApp.nextStarted();
        ActivityController<MySettingActivity> controller = Robolectric.buildActivity(MySettingActivity.class, open).setup();
        MySettingActivity settings = controller.get();
        idle();
        ParamFragment fragment = (ParamFragment) settings.getSupportFragmentManager().getFragments().get(0);
        Spinner albumsSpinner = settings.findViewById(R.id.sp_list_album);
        // Item 1 is "Default Album" and the spinner starts at 0. pref_album stays empty until a
        // real album is chosen.
        assertEquals("Default Album", albumsSpinner.getAdapter().getItem(1));
        assertEquals(0, albumsSpinner.getSelectedItemPosition());
        assertEquals("", Utils.readString(app, "pref_album"));
        albumsSpinner.setSelection(1);
        for (int id : new int[]{R.id.switch_random_wallpaper, R.id.rd_screen, R.id.switch_double_tap,
                R.id.switch_vibrate, R.id.switch_timer, R.id.switch_dark, R.id.switch_blur}) {
            settings.findViewById(id).performClick();
        }
        ((EditText) settings.findViewById(R.id.et_timer)).setText("5");
        ((Spinner) settings.findViewById(R.id.sp_timer)).setSelection(2);
        SeekBar blur = settings.findViewById(R.id.sb_blur);
        blur.setProgress(10);
        // setProgress does not fire the touch callback, so the fragment's stop handler is called
        // directly to store the blur value.
        fragment.onStopTrackingTouch(blur);
        idle();
        assertEquals("Default Album", Utils.readString(app, "pref_album"));
        for (String key : new String[]{"pref_random", "pref_screen", "pref_double_tap", "pref_vibrate",
                "pref_timer", "pref_darken_live_wallpaper", "pref_blur_live_wallpaper"}) {
            assertTrue(key, Utils.readBoolean(app, key));
        }
        assertEquals(5, Utils.readInt(app, "pref_timer_value"));
        assertEquals(2, Utils.readInt(app, "pref_timer_value_type"));
        assertEquals(10, Utils.readInt(app, MyWallpaperService.BLUR_INTENSITY_PREF));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        settings.findViewById(R.id.con_enable).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Enabling opens the system live wallpaper chooser, pointed at this app's wallpaper
        // service.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // The service is made the active live wallpaper, and a pause and resume lets the screen
        // read that state. The switch click must then set a static bitmap as the system wallpaper.
        wallpapers.setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        controller.pause().resume();
        settings.findViewById(R.id.switch_active).performClick();
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void j33_engineDrawsAlbumDarkenedAndChangesOnTimerScreenOnAndDoubleTap() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The strongest channel in every color is 200. The darkened check below relies on that
            // number.
            image(new File(albums, "Colors/" + i + ".jpg"), new int[]{Color.rgb(200, 100, 50), Color.rgb(50, 200, 100), Color.rgb(100, 50, 200)}[i]);
        }
        // "Missing" names no folder, so the engine must draw its missing-album message.
        Utils.saveString(app, "pref_album", "Missing");
        for (String key : new String[]{"pref_timer", "pref_screen", "pref_double_tap", "pref_darken_live_wallpaper", "pref_blur_live_wallpaper"}) {
            Utils.saveBoolean(app, key, true);
        }
        // 30 is the timer step that the 30-second idles below rely on.
        Utils.saveInt(app, "pref_timer_value", 30);
        Utils.saveInt(app, "pref_darken_intensity_in_wallpaper", 40);
        ServiceController<MyWallpaperService> service = Robolectric.buildService(MyWallpaperService.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        // The engine needs a non-null wrapper to run. A constructor-less instance leaves its
        // fields at default values, including mIsPreview as false.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", allocate("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        engine.onCreate(holder(screen));
        idle();
        int[] pixels = new int[1080 * 1920];
        screen.getPixels(pixels, 0, 1080, 0, 0, 1080, 1920);
        // A fresh ARGB bitmap is all zeros, so any non-zero pixel proves something was drawn.
        assertTrue("missing album: its message is drawn", java.util.Arrays.stream(pixels).anyMatch(p -> p != 0));
        Utils.saveInt(app, MyWallpaperService.BLUR_INTENSITY_PREF, 5);
        Utils.saveString(app, "pref_album", "Colors");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int first = screen.getPixel(10, 10);
        // The pixel must be opaque with every channel below 180, while each source image has a
        // channel at 200. This shows darkening was applied.
        assertTrue(Color.alpha(first) == 255 && Math.max(Color.red(first), Math.max(Color.green(first), Color.blue(first))) < 180);

        // One 30-second timer step must change the shown photo.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        int timed = screen.getPixel(10, 10);
        assertNotEquals(first, timed);

        // Turning the screen on must change the photo again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int screenOn = screen.getPixel(10, 10);
        assertNotEquals(timed, screenOn);

        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 50, t + 100, t + 150}) {
            // Down at t, up at t+50, down at t+100 and up at t+150 make two quick taps on the same
            // spot, a double tap.
            engine.onTouchEvent(MotionEvent.obtain(t, at, at == t || at == t + 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 500, 500, 0));
        }
        idle();
        assertNotEquals(screenOn, screen.getPixel(10, 10));

        // A preview opened and closed while the wallpaper runs leaves it changing on its timer.
        WallpaperService.Engine preview = service.get().onCreateEngine();
        Object previewWrapper = allocate("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // This copy is marked as a preview. Destroying it must not stop the real engine's timer.
        ReflectionHelpers.setField(previewWrapper, "mIsPreview", true);
        ReflectionHelpers.setField(preview, "mIWallpaperEngine", previewWrapper);
        preview.onCreate(holder(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        idle();
        preview.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        int afterPreview = screen.getPixel(10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertNotEquals(afterPreview, screen.getPixel(10, 10));
        engine.onDestroy();
        service.destroy();
        // After the engine and the service are destroyed, no screen-on receiver may remain
        // registered.
        assertTrue("no screen receiver left", shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
    }

    @Test
    public void j33_engineWaitsOutAnEmptiedRandomAlbumAndASurfaceNotReady() throws Exception {
        File only = image(new File(albums, "One/0.jpg"), Color.BLUE);
        Utils.saveString(app, "pref_album", "One");
        Utils.saveBoolean(app, "pref_timer", true);
        // With random on and a single photo, the next change has only one file to choose from.
        Utils.saveBoolean(app, "pref_random", true);
        Utils.saveInt(app, "pref_timer_value", 30);
        ServiceController<MyWallpaperService> service = Robolectric.buildService(MyWallpaperService.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", allocate("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Bitmap[] surface = {screen};
        engine.onCreate(holder(surface));
        idle();
        // The album goes missing before the timed change, then the surface is not ready for a while.
        only.delete();
        // The album disappears before the 30-second change is due. The engine must not fail and
        // must try again later.
        only.getParentFile().delete();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        // While the surface is null, lockCanvas returns null, as if the surface were not ready
        // yet.
        surface[0] = null;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        surface[0] = screen;
        image(new File(albums, "One/1.jpg"), Color.RED);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int shown = screen.getPixel(10, 10);
        // The new photo is red. A red channel above blue shows the engine recovered and drew it,
        // not the old blue one.
        assertTrue(Color.red(shown) > Color.blue(shown));
        engine.onDestroy();
        service.destroy();
    }

    @Test
    public void j34_shakeServiceStartsAfterBootVibratesOnShakeAndRestartsItself() {
        // After the boot broadcast, ServiceShake must be the next started service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(ServiceShake.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Utils.saveString(app, "pref_album", "Default Album");
        Utils.saveBoolean(app, "pref_shake", true);
        Utils.saveBoolean(app, "pref_vibrate", true);
        ServiceController<ServiceShake> shake = Robolectric.buildService(ServiceShake.class).create();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 30f, 30f}).build());
        // With pref_vibrate on, a shake must vibrate for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        shake.destroy();
        assertTrue("shake listener released", shadowOf(sensors).getListeners().isEmpty());
        idle();
        // Destroying the service must release its sensor listener and start the service again.
        assertEquals(ServiceShake.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The host's MediaStore images table: rows inserted through a ContentResolver. */
    public static class MediaProvider extends ContentProvider {
        private static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        /**
         * Rows live only as long as this provider instance and hold just the two columns in
         * COLUMNS.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[]{values.get(COLUMNS[0]), values.get(COLUMNS[1])});
            // The returned id is the 1-based row count. For example, the third insert returns
            // .../3.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored. Every query returns
            // every row in insertion order.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            rows.forEach(cursor::addRow);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Object allocate(String className) throws Exception {
        java.lang.reflect.Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        // Unsafe.allocateInstance creates the object without running any constructor, so every
        // field keeps its default value.
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Class.forName(className));
    }

    /** A surface whose canvas draws into the first given bitmap; no canvas while that is null (not ready). */
    private static SurfaceHolder holder(Bitmap... target) {
        return new SurfaceHolder() {
            // When target[0] is null, the canvas is null. Otherwise each lock draws straight into
            // the given bitmap, so posting has nothing to copy.
            public Canvas lockCanvas() { return target[0] == null ? null : new Canvas(target[0]); }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Surface getSurface() { return null; }
            // The frame size comes from the current target, such as 1080x1920 for the bitmaps used
            // here.
            public Rect getSurfaceFrame() { return new Rect(0, 0, target[0].getWidth(), target[0].getHeight()); }
        };
    }

    private static File image(File file, int color) throws Exception {
        // The default test image is 64x96.
        return image(file, color, 64, 96);
    }

    private static File image(File file, int color, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG compression can shift colors slightly, which is why the tests compare channels
            // instead of exact colors.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The stored image's pixel size as "widthxheight". */
    private static String size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, so outWidth and outHeight are filled without loading any
        // pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // A fixed 1080x4000 layout binds holders for every row the tests use. Without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView findText(View view, String text) {
        // The search is depth-first and returns the first TextView whose whole text matches, or
        // null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs each queued background part; the grid's adapter changes only when the UI thread is idled. */
    private static void runBackground(List<Runnable> queued, RecyclerView grid) {
        while (!queued.isEmpty()) {
            int shown = grid.getAdapter().getItemCount();
            // Parts run in queue order. One part may queue another, which is why the loop checks
            // the queue again each time.
            queued.remove(0).run();
            // The adapter must not change inside a background part. The count may only change
            // after the main looper is idled.
            assertEquals(shown, grid.getAdapter().getItemCount());
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) {
        // The deadline uses wall-clock time, ten seconds. LaunchApp.idle(20) runs between checks
        // until the condition holds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            LaunchApp.idle(20);
        }
    }
}
