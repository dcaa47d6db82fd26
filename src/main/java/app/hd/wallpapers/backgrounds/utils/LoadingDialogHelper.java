/*
 * Shows a small, untitled, non-cancelable loading dialog over an activity and closes it again,
 * through one shared instance. Because the user cannot cancel it, the dialog stays until
 * dismissDialog runs.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import app.hd.wallpapers.backgrounds.R;

public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;
    private AppCompatDialog dialog;

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void showDialog(Activity activity) {
        // Each call builds a new dialog and overwrites the field, so the earlier one goes first.
        dismissDialog();
        dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The wrap-content size and transparent background leave only the loader layout visible.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second dismiss does nothing.
        dialog = null;
    }
}
