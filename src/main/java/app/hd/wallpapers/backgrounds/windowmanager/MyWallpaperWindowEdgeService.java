/*
 * Keeps an animated border drawn over every app while the service lives, in an untouchable overlay
 * window that is added once and removed in onDestroy. onCreate goes foreground and registers the
 * control receiver. The first start command adds the window, and later "app_running" commands
 * switch between the editor's keys and the OVERLAY_ keys. Both the receiver and the start commands
 * go through load, which does nothing until the window's view exists. WINDOW_ENABLED in
 * EdgeLightPrefs is true only between adding and removing the view.
 */
package app.hd.wallpapers.backgrounds.windowmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.utils.ActionNames;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.views.EdgeBorderLightView;

/**
 * Edge lighting over every screen: a foreground service holding a full-screen, untouchable
 * overlay window that draws the animated border. Started with "test.action.start" (+ "width",
 * "height"), stopped with stopService. It reads the OVERLAY_ keys; while the editor is in front
 * ("app_running" true) it reads the editor's working keys, so the editor's changes show at once.
 * A "ControlWindow" broadcast (Color, Border, Notch or All) reloads that group.
 */
public class MyWallpaperWindowEdgeService extends Service {
    private static final String CHANNEL_ID = "edge_lighting";
    private static final int NOTIFICATION_ID = 1207;

    private WindowManager windowManager;
    private EdgeBorderLightView edgeView;
    /**
     * This picks the key prefix in load: true reads the editor's working keys (empty prefix), and
     * false reads the OVERLAY_ keys.
     */
    private boolean appRunning = false;

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra names the group to reload. When the extra is missing, null is passed
            // through to load.
            load(intent.getStringExtra("ControlWindow"));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service goes foreground before the receiver is registered or any window is added, so
        // the notification exists from the start.
        startForeground(NOTIFICATION_ID, buildNotification());
        IntentFilter filter = new IntentFilter(ActionNames.ACTION_CONTROL_WINDOW);
        // The second action is added only when it differs from the first, so the filter never
        // holds the same action twice.
        if (!ActionNames.ACTION_CONTROL_WINDOW.equals(ActionNames.changeWindowManagerAction)) {
            filter.addAction(ActionNames.changeWindowManagerAction);
        }
        // From Android 13 on, the receiver must declare whether it is exported. Not exported
        // limits it to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent can be null, so every read of it is guarded.
        String action = intent == null ? null : intent.getAction();
        // This command only switches the key set and reloads every group. It never adds a window.
        if ("app_running".equals(action)) {
            appRunning = intent.getBooleanExtra("value_app_running", false);
            load("All");
        } else if (edgeView == null) {
            // A missing or zero width or height becomes 0, which addWindow turns into
            // MATCH_PARENT.
            addWindow(intent == null ? 0 : intent.getIntExtra("width", 0), intent == null ? 0 : intent.getIntExtra("height", 0));
        }
        // If the system kills the service, it restarts it with a null intent. The new instance has
        // no view, so it adds a full-screen window.
        return START_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.edge_title), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_cut_out)
                .setContentTitle(getString(R.string.edge_notification))
                .setOngoing(true)
                .build();
    }

    private void addWindow(int width, int height) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        edgeView = new EdgeBorderLightView(this, null);
        // TYPE_APPLICATION_OVERLAY is required from Android O on. Earlier systems use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT,
                height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // The window is pinned to the top-left corner, so an explicit width and height cover the
        // screen from its origin.
        params.gravity = Gravity.TOP | Gravity.START;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the window may draw into the cutout along the short edges, so the
            // border can reach the notch.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The theme is applied before addView, so the first frame already has the stored colors
        // and border.
        load("All");
        windowManager.addView(edgeView, params);
        // WINDOW_ENABLED is only set after addView succeeds. onDestroy clears it again.
        EdgeLightPrefs.putBoolean(EdgeLightPrefs.WINDOW_ENABLED, true, this);
    }

    /** Reloads one group of settings (Color, Border, Notch; All or null for every group). */
    private void load(String group) {
        if (edgeView == null) return;
        // An empty prefix reads the editor's working keys, so its unsaved changes show on the
        // overlay at once.
        EdgeLightPrefs.applyTheme(this, appRunning ? "" : EdgeLightPrefs.OVERLAY, group, edgeView.renderer);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(controlReceiver);
        if (edgeView != null) {
            // The view is removed only if it was added, because edgeView is null until addWindow
            // runs.
            windowManager.removeView(edgeView);
            edgeView = null;
        }
        // This is cleared even when no window was ever added.
        EdgeLightPrefs.putBoolean(EdgeLightPrefs.WINDOW_ENABLED, false, this);
        stopForeground(true);
        super.onDestroy();
    }
}
