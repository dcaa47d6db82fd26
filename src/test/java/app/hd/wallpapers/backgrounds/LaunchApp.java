package app.hd.wallpapers.backgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Test support (not a test): starts the app as the launcher does. Robolectric has created the
 * Application (App) from the manifest; launch() starts the manifest's launcher activity with the
 * launcher intent, and follow() waits (running the main looper, so network answers arrive) until
 * the app starts its next activity, then creates, starts and resumes that one.
 */
public final class LaunchApp {
    private static final long TIMEOUT_MS = 20000;

    private LaunchApp() {
    }

    /** Backend.start(), then launcher -> SplashScreenActivity -> MainActivity (resumed). */
    public static MainActivity toMain() {
        Backend.start();
        launch();
        return (MainActivity) follow();
    }

    /** The launcher activity, created with the launcher intent. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: FileProvider keeps the roots of the first test's files dir in a static cache,
        // the app-wide EventBus still holds the subscribers of earlier tests' screens, and AdManager
        // waits for an interstitial answer that left with an earlier test's main looper.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AdManager.class, "canLoadInterstitial", true);
        ReflectionHelpers.setStaticField(AdManager.class, "interstitialLevel", AdManager.AdLevel.FIRST);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app has started another activity, then starts that one. */
    public static Activity follow() {
        return start(nextStarted());
    }

    /** The next activity intent the app started, waiting for it while running the main looper. */
    public static Intent nextStarted() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no activity was started within " + TIMEOUT_MS + " ms");
            }
            idle(20);
        }
    }

    /** Runs the main looper's due tasks, then sleeps a little so background work can answer. */
    public static void idle(long sleepMs) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
