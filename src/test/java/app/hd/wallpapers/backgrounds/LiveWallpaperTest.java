/*
 * Drives the Live tab end to end under Robolectric: each test starts the app with
 * LaunchApp.toMain(), lays out the Live grid, taps a cell and builds the
 * WallpaperVideoPreviewActivity that the tap started. Private MediaPlayer fields are read by
 * reflection, so a test can check that the player plays, loops and is released across lifecycle
 * steps. Media files must be registered with ShadowMediaPlayer before any player opens them. The
 * tests also cover the favourites database, the share and set-wallpaper intents, the
 * GLWallpaperService engine, and the reward-ad gate on premium items, whose SetAdDataTimer
 * placement strings are overwritten here.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.activity.FavLiveListActivity;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.WallpaperVideoPreviewActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.fragment.LiveWallpaperListFragment;
import app.hd.wallpapers.backgrounds.liveexpermental.GLWallpaperService;

import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Live video wallpapers, jobs J24-J26, from the Live tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * Robolectric creates a fresh Application for each test, so this field is that test's own app
     * and files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 times. Each round advances the main looper clock by 100 ms and sleeps 20 ms
     * of real time, so that network threads can answer. That allows up to 20 s of looper time. The
     * final assert fails the test if the condition is still false.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The Live tab's grid, filled from the stand-in and laid out. */
    static RecyclerView liveList() throws Exception {
        // Also starts the Backend, so the grid fills from it.
        MainActivity main = LaunchApp.toMain();
        // If no LiveWallpaperListFragment is attached, tab stays null and the next step throws. If
        // several are attached, the last one wins.
        LiveWallpaperListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveWallpaperListFragment) tab = (LiveWallpaperListFragment) f;
        }
        RecyclerView list = tab.getView().findViewById(R.id.videoWallpaperRecyclerview);
        // The Backend serves three live wallpapers. Cell 0 is "ocean" and cell 1 is the premium
        // "fire".
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView has no child views until it is measured and laid out. The exact 1080 by
        // 2400 size lets getChildAt(cell) return real cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    /** Taps a cell and opens the preview it starts, the video being known to the media player stand-in. */
    private WallpaperVideoPreviewActivity openPreview(int cell, File video) throws Exception {
        // Registers the file with a 2000 ms duration and no preparation delay, so the player can
        // prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        liveList().getChildAt(cell).performClick();
        // The tap only queues the intent, so the preview is created, started and resumed by hand
        // from it.
        return (WallpaperVideoPreviewActivity) LaunchApp.start(LaunchApp.nextStarted());
    }

    /**
     * Reads a private MediaPlayer field by name. The generic getField return lets callers use the
     * result as a MediaPlayer without a cast.
     */
    private static MediaPlayer player(Object owner, String field) {
        return ReflectionHelpers.getField(owner, field);
    }

    /**
     * The path where the preview is expected to store a downloaded video, for example
     * files/.LiveWallpapers/LiveWallpaper_ocean.mp4.
     */
    private File video(String name) {
        return new File(app.getFilesDir(), ".LiveWallpapers/LiveWallpaper_" + name + ".mp4");
    }

    @Test
    public void j24_liveTabListsTheStandInsVideosWithThumbnailsAndPremiumBadge() throws Exception {
        RecyclerView list = liveList();
        // Cell 0 is free, so its premium badge is hidden, while cell 1 shows it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_premium).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_premium).getVisibility());
        ImageView thumb = list.getChildAt(0).findViewById(R.id.imgWallpaper);
        // Thumbnails load asynchronously, so the test waits until the image view holds a decoded
        // bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void j25_previewDownloadsLoopsFavouritesSharesAndReplaysTheStoredFile() throws Exception {
        File video = video("ocean");
        WallpaperVideoPreviewActivity preview = openPreview(0, video);
        // The player is created only after the download, so the field can be null at first.
        waitFor(() -> player(preview, "mediaPlayer") != null && player(preview, "mediaPlayer").isPlaying());
        assertTrue(player(preview, "mediaPlayer").isLooping());
        assertTrue(video.exists());
        // Reaching the end of the download records the stored file name in the database, keyed by
        // name rather than by URL.
        assertTrue(new FavoriteDbHelper(app).hasLiveWallpaper(video.getName()));

        preview.findViewById(R.id.btnFavourite).performClick();
        FavLiveListActivity favourites = Robolectric.buildActivity(FavLiveListActivity.class).setup().get();
        // Checks the favourites screen, built fresh here, after one tap: its list then holds
        // exactly the video just added.
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.fav_wall)).getAdapter().getItemCount());
        preview.findViewById(R.id.btnFavourite).performClick();
        // The second tap toggles the favourite off. Favourites are keyed by the remote URL.
        assertFalse(new FavoriteDbHelper(app).isFavorite(Backend.BASE_URL + "media/live/ocean.mp4"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        preview.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser. The actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a FileProvider content URI under the "live" path, built from the stored
        // file's name.
        assertEquals(Uri.parse("content://app.hd.wallpapers.backgrounds.provider/live/" + video.getName()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second visit plays the stored file: with the stand-in gone, nothing is downloaded.
        Backend.stop();
        // The finally block starts the Backend again even if an assertion fails.
        try {
            WallpaperVideoPreviewActivity again = (WallpaperVideoPreviewActivity) LaunchApp.start(preview.getIntent());
            // No download progress dialog is showing, because the stored file is used.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            SurfaceView surface = again.findViewById(R.id.surfaceView);
            // Robolectric never creates a surface on its own, so each registered callback is told
            // that the surface was created, which opens the player.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            waitFor(() -> player(again, "mediaPlayer").isPlaying());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void j25_previewReleasesEachReplacedPlayerAndItsLastAtDestroy() throws Exception {
        File video = video("ocean");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        liveList().getChildAt(0).performClick();
        ActivityController<WallpaperVideoPreviewActivity> controller =
                Robolectric.buildActivity(WallpaperVideoPreviewActivity.class, LaunchApp.nextStarted()).setup();
        WallpaperVideoPreviewActivity preview = controller.get();
        waitFor(() -> player(preview, "mediaPlayer") != null && player(preview, "mediaPlayer").isPlaying());
        MediaPlayer downloaded = player(preview, "mediaPlayer");

        // Back from the background: the surface is created again and a new player plays.
        controller.pause().stop().restart().start().resume();
        SurfaceView surface = preview.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> player(preview, "mediaPlayer").isPlaying());
        // The player from the first visit has been released, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(downloaded).getState());
        MediaPlayer resumed = player(preview, "mediaPlayer");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(resumed).getState());
    }

    @Test
    public void j25_cancelAbortsTheDownloadAndClosesThePreview() throws Exception {
        // Binds port 0, so the OS picks a free port, with a backlog of 1 on loopback. Nothing ever
        // answers, so the download hangs until cancelled. try-with-resources closes the socket
        // afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Intent intent = new Intent(app, WallpaperVideoPreviewActivity.class)
                    .putExtra("video", "http://127.0.0.1:" + silent.getLocalPort() + "/media/live/slow.mp4")
                    .putExtra("fromFav", true);
            WallpaperVideoPreviewActivity preview = Robolectric.buildActivity(WallpaperVideoPreviewActivity.class, intent).setup().get();
            // The close icon on the progress dialog opens a confirmation dialog. Its cancel card
            // aborts the download.
            ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_card).performClick();
            waitFor(() -> "Downloading cancel".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(preview.isFinishing());
            // No partial file is left behind for "slow".
            assertFalse(video("slow").exists());
        }
    }

    @Test
    public void j26_setWallpaperOpensTheChooserAndTheEngineLoopsTheCurrentCard() throws Exception {
        File video = video("ocean");
        WallpaperVideoPreviewActivity preview = openPreview(0, video);
        waitFor(() -> player(preview, "mediaPlayer") != null && player(preview, "mediaPlayer").isPlaying());
        preview.findViewById(R.id.btnSetWallpaper).performClick();
        // The chooser is started for a result, so it sits in the for-result queue rather than the
        // plain started-activity queue.
        Intent chooser = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, GLWallpaperService.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The chosen file is parked on App until the chooser answers.
        assertEquals(video.getPath(), App.getPendingWallpaper().getPath());

        shadowOf(preview).receiveResult(chooser, Activity.RESULT_OK, null);
        // Only a RESULT_OK answer makes the pending file the current card in the
        // "currentWallpaperCard" preferences.
        assertEquals(video.getPath(), app.getSharedPreferences("currentWallpaperCard", 0).getString("path", null));

        // The system then runs the wallpaper: its engine loops the current card on its surface.
        WallpaperService.Engine engine = Robolectric.buildService(GLWallpaperService.class).create().get().onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        engine.onVisibilityChanged(true);
        // The engine's player starts only once it has a surface and is visible.
        waitFor(() -> player(engine, "player").isPlaying());
        assertTrue(player(engine, "player").isLooping());
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(player(engine, "player")).getDataSource());
        engine.onVisibilityChanged(false);
        // Hiding the wallpaper pauses its player.
        assertFalse(player(engine, "player").isPlaying());
    }

    @Test
    public void premiumItemStaysLockedAndTheRewardWaitEndsWithoutFill() throws Exception {
        // Cell 1, "fire", is premium, so setting it first asks for a reward ad.
        WallpaperVideoPreviewActivity preview = openPreview(1, video("fire"));
        // A config that serves the live-wallpaper reward placement but not the parallax one.
        SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = "";
        preview.findViewById(R.id.btnSetWallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fmWatchAd).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The reward wait dialog closes by itself because no ad fills.
        waitFor(() -> !wait.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Drains every started activity. None of them may be the live-wallpaper chooser, so the
        // item stays locked.
        for (Intent started; (started = shadowOf(preview).getNextStartedActivity()) != null; ) {
            assertNotEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        }
    }

    @Test
    public void premiumRewardWaitEndsOffGoogleAndTheRewardDoesWhatItsButtonAsked() throws Exception {
        // Downloads and plays "fire" first, so both buttons act on a stored file.
        WallpaperVideoPreviewActivity preview = openPreview(1, video("fire"));
        waitFor(() -> player(preview, "mediaPlayer") != null && player(preview, "mediaPlayer").isPlaying());
        // A config that does not serve the live-wallpaper reward placement: the wait ends at once.
        SetAdDataTimer.SHOW_REWARD_SET_LIVE_WALLPAPER = "";
        preview.findViewById(R.id.btnSetWallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fmWatchAd).performClick();
        // With the placement empty, the wait dialog is already closed when the click returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Served: the ad opened from the favourite button is watched to its end (the stand-in never fills).
        SetAdDataTimer.SHOW_REWARD_SET_LIVE_WALLPAPER = "Google";
        // Clears the queue, so the final check sees only what the reward causes.
        shadowOf(preview).clearNextStartedActivities();
        preview.findViewById(R.id.btnFavourite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fmWatchAd).performClick();
        // The listener is pulled from the static rewardVideoAd held by AdManager. The ad callbacks
        // are then called by hand, in the order the SDK would use: loaded, rewarded, closed.
        ATRewardVideoExListener ad = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdManager.class, "rewardVideoAd"), "listener");
        ad.onRewardedVideoAdLoaded();
        ad.onReward(null);
        ad.onRewardedVideoAdClosed(null);
        // The reward did what the favourite button asked: the item is stored as a favourite, keyed
        // by its remote URL.
        assertTrue(new FavoriteDbHelper(app).isFavorite(Backend.BASE_URL + "media/live/fire.mp4"));
        // No chooser was started, so the reward did not set the wallpaper.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
