/*
 * Groups static helpers for package and network checks, opening a web page in a Custom Tab, and a
 * fixed offline dialog, plus an instance factory for tooltip content. openUrl checks connectivity
 * first and shows showMessageDialog when offline. Otherwise it builds a white-toolbar Custom Tab,
 * pinned to Chrome when Chrome is installed. createHintCase is reached through newInstance() and
 * returns a HintCaseContent ready for a HintCase.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.browser.customtabs.CustomTabsIntent;

import app.hd.wallpapers.backgrounds.R;

public class AppUtils {
    public static AppUtils newInstance() {
        return new AppUtils();
    }

    /**
     * Tests for the package by asking PackageManager for its application info;
     * NameNotFoundException is the only outcome mapped to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports connected; with no active network, for
     * example in airplane mode, the result is false.
     */
    public static boolean isNetworkConnected (Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the tab. Any exception while
     * building or launching is printed and swallowed, so the caller gets no signal of failure.
     */
    public static void openUrl(Context context, String url) {
        if (!isNetworkConnected(context)) {
            AppUtils.showMessageDialog(context);
        } else {
            try {
                // Both branches build the same tab. Only this one pins the intent to Chrome; the
                // other lets the system pick a handler.
                if (AppUtils.isPackageInstalled(context, "com.android.chrome")) {
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(context.getResources().getColor(R.color.white));
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    customTabsIntent.launchUrl(context, Uri.parse(url));
                } else {
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(context.getResources().getColor(R.color.white));
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the page in a browser tab, as openUrl does.
     */
    public static void openWebView(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * Size, margin and padding arguments are dimension resource ids that the builder converts to
     * pixels. setSize sets the pointer triangle's size and the card's gap beside it, and
     * setMargins sets the offsets of the whole hint from the parent edges.
     */
    public HintCaseContent createHintCase(View toolTipView, String title, String message) {
        HintCaseContent.Builder builder =  new HintCaseContent.Builder(toolTipView.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setSize(R.dimen.dp_260, R.dimen.dp_250);
        builder.setBackgroundColor(Color.WHITE);
        builder.setTitleStyle(R.style.title_style);
        builder.setMargins(R.dimen.dp_20, R.dimen.dp_15, R.dimen.dp_20, R.dimen.dp_15);
        builder.setPadding(R.dimen.dp_12, R.dimen.dp_12, R.dimen.dp_12, R.dimen.dp_12);
        builder.setMessageStyle(R.style.desc_style);
        return builder.build();
    }


    /**
     * Not cancelable, so back presses and outside taps leave it open and only the OK button closes
     * it. The window tweaks and show() are each wrapped, so a failure there is logged instead of
     * thrown.
     */
    public static void showMessageDialog(Context mContext) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.layout_special_event_dialog);

        dialog.setCancelable(false);

        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reuses a shared dialog layout whose button text is replaced with OK here.
        Button okbtn = dialog.findViewById(R.id.rewardOkbtn);
        okbtn.setText("OK");
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
