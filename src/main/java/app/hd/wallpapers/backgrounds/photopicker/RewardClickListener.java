/*
 * Handles the watch-ad button on the offer sheet. It dismisses the sheet and shows a loading
 * dialog. When the configured reward source equals "Google", it asks AdManager to load a rewarded
 * ad with three ids and a RewardAdListener that gets this listener's activity and path list. Any
 * other value simply closes the loading dialog again.
 */
package app.hd.wallpapers.backgrounds.photopicker;

import android.app.Dialog;
import android.view.View;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;

import java.util.ArrayList;

class RewardClickListener implements View.OnClickListener {
    final PickImageActivity activity;
    final Dialog dialog;
    final ArrayList list;

    RewardClickListener(PickImageActivity activity, Dialog dialog, ArrayList list) {
        this.activity = activity;
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    public void onClick(View v) {

        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dialog loadingDialog = new Dialog(activity);

        loadingDialog.setContentView(R.layout.dialog_loading);

        // Since it cannot be cancelled, only the RewardAdListener callbacks or the else branch
        // close it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if ("Google".equals(SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER)) {
            AdManager.resetRewardAndLoad(activity,SetAdDataTimer.REWARD_ID_1,SetAdDataTimer.REWARD_ID_2,SetAdDataTimer.REWARD_ID_3, SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER, new RewardAdListener(this, loadingDialog));
        } else {
            loadingDialog.dismiss();
        }
    }
}
