/*
 * Relays rewarded-ad outcomes back to the picker. A failure shows a toast and closes the loading
 * dialog, and a loaded ad also closes it. Closing the ad after earning the reward finishes the
 * pick with the stored paths through done(). The dialog is dismissed only while the activity is
 * not finishing.
 */
package app.hd.wallpapers.backgrounds.photopicker;

import android.app.Dialog;
import android.widget.Toast;

import app.hd.wallpapers.backgrounds.Ads.AdManager;

class RewardAdListener implements AdManager.RewardAdCallback {
    final RewardClickListener clickListener;
    final Dialog dialog;

    RewardAdListener(RewardClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onAdFailed() {
        Toast.makeText(clickListener.activity, "Video not available please try again later." , Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    @Override
    public void onRewardClosed(boolean isRewarded) {
        if (isRewarded) {
            clickListener.activity.done(clickListener.list);
        }
        if (!clickListener.activity.isFinishing())
            dialog.dismiss();
    }

    @Override
    public void onAdLoaded() {
        dialog.dismiss();
    }
}
