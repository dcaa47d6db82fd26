package app.hd.wallpapers.backgrounds.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.hd.wallpapers.backgrounds.R;

public class NotificationHelper {

    private Context context;
    private static NotificationHelper instance;

    public static final CharSequence channelName = "society_management";

    private NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first context passed in; contexts passed on later calls are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void showNotification(String title, String body, PendingIntent pendingIntent) {
        // "channel_id" must match the channel id created below, or the notification is not shown
        // on Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel_id")
                .setSmallIcon(R.drawable.app_icon) // Small icon displayed in the status bar
                .setContentTitle(title) // Title of the notification
                .setContentText(body) // Content text of the notification
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body)) // Expanded text style
                .setPriority(NotificationCompat.PRIORITY_HIGH) // High priority for the notification
                .setAutoCancel(true); // Automatically dismiss the notification when tapped

        // Customize the notification's appearance based on Android API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_icon); // Set an appropriate small icon
            notificationBuilder.setColor(context.getResources().getColor(R.color.black)); // Set the notification color
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_icon); // Set an appropriate small icon for older devices
        }

        notificationBuilder.setContentIntent(pendingIntent); // Set the intent to be triggered when tapped
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND); // Use the default notification sound

        // Set a custom vibration pattern (intensity)
        long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        // Values are alternating off/on durations in ms, starting with a 100 ms delay.
        notificationBuilder.setVibrate(pattern);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. Re-creating an existing channel does not change its importance,
            // lights or vibration, so edits here do not reach devices that already have the
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("society_management_description"); // Set a description for the channel
            notificationChannel.enableLights(true); // Enable lights for the channel
            notificationChannel.setLightColor(Color.RED); // Set the light color for the channel
            notificationChannel.enableVibration(true); // Enable vibration for the notification
            notificationChannel.setVibrationPattern(pattern); // Set the vibration pattern

            notificationManager.createNotificationChannel(notificationChannel); // Create the notification channel
        }

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // Only affects this built copy, not the one posted below

        // The millisecond clock is truncated to int. Two notifications in the same millisecond
        // share an id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis(); // Generate a unique notification ID

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build()); // Show the notification
        }
    }

}
