/*
 * Start-up tests under Robolectric. The first test checks the effects of App.onCreate at process
 * start: one reminder job tagged "wallpaper_changer", a saved start time and six non-empty
 * default-album images. The second follows the splash screen to MainActivity and checks the saved
 * config values and the five tabs with their attached pages. The third shows the splash still
 * reaches the main screen when there is no network, or when Backend is stopped, and then stores no
 * BaseUrl. The fourth checks the welcome screen follows the main screen on the first launch and no
 * activity is started on the second.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.activity.WelcomeActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.evernote.android.job.JobManager;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1-J5: process start, first-run album, splash, welcome screen, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartRunsWholeAndFillsDefaultAlbum() {
        Context app = RuntimeEnvironment.getApplication();
        // last statements of App.onCreate: the daily reminder is scheduled, the start time written
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("wallpaper_changer").size());
        // The default of 0 is returned when the key is missing, so a positive value shows the time
        // was written.
        assertTrue(Utils.getPreferences(app).getLong("last_change_time_delay", 0) > 0);
        // The album sits in a hidden ".album" directory under the external files dir, named by the
        // default_album string.
        File album = new File(app.getExternalFilesDir(null), ".album/" + app.getString(R.string.default_album));
        for (int i = 0; i < 6; i++) {
            // File.length is 0 for a missing file, so this checks that wallpaper_0.jpg through
            // wallpaper_5.jpg each exist and have content.
            assertTrue(new File(album, "wallpaper_" + i + ".jpg").length() > 0);
        }
    }

    @Test
    public void splashStoresConfigAndReachesMainWithFiveTabs() {
        MainActivity main = LaunchApp.toMain();
        // The saved URL and key must equal the Backend constants, showing that the splash stored
        // the config it fetched.
        assertEquals(Backend.BASE_URL, SharePrefUtils.getString("BaseUrl", ""));
        assertEquals(Backend.API_KEY, SharePrefUtils.getString("Api_Key", ""));
        assertEquals(36L, SharePrefUtils.getLong("version", 0));
        assertEquals("sub_week", SharePrefUtils.getString("subscription_1", ""));
        assertEquals("stub-interstitial-1", SetAdDataTimer.INTERSTITIAL_ID_1);

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.pager);
        // The order matters: title i must belong to tab i, and pager page i must be added and have
        // a view.
        String[] titles = {"Wallpaper", "Edge Wallpaper", "Live", "Parallax", "Album"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(page.isAdded() && page.getView() != null);
        }
    }

    @Test
    public void offlineOrBackendDownSplashStillReachesMain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the second half can go back online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Null active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = LaunchApp.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(LaunchApp.follow() instanceof MainActivity);
        // A null default tells "never stored" apart from a stored empty string.
        assertNull(SharePrefUtils.getString("BaseUrl", null));

        // online, but the backend stand-in is stopped: the request fails and the splash goes on
        shadowOf(cm).setActiveNetworkInfo(online);
        // Cleared so follow sees only what the new splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Backend.stop();
        try {
            assertTrue(LaunchApp.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class))
                    instanceof SplashScreenActivity);
            assertTrue(LaunchApp.follow() instanceof MainActivity);
            assertNull(SharePrefUtils.getString("BaseUrl", null));
        } finally {
            // Backend is restarted even on failure, so later tests can reach it.
            Backend.start();
        }
    }

    @Test
    public void welcomeShowsOnFirstLaunchOnly() {
        LaunchApp.toMain();
        // On the first launch the welcome screen is started after the main screen, and its button
        // finishes it.
        Activity welcome = LaunchApp.follow();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.btn_get_started).performClick();
        assertTrue(welcome.isFinishing());

        LaunchApp.toMain();
        // A null next activity shows the welcome screen is not shown again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(next);
    }
}
