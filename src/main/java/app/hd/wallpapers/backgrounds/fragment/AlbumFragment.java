/*
 * Shows wallpaper albums kept as folders under the app's external files directory, either as a
 * two-column album grid or, when started with an album list and position in its arguments, as a
 * three-column grid of one album's photos. New albums go from the floating button through a
 * storage permission check and a limit gate to a multi-image picker, a name dialog and
 * CreateAlbumTask, which writes the images and then runs LoadAlbumsTask to rebuild mAlbumsList
 * from disk. Results of the picker, the cropper and the album editor all return through
 * onActivityResult, which tells them apart by request code. Subscription listings are fetched
 * asynchronously in onCreateView into string fields that showPurchaseDialog reads later, and the
 * "is_subscribed" preference written by the billing callbacks is what the album and photo limits
 * check. The background tasks fill lists of their own and swap them into the shared mAlbumsList or
 * mPhotosList on the UI thread, where the adapters hold those same list objects.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.activity.HomeActivity;
import app.hd.wallpapers.backgrounds.activity.Update_photos;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.photocrop.CropImage;
import app.hd.wallpapers.backgrounds.photocrop.CropImageView;
import app.hd.wallpapers.backgrounds.photopicker.ImageModel;
import app.hd.wallpapers.backgrounds.photopicker.PickImageActivity;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemAlbumClickListener;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemListAlbumClickListener;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.AppUtils;
import app.hd.wallpapers.backgrounds.utils.HintCaseContent;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanfuentes.hintcase.HintCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for its own floating button, for taps relayed by the album adapter and for
 * the billing callbacks of the BillingProcessor it creates, so purchase results started here land
 * in onProductPurchased.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener, OnItemAlbumClickListener, OnItemListAlbumClickListener, BillingProcessor.IBillingHandler {

    /**
     * Created and initialized in onCreateView with license and merchant values read from
     * preferences, falling back to string resources; the purchase button subscribes and checks
     * ownership through it, while the listing requests and the refresh button use the processor
     * held by App.
     */
    public BillingProcessor billingProcessor;
    /**
     * Built on the first showPurchaseDialog call and reused afterwards; it stays null until then,
     * which is why onProductPurchased checks it before dismissing.
     */
    Dialog premiumdialog;
    RecyclerView mGridViewAlbum;
    RecyclerView mGridViewPhoto;
    View rootView;
    /**
     * Each holds the first listing returned for the preference keys subscription_1, subscription_2
     * and subscription_3 in turn; the purchase button maps those same keys to the one-week,
     * one-month and six-month plans.
     */
    SkuDetails skuDetailsMothly, skuDetails6Month, skuDetailsyearlly;
    /**
     * Numeric prices parsed from the store price text in showPurchaseDialog; price_week is the
     * base that both discount figures are measured against.
     */
    float price_week, price_six_month, price_month;
    ListAlbumAdapter mListAlbumAdapter;
    ListPhotoAdapter mListPhotoAdapter;
    /**
     * Filled by LoadAlbumsTask, or replaced by the list from the arguments in onCreateView;
     * ListAlbumAdapter keeps this same object as its models, so removing an album there also
     * removes it here.
     */
    ArrayList<ImageModel> mAlbumsList = new ArrayList<>();
    private FloatingActionButton mFabAddAlbum;
    private Context mContext;
    /**
     * Album names containing any of these strings as a substring are rejected by
     * isContainSpecialChar, since the typed name is used directly as a folder name.
     */
    private String[] mNotAcceptedChar = new String[]{",", ";", "?", ":", "/", "\\", "!", "§", "%", "*", "µ", "$", "£", "€", "=", "+", "}", ")", "°", "]", "(", "'", "\"", "&", "~", "#", "{", "[", "|", "`", "\\", "^", "@", "]", "}", "²"};
    /**
     * Backs the photo grid; LoadPhotosTask fills it with one entry per file plus a trailing empty
     * entry for the add tile, and ListPhotoAdapter reads this same list.
     */
    public ArrayList<ImageModel> mPhotosList = new ArrayList<>();
    /**
     * Set by showListAlbum and cleared when the floating button goes back to the album grid;
     * onClick and onConfigurationChanged branch on it.
     */
    private boolean isInListPhoto;
    /**
     * Obtained lazily on the background thread of the first CreateAlbumTask and then reused;
     * decodeWallpaperBitmap receives it for every picked image.
     */
    private WallpaperManager mWallpaperManager;
    private AppSettings gVariable;
    /**
     * -1 selects album-grid mode; a value of 0 or more is the index into mAlbumsList given by the
     * arguments, and LoadAlbumsTask then reopens that album's photo grid instead of the album
     * grid.
     */
    int selectedAlbum = -1;
    /**
     * Filled by the listing callbacks started in onCreateView, suffix 1 from subscription_1 and so
     * on; they stay null until a response arrives, and showPurchaseDialog skips a plan's price
     * texts while its value is null.
     */
    String prize_1 = null, prize_2 = null, prize_3 = null, title_1 = null, title_2 = null, title_3 = null, description_1 = null, description_2 = null, description_3 = null;
    /**
     * Plan that the purchase button buys; it starts at the six-month plan and is changed by the
     * three plan buttons.
     */
    String premiumValue = "sixMonth";
    private static final String TAG = "AlbumFragment";

    /**
     * When the permission check fails nothing further happens here. With fewer than two albums the
     * picker opens directly; with two or more it opens only for a subscriber, and anyone else gets
     * the reward dialog. Example: 1 album in mAlbumsList opens the picker, 2 albums send a
     * non-subscriber to the reward dialog.
     */
    private void addAlbumContinue() {
        if (Utils.checkPermission(getActivity(), getString(R.string.storage_permission))) { // Permission check and granted
            if (mAlbumsList.size() >= 2) {
                boolean b = SharePrefUtils.getData(getContext(), "is_subscribed", false);
                if (b) {
                    addNewAlbum();
                } else
                    openRewardedDialog();
            } else
                addNewAlbum();
        }
    }


    /**
     * Start {@link PickImageActivity} to pick new images for wallpaper album
     */
    private void addNewAlbum() {
        // Asks the picker for 3 to 6 images; unlike the request in ListPhotoAdapter.updateAlbum it
        // sets no KEY_IS_UPDATE_ALBUM, and the chosen paths come back to onActivityResult under
        // PICKER_REQUEST_CODE. A failure to start the activity is only printed.
        try {
            Intent pickMultiImage = new Intent(mContext, PickImageActivity.class);
            pickMultiImage.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
            pickMultiImage.putExtra("KEY_LIMIT_MIN_IMAGE", 3);
            startActivityForResult(pickMultiImage, PickImageActivity.PICKER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the metrics of the default display of the activity's window; both adapters use its
     * widthPixels to size their grid cells.
     */
    private DisplayMetrics getDisplayInfo(Activity p_Activity) {
        Display local_Display = p_Activity.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics local_Metrics = new DisplayMetrics();
        local_Display.getMetrics(local_Metrics);
        return local_Metrics;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; the name dialog passes its
     * OK button so the keyboard closes before the dialog is dismissed.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false for null or empty input, so emptiness has to be checked separately, as the
     * name dialog does first. Example: "Beach" passes, while "Beach/2" and "Sea(1)" are rejected.
     */
    private boolean isContainSpecialChar(String s) {

        if (TextUtils.isEmpty(s)) {
            return false;
        }

        for (String item : mNotAcceptedChar) {
            if (s.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared debounce stamp: openRewardedDialog ignores calls within 3000 ms of it and the plan
     * buttons ignore taps within 1000 ms, so opening the reward dialog and tapping a plan less
     * than a second later counts as a repeat.
     */
    private long mLastClickTime = 0;

    /**
     * Bottom dialog with three choices: watch a rewarded video, which leads to addNewAlbum only
     * when the reward is earned, open the purchase dialog, or close.
     */
    private void openRewardedDialog() {
        if (System.currentTimeMillis() - mLastClickTime < 3000) {
            return; // Prevents double-click
        }
        mLastClickTime = System.currentTimeMillis();


        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward, null);
        dialog.setContentView(dialogContent);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        if (getActivity() != null) {
            // Sets the host activity's window to keep the soft keyboard hidden.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        CardView btnWatch = dialog.findViewById(R.id.btnWatch);
        CardView btnPurchase = dialog.findViewById(R.id.btnPurchase);
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        TextView txtDes = dialog.findViewById(R.id.txtDes);
        txtDes.setText("To add more albums please watch the video.");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogContent.getLayoutParams();
        // Width tracks the screen width in pixels; the margin subtracted is given as 0 dp.
        params.width = getResources().getDisplayMetrics().widthPixels - Utils.dpToPx(getActivity(), 0);
        dialogContent.setLayoutParams(params);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Not cancelable, so the spinner stays until one of the ad callbacks, or the else
                // branch below, dismisses it.
                final Dialog waitDialog = new Dialog(getActivity());
                waitDialog.setContentView(R.layout.loader);
                waitDialog.setCancelable(false);
                waitDialog.show();
                // The video is only requested when this setting is exactly "Google"; otherwise
                // the loader is closed again.
                if ("Google".equals(SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER)) {
                    AdManager.resetRewardAndLoad(getActivity(), SetAdDataTimer.REWARD_ID_1, SetAdDataTimer.REWARD_ID_2, SetAdDataTimer.REWARD_ID_3, SetAdDataTimer.SHOW_REWARD_CREATE_AN_ALBUM_AFTER, new AdManager.RewardAdCallback() {
                        @Override
                        public void onRewardClosed(boolean didEarnReward) {
                            // Dismissing is skipped once the activity is gone or finishing; the
                            // album picker still starts if the reward was earned.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                waitDialog.dismiss();
                            }
                            if (didEarnReward) {
                                addNewAlbum();
                            }
                        }

                        @Override
                        public void onAdFailed() {
                            waitDialog.dismiss();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Video not available please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            waitDialog.dismiss();
                        }
                    });
                } else {
                    waitDialog.dismiss();
                }

            }
        });
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPurchaseDialog();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Builds a fresh adapter over mAlbumsList on a two-column grid and registers this fragment, so
     * album taps reach OnItemAlbumClick; errors are only printed.
     */
    private void showAlbum() {
        try {
            mListAlbumAdapter = new ListAlbumAdapter(mContext, mAlbumsList);
            mGridViewAlbum.setLayoutManager(new GridLayoutManager(mContext, 2));
            mListAlbumAdapter.setOnItem(this);
            mGridViewAlbum.setAdapter(mListAlbumAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog at 85% of the screen width that back and outside taps cannot close. OK checks in
     * order: empty name, forbidden characters, then an existing folder of that name; only a name
     * passing all three creates the folder and starts CreateAlbumTask without overwrite.
     */
    private void showAlbumNameDialog(boolean fillName, String name, ArrayList<String> selectedPaths) {
        final EditText albumNameInput;
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.album_name_layout);
        dialog.getWindow().setLayout((int) (Utils.getScreenWidth(getActivity()) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();


        CardView btnOk = dialog.findViewById(R.id.btnOk);
        CardView btnCancel = dialog.findViewById(R.id.btnCancel);
        albumNameInput = dialog.findViewById(R.id.albumNameInput);
        // With fillName set, the field starts with name. onActivityResult passes false, so the field starts
        // empty.
        if (fillName) {
            albumNameInput.setText(name);
        }

        albumNameInput.requestFocus();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(albumNameInput.getText().toString())) {
                    albumNameInput.setFocusable(true);
                    albumNameInput.setError(getResources().getString(R.string.error_enter_palette_name));
                } else if (isContainSpecialChar(albumNameInput.getText().toString())) {
                    albumNameInput.setFocusable(true);
                    albumNameInput.setError(getResources().getString(R.string.error_album_name));
                } else {
                    // Set as soon as both text checks pass, before the existence check, so it is
                    // set even when the folder turns out to exist.
                    HomeActivity.isAddNewAlbum = true;
                    // The folder is getAlbumPath() plus the typed name, under the app's external
                    // files directory; CreateAlbumTask builds its target paths from the same name.
                    File album = new File(getActivity().getExternalFilesDir(null), gVariable.getAlbumPath() + albumNameInput.getText().toString());
                    if (album.exists()) {
                        albumNameInput.setFocusable(true);
                        albumNameInput.setError(getResources().getString(R.string.error_already_exist));
                    } else {
                        // mkdir creates only the last path element, so the album path above it
                        // must already exist for the folder to be made.
                        album.mkdir();

                        hideKeyboardFrom(getContext(),v);
                        // The task keeps selectedPaths and shows its own progress dialog, so this
                        // name dialog can be dismissed right after it starts.
                        new CreateAlbumTask(false, albumNameInput.getText().toString(), selectedPaths).execute();
                        dialog.dismiss();
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        });
    }

    /**
     * Writes picked images into an album folder off the UI thread behind a spinner that cannot be
     * cancelled, then shows the last save failure, if any, and reloads the album list.
     */
    private class CreateAlbumTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * True only for results marked KEY_IS_UPDATE_ALBUM in onActivityResult; then albumName
         * names an existing folder to be synced with the new selection.
         */
        private boolean overwrite;
        /**
         * Shrunk by removeMatchingPath during an overwrite, so after that loop it holds only paths
         * not already in the album.
         */
        ArrayList<String> selectedPaths;
        String albumName;

        CreateAlbumTask(boolean overwrite, String name, ArrayList<String> selectedPaths) {
            this.overwrite = overwrite;
            this.selectedPaths = selectedPaths;
            this.albumName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.saving_changes));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Cached on the fragment, so later tasks reuse the instance obtained here.
            if (mWallpaperManager == null) {
                mWallpaperManager = WallpaperManager.getInstance(mContext);
            }

            if (overwrite) {
                // Files kept in the new selection stay; the rest of the album is removed
                for (File file : Utils.getFilesInDir(getActivity().getExternalFilesDir(null) + gVariable.getAlbumPath() + albumName)) {
                    // Example: the album holds a.jpg and b.jpg and the selection is [album/a.jpg,
                    // other/c.jpg]; a.jpg matches and is dropped from selectedPaths, b.jpg is
                    // deleted, and only c.jpg is written below.
                    if (!removeMatchingPath(file.getAbsolutePath())) {
                        file.delete();
                    }
                }
            }

            // Each failure overwrites this, so at most one message, the last, reaches
            // onPostExecute; empty means no save threw.
            String error = "";
            for (int i = 0; i < selectedPaths.size(); i++) {
                Bitmap wallpaper = Utils.decodeWallpaperBitmap(selectedPaths.get(i), mWallpaperManager);
                try {
                    // The source path is passed for rotation, and any error there is swallowed so
                    // the unrotated bitmap is saved instead.
                    wallpaper = Utils.rotateBitmap(wallpaper, selectedPaths.get(i));
                } catch (Exception e) {

                }
                // A failed save skips that image, so the album can hold fewer images than were
                // picked; the failure's message is returned for onPostExecute to show.
                try {
                    // The file name is the picked path from its last "/" onward, slash included:
                    // picking /sdcard/DCIM/IMG_1.jpg into album Beach writes getAlbumPath() +
                    // "Beach/IMG_1.jpg". A path without "/" makes substring(-1) throw, which lands
                    // in the catch as a save error.
                    Utils.saveBitmap(wallpaper, new File(getActivity().getExternalFilesDir(null), gVariable.getAlbumPath() + albumName + selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/"))));
                } catch (Exception e1) {
                    error = e1.getLocalizedMessage();
                }
            }

            return error;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread: drops the spinner, shows the last save error if any, then
            // rereads the albums from disk, even after a partial failure.
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(s)) {
                Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
            }
            new LoadAlbumsTask().execute();
        }

        /**
         * Removes the first selected path equal to p_Path and reports whether one was found; paths
         * are compared as whole strings, so a file is kept only if it was selected by the same
         * absolute path it has in the album.
         */
        private boolean removeMatchingPath(String p_Path) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (TextUtils.equals(selectedPaths.get(i), p_Path)) {
                    selectedPaths.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Rereads every album folder on a background thread and, when at least one is found, swaps the
     * result into mAlbumsList and shows either the album grid or, with selectedAlbum set, that
     * album's photo grid.
     */
    public class LoadAlbumsTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<ImageModel> albums = new ArrayList<>();

        private LoadAlbumsTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Rebuilt from the folders on disk on every run, so the list mirrors the album
                // directory. It is built aside here and swapped into mAlbumsList on the UI thread.
                File externalFilesDir = mContext.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    // Each folder under the album path with at least one entry becomes an album:
                    // its name is the title, the first entry listFiles returns is the cover, and
                    // the entry count is the photo count. listFiles gives no defined order, so the
                    // cover can vary.
                    ArrayList<File> listFiles = Utils.getFolders(externalFilesDir.toString() + gVariable.getAlbumPath());
                    if (listFiles != null && listFiles.size() > 0) {
                        for (File f : listFiles) {
                            File[] imgs = f.listFiles();
                            if (imgs.length > 0) {
                                File file = imgs[0];
                                if (file.getParentFile().getName() != null) {
                                    albums.add(new ImageModel(file.getParentFile().getName(), file.getPath(), file.getParent(), imgs.length));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the scan; its message is returned and onPostExecute shows it
                // instead of touching the list.
                return e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String msg) {

            // When no album folder was found nothing changes: mAlbumsList and the grid keep their
            // earlier contents.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            } else {
                if (albums.size() > 0) {
                    mAlbumsList.clear();
                    mAlbumsList.addAll(albums);
                    try {
                        // If selectedAlbum is no longer a valid index after the reload, get throws
                        // and the exception is printed, leaving the view as it was.
                        if (selectedAlbum > -1) {
                            showListAlbum(mAlbumsList.get(selectedAlbum).getFolderName(), mAlbumsList.get(selectedAlbum).getTitle());
                        } else {
                            showAlbum();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Opens the album editor with the whole list and the tapped index under request code 2001; a
     * RESULT_OK return makes onActivityResult reload all albums.
     */
    @Override
    public void OnItemAlbumClick(int p_Position) {
        Intent intent = new Intent(getContext(), Update_photos.class);
        intent.putExtra("albumList", mAlbumsList);
        intent.putExtra("position", p_Position);
        startActivityForResult(intent, 2001);
    }

    /**
     * Acts only on RESULT_OK. Any exception, including one from a null intent or missing extras,
     * is caught and printed, so a bad result does nothing visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        try {
            super.onActivityResult(requestCode, resultCode, returnedIntent);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == PickImageActivity.PICKER_REQUEST_CODE) {
                    // An update request comes from ListPhotoAdapter.updateAlbum and overwrites the
                    // named album at once; a new album first goes through the name dialog. Null or
                    // empty selections are dropped.
                    boolean isUpdateAlbum = returnedIntent.getExtras().getBoolean("KEY_IS_UPDATE_ALBUM");
                    String title = returnedIntent.getExtras().getString("KEY_ALBUM_NAME");
                    ArrayList<String> selectionResult = returnedIntent.getExtras().getStringArrayList("KEY_DATA_RESULT");
                    if (selectionResult != null && !selectionResult.isEmpty()) {
                        if (isUpdateAlbum) {
                            new CreateAlbumTask(true, title, selectionResult).execute();
                        } else {
                            showAlbumNameDialog(false, title, selectionResult);
                        }
                    }
                } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImageView.CropResult result = CropImage.getActivityResult(returnedIntent);
                    if (result != null && result.getUri() != null && result.getOriginalUri() != null) {
                        // The crop output is the source and the original photo the destination, so
                        // the cropped image replaces the album file that was tapped.
                        new CropResultTask(result.getUri(), result.getOriginalUri()).execute();
                    }
                } else if (requestCode == 2001) {
                    new LoadAlbumsTask().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The floating button has two roles: in the photo grid it returns to the album grid and
        // swaps its icon back to the add icon, otherwise it starts the add-album flow.
        switch (v.getId()) {
            case R.id.fab_add_album:
                if (isInListPhoto) {
                    isInListPhoto = false;
                    mFabAddAlbum.setImageResource(R.drawable.ic_add_et_white_24dp);
                    mGridViewAlbum.setVisibility(View.VISIBLE);
                    mGridViewPhoto.setVisibility(View.GONE);
                } else {
                    addAlbumContinue();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds whichever grid is showing so cells are resized from the new display width; if
        // that adapter has not been built yet the exception is swallowed.
        super.onConfigurationChanged(newConfig);
        try {
            if (isInListPhoto) {
                mListPhotoAdapter.notifyDataSetChanged();

            } else {
                mListAlbumAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.getLocalizedMessage();

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the toolbar becomes the action bar before its title is set, and
        // mContext and gVariable are assigned before any task or adapter that reads them is
        // started below.
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Fragment-scoped processor, initialized now so the purchase button can use it; its
        // callbacks are this fragment's IBillingHandler methods.
        billingProcessor = new BillingProcessor(getActivity(), SharePrefUtils.getData(getActivity(), "key_license", getResources().getString(R.string.license_key)), SharePrefUtils.getData(getActivity(), "key_merchant", getResources().getString(R.string.merchant_id)), this);
        billingProcessor.initialize();
        mFabAddAlbum = rootView.findViewById(R.id.fab_add_album);
        mFabAddAlbum.setOnClickListener(this);
        mGridViewAlbum = rootView.findViewById(R.id.gv);
        mGridViewPhoto = rootView.findViewById(R.id.gv2);
        gVariable = AppSettings.getInstance();
        mContext = getActivity();


        String title = "Album";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments mark a photo-grid request: the album list and the position pick which
            // album to show and give the action bar its title and up arrow.
            selectedAlbum = arguments.getInt("albumPosition", -1);
            mAlbumsList = arguments.getParcelableArrayList("albumList");
            title = mAlbumsList.get(selectedAlbum).getTitle();
            if (ab != null)
                ab.setDisplayHomeAsUpEnabled(true);

        } else {
            selectedAlbum = -1;
        }
        if (ab != null)
            ab.setTitle(title);
        // In album mode the albums are read from disk; in photo mode the add button is hidden and
        // the chosen album's photos are loaded at once from the list in the arguments.
        if (selectedAlbum < 0) {
            new LoadAlbumsTask().execute();
        } else {
            mFabAddAlbum.hide();
            showListAlbum(mAlbumsList.get(selectedAlbum).getFolderName(), mAlbumsList.get(selectedAlbum).getTitle());
            Logger.error(TAG, "onCreateView: " + mAlbumsList.get(selectedAlbum).getFolderName() + " " + mAlbumsList.get(selectedAlbum).getTitle());

        }
        // Strips the trailing " (App name)" suffix from store titles
        Pattern pattern = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
        // Three listing requests run independently, one per subscription key; each success stores
        // the first item's cleaned title, price text and description, and errors are ignored, so
        // fields stay null for any plan whose listing never arrives.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_1", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    skuDetailsMothly = list.get(0);
                    if (skuDetailsMothly != null) {
                        // Example: a title of "Weekly Plan (Wallpapers)" becomes "Weekly Plan"; a
                        // title without a space and parenthesized tail at its end is left
                        // unchanged.
                        Matcher matcher = pattern.matcher(skuDetailsMothly.title);
                        title_1 = matcher.replaceAll("");
                        prize_1 = skuDetailsMothly.priceText;
                        description_1 = skuDetailsMothly.description;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String p_Reason) {
            }
        });
        // Same handling for subscription_2, which fills the one-month plan fields.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_2", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    skuDetails6Month = list.get(0);

                    if (skuDetails6Month != null) {
                        Matcher matcher = pattern.matcher(skuDetails6Month.title);
                        title_2 = matcher.replaceAll("");
                        prize_2 = skuDetails6Month.priceText;
                        description_2 = skuDetails6Month.description;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String p_Reason) {
            }
        });
        // subscription_3 fills the six-month plan fields and also supplies the currency character
        // used in showPurchaseDialog.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_3", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    skuDetailsyearlly = list.get(0);

                    if (skuDetailsyearlly != null) {
                        Matcher matcher = pattern.matcher(skuDetailsyearlly.title);
                        title_3 = matcher.replaceAll("");
                        prize_3 = skuDetailsyearlly.priceText;
                        description_3 = skuDetailsyearlly.description;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String p_Reason) {
            }
        });
        return rootView;
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Marks the user subscribed for any product id delivered to this processor; the dialog is
     * dismissed and the toast shown only when the purchase dialog has been created.
     */
    @Override
    public void onProductPurchased(String p_ProductID, PurchaseInfo p_PurchaseInfo) {

        SharePrefUtils.putData(getActivity(), "is_subscribed", true);
        if (premiumdialog != null) {
            premiumdialog.dismiss();
            Toast.makeText(getActivity(), "Subscribe successfully", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int p_ErrorCode, Throwable p_Error) {

    }

    /**
     * Rebuilds the album adapter over the same mAlbumsList and toggles the grid from GONE to
     * VISIBLE; deleteAlbum calls it after removing an entry.
     */
    public void refreshGridViewAlbum() {
        try {
            System.gc();
            mListAlbumAdapter = new ListAlbumAdapter(mContext, mAlbumsList);
            mListAlbumAdapter.setOnItem(this);
            mListAlbumAdapter.notifyDataSetChanged();
            mGridViewAlbum.setAdapter(mListAlbumAdapter);
            mGridViewAlbum.setVisibility(View.GONE);
            mGridViewAlbum.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Photo grid of one album. models is the shared mPhotosList, whose last entry is the empty add
     * tile, and albumName is the title passed from showListAlbum, which updateAlbum sends to the
     * picker as KEY_ALBUM_NAME.
     */
    public class ListPhotoAdapter extends RecyclerView.Adapter<ListPhotoAdapter.ViewHolder> {


        Context context;
        ArrayList<ImageModel> models;
        int itemSize = 0;
        String albumName;
        OnItemListAlbumClickListener onListAlbum;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageItem1;
            CardView layoutRoot1;

            public ViewHolder(View itemView) {
                super(itemView);
                imageItem1 = itemView.findViewById(R.id.icon_view_image);
                layoutRoot1 = itemView.findViewById(R.id.layout_root1);

            }
        }

        public ListPhotoAdapter(Context context, ArrayList<ImageModel> models, String albumName) {
            this.context = context;
            this.models = models;
            this.albumName = albumName;
        }

        public OnItemListAlbumClickListener getOnListAlbum() {
            return onListAlbum;
        }

        public void setOnListAlbum(AlbumFragment onItem) {
            this.onListAlbum = onItem;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.album_photo_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Cell side is a third of the screen width minus 26 px, recomputed on every bind: 1080
            // px wide gives 360 - 26 = 334 px. The add tile branch below reuses this value.
            itemSize = getDisplayInfo((Activity) context).widthPixels / 3 - 26;
            // Every position before the last is a photo and the last is the add tile. Example:
            // three photos give models of size 4, positions 0 to 2 are photos and 3 is the tile.
            if (position < models.size() - 1) {
                holder.layoutRoot1.getLayoutParams().width = itemSize;
                holder.layoutRoot1.getLayoutParams().height = itemSize;
                holder.imageItem1.getLayoutParams().width = itemSize;
                holder.imageItem1.getLayoutParams().height = itemSize;
                holder.layoutRoot1.setTag(holder);
                final ImageModel imageModel = models.get(position);
                // Both caches are off, so rebinding after CropResultTask rewrites a file at the
                // same path reads the new pixels from disk.
                Glide.with(context).load(imageModel.getPath())
                        .placeholder(R.drawable.default_wallpaper)
                        .transform(new RoundedCorners(10))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false from either callback lets Glide go on to set the
                            // image or the placeholder on its own.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                Logger.info(TAG, "onResourceReady: ");
                                return false;
                            }


                        })
                        .into(holder.imageItem1);
                holder.layoutRoot1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starting the cropper with this fragment routes its result to
                        // onActivityResult here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        Uri resulturi = Uri.fromFile(new File(imageModel.getPath()));
                        CropImage.activity(resulturi).start(mContext, AlbumFragment.this);
                    }
                });
            } else {
                // The last item is the "add photo" tile
                holder.layoutRoot1.getLayoutParams().width = itemSize;
                holder.layoutRoot1.getLayoutParams().height = itemSize;
                // Styles the tile with no elevation, a translucent dark background and a
                // white-tinted add icon in place of a photo.
                holder.layoutRoot1.setCardElevation(0f);
                holder.layoutRoot1.setCardBackgroundColor(getResources().getColor(R.color.translucent_black_35));
                Drawable addDrawable = getResources().getDrawable(R.drawable.ic_add_24dp);
                Utils.tintDrawable(addDrawable, Color.WHITE);
                holder.imageItem1.setImageDrawable(addDrawable);
                holder.layoutRoot1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPhotoToContinue(models);
                    }
                });
                // The hint is checked 200 ms later on the main thread, and maybeShowAddPhotoHint
                // shows it only if this position is still the last one.
                new Handler().postDelayed(() -> maybeShowAddPhotoHint(position, holder),
                        200);
            }
        }

        /**
         * Shows the hint only for the add tile and only while the preference sp_add_photo_hint is
         * unset or true.
         */
        private void maybeShowAddPhotoHint(int position, ViewHolder holder) {
            if (position >= models.size() - 1) {
                boolean isAddHintEnable = Utils.getPrefs(getContext()).getBoolean("sp_add_photo_hint", true);
                if (isAddHintEnable)
                    showAddPhotoHint(holder.imageItem1, models);
            }
        }

        /**
         * Highlights the add tile over a transparent background; touching the view does not close
         * it, and once it closes sp_add_photo_hint is stored as false, so maybeShowAddPhotoHint
         * stops showing it.
         */
        private void showAddPhotoHint(View view, ArrayList<ImageModel> models) {
            if (view == null) return;
            HintCaseContent hintCaseContent = AppUtils.newInstance().createHintCase(view, getString(R.string.hint_add_image_title), getString(R.string.hint_add_image_desc));
            HintCase hintCase = new HintCase(view.getRootView());
            hintCase.setBackgroundColor(0);
            hintCase.setTarget(view, false, R.dimen.high_light_padding);
            hintCase.setHintBlock(hintCaseContent, new com.joanfuentes.hintcaseassets.contentholderanimators.FadeInContentHolderAnimator(), new com.joanfuentes.hintcaseassets.contentholderanimators.FadeOutContentHolderAnimator());
            hintCase.setCloseOnTouchView(false);
            hintCase.setOnClosedListener(new HintCase.OnClosedListener() {
                @Override
                public void onClosed() {
                    Utils.getPrefs(getContext()).edit().putBoolean("sp_add_photo_hint", false).apply();
                }
            });
            hintCase.show();
        }

        public void addPhotoToContinue(ArrayList<ImageModel> models) {
            if (Utils.checkPermission(getActivity(), getString(R.string.storage_permission))) { // Permission check and granted
                // pos is the number of photos, since the add tile is the last entry. At 5, 10, 15
                // and so on a non-subscriber must earn a reward before the picker opens while a
                // subscriber goes straight through; any other count opens the picker directly.
                // Example: 5 photos give size 6 and pos 5, so the gate applies; 6 photos give pos
                // 6 and no gate.
                int pos = models.size() - 1;
                if (pos >= 5 && pos % 5 == 0) {
                    final Dialog waitDialog = new Dialog(context);
                    waitDialog.setContentView(R.layout.loader);
                    waitDialog.setCancelable(false);
                    waitDialog.show();
                    boolean b = SharePrefUtils.getData(getContext(), "is_subscribed", false);
                    if (!b) {
                        // The rewarded video is only requested when this setting is exactly
                        // "Google"; otherwise the loader is closed again.
                        if ("Google".equals(SetAdDataTimer.SHOW_REWARD_UPDATE_ALBUM)) {
                            AdManager.resetRewardAndLoad(getActivity(), SetAdDataTimer.REWARD_ID_1, SetAdDataTimer.REWARD_ID_2, SetAdDataTimer.REWARD_ID_3, SetAdDataTimer.SHOW_REWARD_UPDATE_ALBUM, new AdManager.RewardAdCallback() {
                                @Override
                                public void onRewardClosed(boolean didEarnReward) {
                                    if (didEarnReward) {
                                        updateAlbum(models, albumName);
                                    }
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        waitDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailed() {
                                    waitDialog.dismiss();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Video not available please try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    waitDialog.dismiss();
                                }
                            });

                        } else {
                            waitDialog.dismiss();
                        }

                    } else {
                        updateAlbum(models, albumName);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            waitDialog.dismiss();
                        }
                    }

                } else {
                    updateAlbum(models, albumName);
                }
            }
        }

        /**
         * Sends the current photos, minus the trailing add tile, to the picker with the update
         * flag and album name; the result comes back to onActivityResult, where CreateAlbumTask
         * overwrites the album with the new selection.
         */
        public void updateAlbum(ArrayList<ImageModel> models, String albumName) {
            ArrayList<ImageModel> listPhoto = new ArrayList<>();
            listPhoto.addAll(models);
            // Removes by index in the copy, which has the same size as models, so only the add
            // tile is dropped and the shared list is untouched.
            listPhoto.remove(models.size() - 1);

            Intent pickMultiImage = new Intent(mContext, PickImageActivity.class);
            pickMultiImage.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
            pickMultiImage.putExtra("KEY_LIMIT_MIN_IMAGE", 3);
            pickMultiImage.putExtra("KEY_IS_UPDATE_ALBUM", true);
            pickMultiImage.putExtra("KEY_LIST_PHOTO", listPhoto);
            pickMultiImage.putExtra("KEY_ALBUM_NAME", albumName);
            startActivityForResult(pickMultiImage, PickImageActivity.PICKER_REQUEST_CODE);

        }


        @Override
        public int getItemCount() {
            return models.size();
        }
    }


    /**
     * Copies from source to destination behind a spinner, then refreshes the photo grid. A failed
     * copy is shown as a toast.
     */
    private class CropResultTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * source is the crop output and destination the original album file, as passed from
         * onActivityResult.
         */
        Uri source, destination;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.saving_changes));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // A failed copy returns its message; the grid is refreshed either way.
            try {
                Utils.copyFile(source, destination);
            } catch (IOException e) {
                return e.getLocalizedMessage();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(s)) {
                Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
            }
            // Only rebinds the grid; the list keeps the same paths, and the uncached image loads
            // pick up the rewritten file.
            mListPhotoAdapter.notifyDataSetChanged();

        }

        private CropResultTask(Uri source, Uri dest) {
            this.source = source;
            this.destination = dest;
        }
    }

    /**
     * Switches to photo mode: empties mPhotosList, attaches a new three-column adapter, hides the
     * album grid and starts LoadPhotosTask on the folder. The grid stays empty until that task
     * finishes.
     */
    void showListAlbum(String fromPath, String title) {
        try {

            mPhotosList.clear();
            mGridViewPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
            mListPhotoAdapter = new ListPhotoAdapter(mContext, mPhotosList, title);
            mListPhotoAdapter.setOnListAlbum(this);

            mListPhotoAdapter.notifyDataSetChanged();
            mGridViewPhoto.setAdapter(mListPhotoAdapter);
            mGridViewAlbum.setVisibility(View.GONE);
            mGridViewPhoto.setVisibility(View.VISIBLE);
            isInListPhoto = true;
            new LoadPhotosTask(fromPath).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnItemListAlbumClick(ImageModel imageModel) {

    }

    public class LoadPhotosTask extends AsyncTask<Void, Void, String> {
        String albumPath;
        private final ArrayList<ImageModel> photos = new ArrayList<>();

        LoadPhotosTask(String albumPath) {
            this.albumPath = albumPath;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Fills a list of its own. onPostExecute then swaps it into the list the adapter
            // shows, appends the add tile and refreshes the grid.
            File dir = new File(albumPath);
            // A path that is not a directory yields no photos, and the grid shows just the add
            // tile.
            if (dir.isDirectory()) {
                for (File f : dir.listFiles()) {
                    if (f.exists()) {
                        // The absolute path is passed twice and the count as 0.
                        photos.add(new ImageModel(f.getName(), f.getAbsolutePath(), f.getAbsolutePath(), 0));
                        // publishProgress only triggers the empty onProgressUpdate; the grid is
                        // not updated until onPostExecute.
                        publishProgress();
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String msg) {

            mPhotosList.clear();
            mPhotosList.addAll(photos);
            // Empty trailing item used as the "add photo" tile
            mPhotosList.add(mPhotosList.size(), new ImageModel(null, null, null, 0));
            mListPhotoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Album grid whose models is mAlbumsList itself; each cell shows the cover, title and photo
     * count, a radio button marking the album stored under getAlbumPref(), and a delete button.
     */
    public class ListAlbumAdapter extends RecyclerView.Adapter<ListAlbumAdapter.ViewHolder> {

        Context context;
        ArrayList<ImageModel> models;
        int itemSize = 0;
        OnItemAlbumClickListener onItem;

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTitleAlbum, mCountPhoto;
            ImageView mImageAlbum, btn_delete;
            RadioButton radio_btn;

            public ViewHolder(View itemView) {
                super(itemView);
                mTitleAlbum = itemView.findViewById(R.id.tv_title_album);
                mImageAlbum = itemView.findViewById(R.id.image_album);
                mCountPhoto = itemView.findViewById(R.id.tv_count_pic);
                btn_delete = itemView.findViewById(R.id.btn_delete);
                radio_btn = itemView.findViewById(R.id.radio_btn);
            }

        }

        public ListAlbumAdapter(Context context, ArrayList<ImageModel> models) {
            this.context = context;
            this.models = models;
            itemSize = getDisplayInfo((Activity) context).widthPixels / 2;
        }

        void setOnItem(OnItemAlbumClickListener onItem) {
            this.onItem = onItem;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.album_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            itemSize = getDisplayInfo((Activity) context).widthPixels / 2;
            final ImageModel imageModel = models.get(position);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_image_24dp);
            Glide.with(context).load(imageModel.getPath()).apply(options).into(holder.mImageAlbum);
            holder.mTitleAlbum.setText(imageModel.getTitle());
            holder.mCountPhoto.setText(imageModel.getImageCount() + " " + getResources().getString(R.string.photos));

            // The album whose title equals the stored preference is checked and loses its delete
            // button, so the active album cannot be deleted from its cell.
            if (Utils.getPrefString(getContext(), gVariable.getAlbumPref()).equals(imageModel.getTitle())) {
                holder.radio_btn.setChecked(true);
                holder.btn_delete.setVisibility(View.GONE);
            } else {
                holder.radio_btn.setChecked(false);
                holder.btn_delete.setVisibility(View.VISIBLE);
            }
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; deleteAlbum removes that index
                    // from models.
                    deleteAlbum(position, imageModel.getFolderName(), imageModel.getTitle());
                }
            });

            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Storing the title and rebinding all rows moves the check mark and the
                        // delete button in one step.
                        Utils.putPrefString(getContext(), gVariable.getAlbumPref(), imageModel.getTitle());
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            });


            holder.mImageAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItem != null) {
                        onItem.OnItemAlbumClick(position);
                    }
                }
            });
        }

        /**
         * Asks for confirmation in a dialog that only its buttons close. On delete it flags
         * HomeActivity, removes the folder, clears the stored selected album if it was this one,
         * drops the row from models, which is mAlbumsList, and rebuilds the grid.
         */
        private void deleteAlbum(final int position, final String filePath, final String albumTitle) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setMessage(getResources().getString(R.string.alert_delete));
            alertDialogBuilder.setTitle(getResources().getString(R.string.delete_wallpapers));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HomeActivity.isAddNewAlbum = true;

                    Utils.deleteFolder(filePath);
                    if (TextUtils.equals(albumTitle, Utils.getPrefString(getContext(), gVariable.getAlbumPref()))) {
                        Utils.putPrefString(getContext(), gVariable.getAlbumPref(), "");
                    }
                    Toast.makeText(mContext, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    models.remove(position);
                    refreshGridViewAlbum();
                }
            });
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new CancelClickListener());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }

    }

    public void notifyData() {

    }

    /**
     * Rereads album folders from disk through a new LoadAlbumsTask.
     */
    public void updateAlbum() {
        new LoadAlbumsTask().execute();
    }

    public void showAddAlbumHint() {
        // Does nothing before onCreateView has set the floating button.
        if (mFabAddAlbum == null) return;
        FragmentActivity activity = getActivity();
        TapTarget tapTarget = TapTarget.forView(mFabAddAlbum, getString(R.string.hint_add_album_title), getString(R.string.hint_add_album_des));
        tapTarget.cancelable(false);
        tapTarget.outerCircleColor(R.color.c_FFE7E7E7);
        tapTarget.targetCircleColor(R.color.hint_circle_color);
        tapTarget.textColor(R.color.text_color_black);
        tapTarget.descriptionTextColor(R.color.hint_colorAccent);
        tapTarget.textTypeface(Typeface.createFromAsset(mFabAddAlbum.getContext().getAssets(), "fonts/poppins_regular.ttf"));
        tapTarget.transparentTarget(false);
        tapTarget.icon(getResources().getDrawable(R.drawable.ic_add_et_white_24dp));
        tapTarget.targetRadius(60);
        // The view is set not cancelable, and only a tap on the target records sp_add_album_hint
        // as false.
        TapTargetView.showFor(activity, tapTarget, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView tapTargetView) {
                super.onTargetClick(tapTargetView);
                Utils.getPrefs(getContext()).edit().putBoolean("sp_add_album_hint", false).apply();
            }
        });
    }

    public void showPurchaseDialog() {
        // The dialog is created once; its views, listeners and price texts are rebound on every
        // call, so listing values that arrived since the last call are shown.
        if (premiumdialog == null) {
            premiumdialog = new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
            premiumdialog.setContentView(R.layout.dialog_plan_template);
            premiumdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFade_2;
            premiumdialog.setCancelable(true);
        }

        ImageView btnClose = premiumdialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumdialog.dismiss();
            }
        });
        final ConstraintLayout sixMonthBtn = premiumdialog.findViewById(R.id.sixMonthPlan);
        final ConstraintLayout oneMonthBtn = premiumdialog.findViewById(R.id.oneMonthPlan);
        final ConstraintLayout oneWeekBtn = premiumdialog.findViewById(R.id.oneWeekPlan);

        final TextView sixMonthTv = premiumdialog.findViewById(R.id.sixMonthTv);
        final TextView oneMonthTv = premiumdialog.findViewById(R.id.oneMonthTv);
        final TextView oneWeekTv = premiumdialog.findViewById(R.id.oneWeekTv);

        final TextView priceSixMonthTv = premiumdialog.findViewById(R.id.priceSixMonthTv);
        final TextView priceOneMonthTv = premiumdialog.findViewById(R.id.priceOneMonthTv);
        final TextView priceOneWeekTv = premiumdialog.findViewById(R.id.priceOneWeekTv);

        final TextView perWeekSixMonthTv = premiumdialog.findViewById(R.id.perWeekSixMonthTv);
        final TextView perWeekOneMonthTv = premiumdialog.findViewById(R.id.perWeekOneMonthTv);

        final TextView strikePriceSixMonthTv = premiumdialog.findViewById(R.id.strikePriceSixMonthTv);
        final TextView strikePriceOneMonthTv = premiumdialog.findViewById(R.id.strikePriceOneMonthTv);

        final ConstraintLayout purchaseBtn = premiumdialog.findViewById(R.id.btnBuyPlan);
        TextView refresh_user_status = premiumdialog.findViewById(R.id.refresh_user_status);

        TextView sixMonthOfferTv = premiumdialog.findViewById(R.id.sixMonthOfferTv);
        TextView oneMonthOfferTv = premiumdialog.findViewById(R.id.oneMonthOfferTv);

        final View diveder2 = premiumdialog.findViewById(R.id.divider2);
        final View diveder1 = premiumdialog.findViewById(R.id.divider1);
        final View diveder3 = premiumdialog.findViewById(R.id.divider3);

        // Asks the App-held processor to reload owned purchases. An error clears is_subscribed;
        // success checks the three keys in order and sets it on the first active one. When none is
        // active only a toast is shown and the stored flag keeps its value.
        refresh_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        SharePrefUtils.putData(getActivity(), "is_subscribed", false);
                        Toast.makeText(getActivity(), R.string.premium_ends, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPurchasesSuccess() {
                        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_1", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.premium_active, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_2", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.premium_active, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_3", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.premium_active, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.premium_not_active, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // Currency symbol taken from the first character of the store price text
        char prizecharacter = prize_3 != null && !prize_3.isEmpty() ? prize_3.charAt(0) : ' ';
        if (prize_1 != null) {
            // Keeps only digits and dots, so "$1.99" gives 1.99. price_week is parsed first
            // because both offers below divide by it.
            price_week = Float.valueOf(prize_1.replaceAll("[^0-9.]", ""));
            priceOneWeekTv.setText(prize_1);
        }

        if (prize_3 != null) {
            priceSixMonthTv.setText(prize_3);
            price_six_month = Float.valueOf(prize_3.replaceAll("[^0-9.]", ""));
            // Six months are priced against 24 weeks of the weekly plan. Example: weekly 1.99 and
            // six-month 29.99 give a base of 47.76, an offer of (47.76 - 29.99) * 100 / 47.76,
            // about 37.2, a per-week figure of (int)(29.99 / 24) = 1, and a struck price of about
            // 47.76.
            float offervalue = ((price_week * 24) - price_six_month) * 100 / (price_week * 24);
            perWeekSixMonthTv.setText(prizecharacter + String.valueOf((int) (price_six_month / 24)) + " per week");
            sixMonthOfferTv.setText(Utils.formatPercent(offervalue) + "% OFF");
            strikePriceSixMonthTv.setText(prizecharacter + String.valueOf((price_week * 24)));

        }
        if (prize_2 != null) {
            priceOneMonthTv.setText(prize_2);
            price_month = Float.valueOf(prize_2.replaceAll("[^0-9.]", ""));

            // One month is priced against 4 weeks. Example: weekly 1.99 and monthly 5.99 give a
            // base of 7.96, an offer of (7.96 - 5.99) * 100 / 7.96, about 24.7, and a per-week
            // figure of (int)(5.99 / 4) = 1.
            float offervalue = ((price_week * 4) - price_month) * 100 / (price_week * 4);
            perWeekOneMonthTv.setText(prizecharacter + String.valueOf((int) (price_month / 4)) + " per week");
            oneMonthOfferTv.setText(Utils.formatPercent(offervalue) + "% OFF");
            strikePriceOneMonthTv.setText(prizecharacter + String.valueOf((price_week * 4)));
        }


        // Each plan button selects its plan, moves the highlight to itself and then clicks the
        // purchase button at once, so one tap both selects and starts the subscription; taps
        // within 1000 ms of mLastClickTime are ignored.
        sixMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return; // Prevents double-click
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "sixMonth";
                sixMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_button_background));
                oneMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                oneWeekBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                sixMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                diveder2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


                oneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder1.setBackgroundColor(getResources().getColor(R.color.text_gray));


                oneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder3.setBackgroundColor(getResources().getColor(R.color.text_gray));

                sixMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red));
                oneMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red_1));
                purchaseBtn.performClick();

            }
        });


        // Same flow for the one-month plan, which buys subscription_2.
        oneMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return; // Prevents double-click
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneMonth";
                sixMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                oneMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_button_background));
                oneWeekBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                sixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder2.setBackgroundColor(getResources().getColor(R.color.text_gray));


                oneMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                diveder1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


                oneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder3.setBackgroundColor(getResources().getColor(R.color.text_gray));

                sixMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red_1));
                oneMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red));

                purchaseBtn.performClick();

            }
        });

        // Same flow for the one-week plan, which buys subscription_1.
        oneWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return; // Prevents double-click
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneWeek";
                sixMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                oneMonthBtn.setBackground(getResources().getDrawable(R.drawable.ic_recently_create));
                oneWeekBtn.setBackground(getResources().getDrawable(R.drawable.ic_button_background));
                sixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceSixMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder2.setBackgroundColor(getResources().getColor(R.color.text_gray));


                oneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                priceOneMonthTv.setTextColor(getResources().getColor(R.color.text_gray));

                diveder1.setBackgroundColor(getResources().getColor(R.color.text_gray));


                oneWeekTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                priceOneWeekTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                diveder3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                sixMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red_1));
                oneMonthOfferTv.setBackground(getResources().getDrawable(R.drawable.bg_red_1));
                purchaseBtn.performClick();

            }
        });

        // The purchase listener is attached right after showing, in the same UI-thread call, so it
        // is in place before any plan tap can call performClick.
        premiumdialog.show();

        // Maps oneWeek to subscription_1, oneMonth to subscription_2 and sixMonth to
        // subscription_3; a plan already active only shows a toast, and a started subscription
        // reports back through this fragment's onProductPurchased.
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (premiumValue != null && !premiumValue.equals("")) {
                    if (premiumValue.equals("oneWeek")) {
                        boolean purchase = billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_1", ""));
                        if (!purchase) {
                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_1", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (premiumValue.equals("oneMonth")) {
                        boolean purchase = billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_2", ""));
                        if (!purchase) {
                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_2", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (premiumValue.equals("sixMonth")) {
                        boolean purchase = billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_3", ""));
                        if (!purchase) {

                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_3", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.invalid_premium_value, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
