/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications, and logs the
 * service's other lifecycle and messaging callbacks. onMessageReceived reads title, body and
 * latest_wallpaper from the data map. It wraps an intent to SplashScreenActivity carrying that
 * wallpaper value in a PendingIntent, and hands it to NotificationHelper. The other overrides only
 * log and defer to the FirebaseMessagingService base class.
 */
package app.hd.wallpapers.backgrounds.fcmservice;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmMessagingService extends FirebaseMessagingService {
    private static final String TAG = FcmMessagingService.class.getSimpleName();

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        return super.getStartCommandIntent(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.error(TAG, "onCreate: ");
    }


    @Override
    public void onDestroy() {
        Logger.error(this.getClass().toString(), "destroy service");
        super.onDestroy();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.error(TAG, " on Message received");
        // Messages whose data map is empty are only logged, and no notification is built for them.
        if (remoteMessage.getData().size() > 0) {
            // The title and body keys become the notification text; a key missing from the map
            // gives null, which is passed on unchanged.
            String title = remoteMessage.getData().get("title");
            String description = remoteMessage.getData().get("body");
            Logger.info(TAG, "onMessageReceived: " + title + " ANd " + description);

            // This value reaches SplashScreenActivity as an extra under the same key,
            // latest_wallpaper.
            String latestwallpaper = remoteMessage.getData().get("latest_wallpaper");
            Logger.info(TAG, "onMessageReceived:1 " + latestwallpaper);
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // NEW_TASK is needed to start an activity from this service's non-activity context;
            // CLEAR_TOP closes any activities above an existing SplashScreenActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("latest_wallpaper", latestwallpaper);
            intent.setAction("UpdatedNotification");
            PendingIntent pendingIntent;
            // All notifications share request code 0 and one action, so they map to one
            // PendingIntent, whose extras each message updates. Android S and later need an
            // explicit mutability flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else {

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            }
            // The NotificationHelper singleton is built from this service's context and shows the
            // title, body and the shared PendingIntent.
            NotificationHelper.getInstance(this).showNotification(title, description, pendingIntent);
        }

    }

    @Override
    public void onMessageSent(String msgId) {
        Logger.error(TAG, "onMessageSent : " + msgId);
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new registration token is only logged here and is not sent anywhere.
        Logger.error(TAG, "onNewToken: " + token);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        Logger.error(TAG, "onMessageSendError : " + msgId);
        super.onSendError(msgId, e);
    }
}
