/*
 * Exercises the main screen and the app's background entry points under Robolectric. Before each
 * test, the app is launched to MainActivity and the first-launch welcome screen is dismissed.
 * Screen tests click views and read dialogs, toasts and started intents. Push, job and widget
 * tests call the service, android-job or AppWidgetManager paths directly, then inspect posted
 * notifications and the intents they carry. The ad test checks that AdManager calls without fill
 * still hand control back. A nested shadow supplies SearchManager.getSearchableInfo for the search
 * test only.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.MySettingActivity;
import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.fcmservice.FcmMessagingService;
import app.hd.wallpapers.backgrounds.fragment.ParamFragment;
import app.hd.wallpapers.backgrounds.imagesearch.SearchImageActivity;
import app.hd.wallpapers.backgrounds.receiver.WallPaperWidgetProvider;
import app.hd.wallpapers.backgrounds.service.FirebaseIntentService;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J6-J12: the main screen's search, exit, subscription and settings; push, jobs, widget, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh MainActivity is set for every test by startApp.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        main = LaunchApp.toMain();
        // Launching main also starts the welcome screen. follow() takes that intent off the queue,
        // so later nextStarted() calls see only what the test itself triggers.
        LaunchApp.follow().finish(); // the first-launch welcome screen
    }

    /** The search system service, which Robolectric leaves out: reads an activity's searchable meta-data. */
    @Implements(SearchManager.class)
    public static class SearchablesShadow {
        /**
         * Looks up the activity with its meta-data and hands it to the hidden static
         * SearchableInfo.getActivityMetaData, passing user id 0. That is how the searchable config
         * that SearchView needs gets parsed.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            ActivityInfo activity = app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, app), ClassParameter.from(ActivityInfo.class, activity),
                    ClassParameter.from(int.class, 0));
        }
    }

    @Test
    @Config(shadows = SearchablesShadow.class)
    public void searchSuggestsFromBackendAndOpensResults() {
        SearchView searchView = main.findViewById(R.id.searchView);
        // The text field inside the AppCompat SearchView, which drives the suggestions.
        SearchView.SearchAutoComplete field = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText("blue l");
        // Suggestions come back from the Backend asynchronously. The loop polls up to 500 times
        // with idle(20), roughly 10 s of sleep, until the adapter has rows.
        for (int i = 0; i < 500 && (field.getAdapter() == null || field.getAdapter().getCount() == 0); i++) {
            LaunchApp.idle(20);
        }
        ListAdapter suggestions = field.getAdapter();
        assertEquals("blue lake", suggestions.getItem(0));

        // The click listener is given a parent holding the suggestions adapter, so it can read the
        // clicked row through it.
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(suggestions);
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        Intent search = LaunchApp.nextStarted();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(SearchImageActivity.class.getName(), search.getComponent().getClassName());
        // Picking "blue lake" starts an ACTION_SEARCH intent with the full suggestion as its
        // "query" extra.
        assertEquals("blue lake", search.getStringExtra("query"));
    }

    @Test
    public void exitDialogNoStaysYesFinishes() {
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.layout_no).performClick();
        // "No" closes the dialog and leaves main running.
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void subscriptionDialogStaysUnpaid() {
        main.findViewById(R.id.iv_premium).performClick();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        // As the inline note says, a plan click buys at once. Billing never completes here, so the
        // user stays unpaid.
        plans.findViewById(R.id.layout_week).performClick(); // selects the plan and buys at once
        plans.findViewById(R.id.txv_restore).performClick();
        // Runs the main looper once, so the toast from the restore result is posted.
        LaunchApp.idle(0);
        assertEquals(main.getString(R.string.not_purchased), ShadowToast.getTextOfLatestToast());
        // The read defaults to true, so the check passes only if false is actually stored.
        assertFalse(SharePrefUtils.getData(main, "is_subscribed", true));
        // a purchase reported by the billing library refreshes the Live and Parallax tabs
        main.onProductPurchased("sub_week", null);
        // The purchase callback closes the plans dialog.
        assertFalse(plans.isShowing());
    }

    @Test
    public void settingsButtonAndWidgetOpenSettings() {
        main.findViewById(R.id.iv_settings).performClick();
        assertEquals(MySettingActivity.class.getName(), LaunchApp.nextStarted().getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // Creates a widget for the app's provider, inflated from its layout. The click below runs
        // the view's pending intent, which opens settings.
        int widget = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(WallPaperWidgetProvider.class, R.layout.widget_wallpaper_layout);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).performClick();
        Activity settings = LaunchApp.follow();
        ParamFragment param = (ParamFragment) ((MySettingActivity) settings).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // Opened from the widget, settings shows ParamFragment with is_open_service set and its
        // view created.
        assertTrue(param.getArguments().getBoolean("is_open_service") && param.getView() != null);
    }

    @Test
    public void pushMessagePostsNotificationOpeningSplash() {
        // setupService creates the service, so onMessageReceived runs as it would for a delivered
        // FCM message.
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("wallpaper").addData("title", "New")
                .addData("body", "Fresh wallpapers").addData("latest_wallpaper", "blue_lake").build());
        // The notification is found by its title, which comes from the message's "title" data.
        Notification posted = notification("New");
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // Starting the splash with the tap intent makes it forward "latest_wallpaper" to the next
        // activity it starts.
        LaunchApp.start(tap);
        assertEquals("blue_lake", LaunchApp.nextStarted().getStringExtra("latest_wallpaper"));

        // a later message's notification opens its own wallpaper
        service.onMessageReceived(new RemoteMessage.Builder("wallpaper").addData("title", "Newer")
                .addData("body", "More wallpapers").addData("latest_wallpaper", "red_dunes").build());
        // Each message's notification carries its own wallpaper, not the first one's.
        assertEquals("red_dunes", shadowOf(notification("Newer").contentIntent).getSavedIntent().getStringExtra("latest_wallpaper"));
    }

    @Test
    public void jobsRunThroughAndroidJob() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the last change to 37 hours ago and the reminder count to 7. Running the
        // "wallpaper_changer" job then posts the reminder titled by entry 2 of notification_titles
        // and raises the count to 8.
        Utils.getPreferences(app).edit().putLong("last_change_time_delay", System.currentTimeMillis() - Duration.ofHours(37).toMillis())
                .putInt("last_remind_count", 7).commit();
        run(JobManager.instance().getAllJobRequestsForTag("wallpaper_changer").iterator().next().getJobId());
        notification(app.getResources().getStringArray(R.array.notification_titles)[2]);
        assertEquals(8, Utils.getPreferences(app).getInt("last_remind_count", 0));

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("title", "Today");
        extras.putString("body", "New wallpaper");
        extras.putString("latest_wallpaper", "blue_lake");
        // The one-off job is scheduled 60 s out, but run() executes it now. schedule() returns the
        // job id.
        run(new JobRequest.Builder("wallpaper_notification").setExact(60000).setExtras(extras).build().schedule());
        // its tap opens the splash with the wallpaper, though the reminder's tap went there first
        assertEquals("blue_lake", shadowOf(notification("Today").contentIntent).getSavedIntent().getStringExtra("latest_wallpaper"));

        // The "auto_wallpaper_tag" job starts FirebaseIntentService rather than showing anything
        // itself.
        run(new JobRequest.Builder("auto_wallpaper_tag").setExact(60000).build().schedule());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseIntentService.class.getName(), start.getComponent().getClassName());
        // Creates the service from the queued intent and delivers a start command with flags 0 and
        // start id 1. Handling it puts the service in the foreground with a notification.
        FirebaseIntentService service = Robolectric.buildService(FirebaseIntentService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void adsWithoutFillLetScreensGoOn() {
        // One-element arrays let the lambdas set results, since captured locals must be
        // effectively final.
        boolean[] closed = {false};
        // With no interstitial loaded, the close callback runs before showInterstitial returns.
        AdManager.showInterstitial(main, SetAdDataTimer.SHOW_INTER_START_BUTTON_CLICK, () -> closed[0] = true);
        assertTrue(closed[0]);

        View bannerHolder = new View(main);
        View nativeHolder = new View(main);
        ViewGroup screen = main.findViewById(R.id.main_content);
        // The holders are attached to the screen, so the ad calls can hide them.
        screen.addView(bannerHolder);
        screen.addView(nativeHolder);
        AdManager.loadBanner(main, new LinearLayout(main), bannerHolder, SetAdDataTimer.BANNER_ID_1,
                SetAdDataTimer.BANNER_ID_2, SetAdDataTimer.BANNER_ID_3, SetAdDataTimer.SHOW_BANNER_SEARCH_ACTIVITY, null);
        AdManager.loadNative(main, new LinearLayout(main), nativeHolder, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2,
                SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_FAV_4K_WALLPAPER_AT_FIRST, R.layout.layout_native_ad_big, null);
        boolean[] rewardFailed = {false};
        AdManager.resetRewardAndLoad(main, SetAdDataTimer.REWARD_ID_1, SetAdDataTimer.REWARD_ID_2, SetAdDataTimer.REWARD_ID_3,
                SetAdDataTimer.SHOW_REWARD_UPDATE_ALBUM, new AdManager.RewardAdCallback() {
                    public void onAdLoaded() {
                    }

                    public void onRewardClosed(boolean isCompleted) {
                    }

                    public void onAdFailed() {
                        rewardFailed[0] = true;
                    }
                });
        // an interstitial chain that falls back to an unset id ends, and the next load asks again
        AdManager.loadInterstitial(main, SetAdDataTimer.INTERSTITIAL_ID_1, "", null, "");
        // Advances the looper clock by 2 s, so the failed banner, native and reward loads report
        // back.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bannerHolder.getVisibility());
        assertEquals(View.GONE, nativeHolder.getVisibility());
        assertTrue(rewardFailed[0]);
        Object failed = ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd");
        AdManager.loadInterstitial(main, SetAdDataTimer.INTERSTITIAL_ID_1, "", null, "");
        // After a failed chain, the next load makes a new interstitial object instead of keeping
        // the failed one.
        assertNotSame(failed, ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd"));
    }

    /** The posted notification with this title (fails when there is none). */
    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification whose EXTRA_TITLE matches. Otherwise it throws
        // AssertionError.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    /** Runs a scheduled job the way android-job's job services do. */
    private static void run(int jobId) {
        // The Common helper built for this job id fetches the pending request and executes it with
        // no transient extras.
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), jobId);
        common.executeJobRequest(common.getPendingRequest(true, true), null);
    }
}
