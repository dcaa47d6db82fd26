/*
 * Refreshes every placed instance of this home-screen widget so that tapping its layout opens
 * MySettingActivity. On each update it fetches all widget ids for this provider, not only the ids
 * passed in. It then gives each widget the same RemoteViews click setup.
 */
package app.hd.wallpapers.backgrounds.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MySettingActivity;

public class WallPaperWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        ComponentName componentName = new ComponentName(context, WallPaperWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_wallpaper_layout);

            Intent intent = new Intent(context, MySettingActivity.class);
            intent.setAction("open.setting.from.LIVEWIDGET");
            PendingIntent pendingIntent = null;
            // From Android 12 a PendingIntent must state its mutability, so a flag is required
            // there, while earlier versions accept 0. Every widget uses the same request code and
            // intent, so they all share one PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
}
