/*
 * Decides at startup whether to show a forced update dialog. checkUpdate compares the build number
 * 36 written in the code with a version stored in shared preferences. When the stored one is
 * higher it shows the dialog on the UI thread; otherwise it hands control back to
 * SplashScreenActivity. The dialog's button opens either a store page or a web link and sets the
 * public static actionTaken flag, which stays readable after the dialog is gone.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;

public class UpdateDialogHelper {
    public static boolean actionTaken = false;

    static void showUpdateDialog(Activity activity, String message, String link) {
        if (!activity.isFinishing()) {
            Dialog dialog = new Dialog(activity, R.style.AppThemeDialog);
            dialog.setContentView(R.layout.dialog_update);
            // Back presses and outside taps cannot close the dialog, so the button is the only way
            // out.
            dialog.setCancelable(false);
            TextView title = dialog.findViewById(R.id.txtTitle);
            TextView msg = dialog.findViewById(R.id.txtMessage);
            msg.setText(message);
            dialog.findViewById(R.id.txtUpdate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionTaken = true;
                    dialog.dismiss();
                    // A link equal to this app's package name means that package's store listing.
                    // The intent starts only when at least one installed app handles market:
                    // links; otherwise the tap just closes the dialog.
                    if (link.equals(activity.getPackageName())) {
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("market://details?id=" + link));

                        if (activity.getPackageManager().queryIntentActivities(storeIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                            activity.startActivity(storeIntent);
                        }
                    } else {
                        Uri source = Uri.parse(link);
                        Uri uri;

                        if (source.toString().startsWith("http://") || source.toString().startsWith("https://")) {
                            uri = source;
                        } else {
                            uri = Uri.parse("http://" + link);
                        }
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(myIntent);

                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * The context must be a SplashScreenActivity, or the cast throws ClassCastException.
     */
    static void redirectToSplash(Context context, boolean isDestroy) {
        ((SplashScreenActivity) context).redirect(isDestroy);
    }

    public static void checkUpdate(final Activity activity) {
        int currentVersion = 36;
        // The stored long passes through String.valueOf and parseInt, so a value outside the int
        // range throws NumberFormatException. When nothing is stored, the default 1 means no
        // update.
        int version = Integer.parseInt(String.valueOf(SharePrefUtils.getLong(AppSettings.versionKey, 1)));
        final String message = SharePrefUtils.getString(AppSettings.updateMsgKey, "New update is available. Please download it.");
        final String redirectLink = SharePrefUtils.getString(AppSettings.redirectLinkKey, "");
        // Only a strictly higher stored version shows the dialog, and then no redirect happens, so
        // the app waits on the dialog; equal or lower versions go on to the splash redirect.
        if (currentVersion < version) {
            //Update needed
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(activity, message, redirectLink);
                }
            });
        } else {
            redirectToSplash(activity, false);
        }
    }
}
