package app.hd.wallpapers.backgrounds.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the edge lighting screens.
 */
public class WindowUtils {

    /**
     * Lays the activity's window out under a transparent status bar (the screens add a spacer of
     * the status bar's height) and stores the real display size as SCREEN_WIDTH / SCREEN_HEIGHT,
     * which the crop view and the overlay service read.
     */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        EdgeLightPrefs.putInt(EdgeLightPrefs.SCREEN_WIDTH, metrics.widthPixels, activity);
        EdgeLightPrefs.putInt(EdgeLightPrefs.SCREEN_HEIGHT, metrics.heightPixels, activity);
    }
}
