package app.hd.wallpapers.backgrounds.jobservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hd.wallpapers.backgrounds.service.ServiceShake;
import app.hd.wallpapers.backgrounds.utils.Logger;

/**
 * Starts ServiceShake after boot, and again when it sends ACTION_START from its onDestroy.
 * LiveService also registers it for the screen on/off and unlock broadcasts, which it only logs.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_START = "com.start.wallpaper.service.Intent.START";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("BootBroadcastReceiver", "onReceive: " + intent.getAction());
        if (ACTION_START.equals(intent.getAction()) || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, ServiceShake.class));
        }
    }
}
