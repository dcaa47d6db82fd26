/*
 * Shows a download dialog over an activity with two cards. The cancel card aborts network requests
 * tagged downloadingVideo, closes the dialog and finishes the activity; the other card only closes
 * the dialog. show() builds a new Dialog on each call, and dismiss() does nothing before show() or
 * once the dialog is hidden.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;

import com.androidnetworking.AndroidNetworking;

import app.hd.wallpapers.backgrounds.R;

public class DownloadDialog {

    CardView dismissButton;
    CardView cancelButton;
    Dialog dialog;

    Activity activity;
    public DownloadDialog(Activity activity){

        this.activity=activity;


    }
    private void onCancelClicked(View view) {
        AndroidNetworking.cancel("downloadingVideo");
        dialog.dismiss();
        activity.finish();
    }

    private void onDismissClicked(View view) {
        dialog.dismiss();
    }

    public void dismiss(){
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void show(){
        dialog=new Dialog(activity);
        dialog.setContentView(R.layout.download_dialog);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancelButton=dialog.findViewById(R.id.cancel_card);
        dismissButton=dialog.findViewById(R.id.would_you_card);

        cancelButton.setOnClickListener(this::onCancelClicked);
        dismissButton.setOnClickListener(this::onDismissClicked);

        if (!activity.isFinishing())
            dialog.show();

        // The width is applied after show(), at 90% of the screen width; for example, 1080 px
        // gives 972.
        int width = (int)(activity.getResources().getDisplayMetrics().widthPixels*0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
