/*
 * Lets the user pick several images from device storage and returns their paths to the calling
 * activity. LoadAlbumTask reads the media store off the UI thread and builds one album entry per
 * folder. Tapping an album lists that folder's image files through LoadListPhotoTask, and tapping
 * an image appends it to a horizontal strip backed by listItemSelect. The Done button checks the
 * minimum count and, for users without the stored subscription flag, a free quota based on the
 * album's earlier size. Past that quota, a rewarded ad or a subscription bought in the plan dialog
 * must come first, and then done() sends back the paths.
 */
package app.hd.wallpapers.backgrounds.photopicker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.BaseActivity;
import app.hd.wallpapers.backgrounds.photopicker.adapter.AlbumGridAdapter;
import app.hd.wallpapers.backgrounds.photopicker.adapter.ImageListAdapter;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemAlbumClickListener;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemListAlbumClickListener;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;
import app.hd.wallpapers.backgrounds.utils.Logger;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the album-tap and image-tap callbacks that the two grid adapters invoke. It also
 * implements the billing handler for this activity's own BillingProcessor, whose purchase callback
 * records the subscription flag in preferences.
 */
public class PickImageActivity extends BaseActivity implements View.OnClickListener, OnItemAlbumClickListener, OnItemListAlbumClickListener, BillingProcessor.IBillingHandler {

    /**
     * KEY_LIMIT_MAX_IMAGE, KEY_LIMIT_MIN_IMAGE, KEY_IS_UPDATE_ALBUM, KEY_LIST_PHOTO and
     * KEY_ALBUM_NAME are read from the starting intent in onCreate. KEY_DATA_RESULT,
     * KEY_IS_UPDATE_ALBUM and KEY_ALBUM_NAME are written into the result intent by done().
     */
    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";
    public static final String KEY_LIST_PHOTO = "KEY_LIST_PHOTO";
    public static final String KEY_IS_UPDATE_ALBUM = "KEY_IS_UPDATE_ALBUM";
    public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";
    /**
     * Shares the value 1001 with READ_STORAGE_CODE without clashing, because activity results and
     * permission results arrive through separate callbacks.
     */
    public static final int PICKER_REQUEST_CODE = 1001;
    private static final int READ_STORAGE_CODE = 1001;
    private static final int WRITE_STORAGE_CODE = 1002;
    private final String TAG = "PickImageActivity";
    /**
     * Created and initialized in onCreate and used by the plan dialog to start and check
     * subscriptions. Price lookups and the owned-purchase refresh go through
     * App.getInstance().billingProcessor instead.
     */
    public BillingProcessor billingProcessor;
    SkuDetails skuDetailsMothly, skuDetails6Month, skuDetailsyearlly;
    float price_week,price_month,price_six_month;
    Dialog premiumdialog;
    /**
     * Holds one entry per folder that contains at least one image. LoadAlbumTask fills it, and the
     * sort choices reorder it; the album adapter is built over this same list object.
     */
    ArrayList<ImageModel> dataAlbum = new ArrayList<>();
    /**
     * Holds the images of the folder currently open. Back navigation clears it, so the photo grid
     * starts empty the next time an album is opened.
     */
    ArrayList<ImageModel> dataListPhoto = new ArrayList<>();
    ImageView iv_back;
    MenuItem menuItem;
    GridView gridViewAlbum;
    AlbumGridAdapter albumAdapter;
    ActionBar mActionBar;
    ImageListAdapter listAlbumAdapter;
    GridView gridViewListAlbum;
    boolean isUpdate;
    HorizontalScrollView horizontalScrollView;
    /**
     * These defaults of 30 and 2 hold only when the starting intent carries no extras; otherwise
     * the values come from the limit keys.
     */
    int limitImageMax = 30;
    int limitImageMin = 2;
    /**
     * Pixel sizes derived from the screen height in onCreate; pWHItemSelected sets the height of
     * the selected-image strip.
     */
    int pWHItemSelected;
    int pWHBtnDelete;
    TextView txtTotalImage;
    LinearLayout layoutListItemSelect;
    /**
     * Holds the selections in tap order. In update mode it is replaced by the caller's list, and
     * oldAlbumSize records how many items that list had.
     */
    ArrayList<ImageModel> listItemSelect = new ArrayList<>();
    /**
     * Parent directories that already have an album entry; LoadAlbumTask checks it so each folder
     * yields only one album.
     */
    ArrayList<String> pathList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Index of the last sort choice. Both sort dialogs use it as their preselected item, so a
     * dialog reopens showing the previous choice.
     */
    private int position = 0;
    /**
     * Stays 0 unless the picker opened in update mode with a non-empty list. onClick uses it to
     * work out how many images can be chosen without a subscription.
     */
    private int oldAlbumSize = 0;

    /**
     * Reports whether the path is one of the recorded folders. The empty check only returns early,
     * since contains would give false anyway.
     */
    private boolean containsPath(String path, ArrayList<String> pathList) {

        if (pathList.isEmpty()) {
            return false;
        }
        if (pathList.contains(path)) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a media-store or folder entry counts as an image. A null file is rejected,
     * and a regular file must be non-hidden, non-empty and end with one of
     * ImageFormats.extensions.
     */
    private boolean checkFile(File file) {
        String fileName;

        if (file == null) {
            return false;
        }

        // Anything that is not a regular file, such as a directory, passes this check. That is why
        // LoadListPhotoTask also tests isDirectory before adding an entry.
        if (!file.isFile()) {
            return true;
        }

        fileName = file.getName();
        // Dot-prefixed names and zero-byte files are rejected before any extension is compared.
        if (fileName.startsWith(".") || file.length() == 0) {
            return false;
        }

        // endsWith is case-sensitive, so a name matches only an extension entry written with the
        // same letter case.
        for (int i = 0; i < ImageFormats.extensions.size(); i++) {
            if (fileName.endsWith(ImageFormats.extensions.get(i))) {
                return true;
            }
        }
        return false;

    }

    /**
     * Finishes the picker with RESULT_OK and an intent carrying the chosen paths, the update flag
     * and the album name. It is called from the Done button and from RewardAdListener once a
     * reward is earned.
     */
    final void done(ArrayList<String> result) {
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        data.putStringArrayListExtra(KEY_DATA_RESULT, result);
        data.putExtra(KEY_IS_UPDATE_ALBUM, isUpdate);
        data.putExtra(KEY_ALBUM_NAME, mAlbumName);
        finish();
    }

    /**
     * Reads the metrics of the activity window's default display. onCreate uses its height to size
     * the selected-image strip.
     */
    public static DisplayMetrics getDisplayInfo(Activity activity) {
        Display localDisplay = activity.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        localDisplay.getMetrics(dm);
        return dm;
    }

    /**
     * Returns a count of files, not bytes. It counts the regular files directly inside the folder
     * whose names end with an image extension, and does not look into subfolders. A null or
     * missing folder gives 0, and unlike checkFile it does not skip hidden or empty files.
     */
    public static long getFolderSize(File file) {

        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File sub : subFiles) {
                if (sub.isFile()) {
                    boolean flag = false;
                    for (int i = 0; i < ImageFormats.extensions.size(); i++) {
                        if (sub.getName().endsWith(ImageFormats.extensions.get(i))) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        size++;
                    }

                }
            }
        }

        return size;
    }

    /**
     * True only when the runtime permission is currently granted to this app.
     */
    private boolean isPermissionGranted(String permission) {

        int result = ContextCompat.checkSelfPermission(this, permission);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private String mAlbumName;

    /**
     * Shows the bottom-sheet offer that appears when a user without a subscription selects more
     * images than the free quota. Watching an ad goes through RewardClickListener, which carries
     * the path list on to done(). Buying closes the sheet and opens the plan dialog.
     */
    private void openRewardedDialog(String message, ArrayList<String> list) {
        // Taps within 3000 ms of the last recorded click are ignored. The plan tiles use the same
        // mLastClickTime field with a 1000 ms window, so a tap in either place delays the other.
        if (System.currentTimeMillis() - mLastClickTime < 3000)
            return;
        mLastClickTime = System.currentTimeMillis();

        Dialog rewardDialog = new Dialog(this, R.style.CustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reward_grid, null);
        rewardDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rewardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            rewardDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CardView cv_ad = rewardDialog.findViewById(R.id.cv_watch_ad);
        CardView cv_buy = rewardDialog.findViewById(R.id.cv_buy_now);
        ImageView ivClose = rewardDialog.findViewById(R.id.iv_close);
        TextView tvRewarded = rewardDialog.findViewById(R.id.tv_rewarded);
        tvRewarded.setText(message);
        // Stretches the sheet's root view to the full screen width, since the subtracted margin is
        // 0 dp.
        ViewGroup.MarginLayoutParams margin = ViewGroup.MarginLayoutParams.class.cast(view.getLayoutParams());
        margin.width = ((getResources().getDisplayMetrics().widthPixels) - Utils.dpToPx(PickImageActivity.this, 0));
        view.setLayoutParams(margin);

        rewardDialog.setCanceledOnTouchOutside(true);
        rewardDialog.getWindow().setGravity(Gravity.BOTTOM);
        rewardDialog.getWindow().setWindowAnimations(R.style.slide_in_bottom);
        rewardDialog.show();
        // The listener keeps this dialog and the full path list, so a rewarded ad can dismiss the
        // sheet and later finish the pick with exactly these paths.
        cv_ad.setOnClickListener(new RewardClickListener(PickImageActivity.this, rewardDialog,list));
        cv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDialog.dismiss();
                showPurchaseDialog();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rewardDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            rewardDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted tap, shared by the offer sheet and the three plan tiles.
     */
    private long mLastClickTime = 0;

    /**
     * Both branches send the same request, and the answer arrives in onRequestPermissionsResult
     * under the given request code.
     */
    private void requestPermission(final String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Scrolls the selected strip to its right end so the newest item is visible. The Handler is
     * created on the calling UI thread, so the scroll runnable posted from the helper thread runs
     * back on that thread, after the current addView call has returned.
     */
    private void sendScroll() {

        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

                handler.post(new ScrollRunnable());
            }

            class ScrollRunnable implements Runnable {
                @Override
                public void run() {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        }).start();
    }

    //sort album
    private void sortAlbumBackground() {
        // Runs the date sort as an AsyncTask, which shows the progress dialog while the folder
        // dates are compared.
        new SortAlbumTask().execute();
    }

    /**
     * Passes the album's getFolderName value, which showListAlbum uses as a directory path both
     * for the toolbar title and for the file listing.
     */
    @Override
    public void OnItemAlbumClick(int position) {
        showListAlbum(dataAlbum.get(position).getFolderName());
    }

    @Override
    public void OnItemListAlbumClick(ImageModel imageModel) {
        // A tap in the photo grid always goes through the duplicate check, because it passes true.
        addItemSelect(imageModel, true);
    }

    /**
     * Adds one thumbnail view to the selected strip. With isShowMsg true, it first rejects
     * duplicates and records the model in listItemSelect. With false, used while restoring
     * update-mode items, the model is already in the list and only its view is built.
     */
    void addItemSelect(final ImageModel imageModel, boolean isShowMsg) {

        if (isShowMsg) {
            for (int i = 0; i < listItemSelect.size(); i++) {
                // Duplicates are matched by title, so two different files with the same title
                // count as the same image even if they sit in different folders.
                if (listItemSelect.get(i).getTitle().equals(imageModel.getTitle())) {
                    Toast.makeText(this, "Image Already selected", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The index is the model's slot at insertion time; for example, adding to a list of 3
            // items stores 3.
            imageModel.setSelectedPosition(listItemSelect.size());
            listItemSelect.add(imageModel);
        }

        // Runs before the view is built, so the counter already includes the new item in the first
        // branch.
        updateTxtTotalImage();
        final View view = View.inflate(this, R.layout.item_list_image_selected, null);
        ImageView img_ = view.findViewById(R.id.img_);
        ImageView imgRemove = view.findViewById(R.id.img_remove);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default)
                .centerCrop();
        Glide.with((Activity) this).load(imageModel.getPath()).apply(options).into(img_);

        // Removal finds the model in listItemSelect by equality and takes the view out of the
        // strip. Each thumbnail's listener captures its own view and model, so removing one leaves
        // the rest untouched.
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutListItemSelect.removeView(view);
                listItemSelect.remove(imageModel);
                updateTxtTotalImage();
            }
        });

        layoutListItemSelect.addView(view);
        view.startAnimation(AnimationUtils.loadAnimation(this, androidx.appcompat.R.anim.abc_fade_in));
        // Called after addView so the new thumbnail is part of the strip when the scroll runs.
        sendScroll();

    }

    /**
     * Maps the selected models to their paths in the same order; an empty list gives an empty
     * result.
     */
    ArrayList<String> getListString(ArrayList<ImageModel> list) {
        ArrayList<String> rs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            rs.add(list.get(i).getPath());
        }
        return rs;
    }

    /**
     * Back acts on two levels. When the photo grid is open, Back clears it, hides it and restores
     * the title. Only from the album grid does Back close the activity.
     */
    @Override
    public void onBackPressed() {

        if (gridViewListAlbum.getVisibility() == View.VISIBLE) {
            dataListPhoto.clear();
            listAlbumAdapter.notifyDataSetChanged();
            gridViewListAlbum.setVisibility(View.GONE);
            if (mActionBar != null) {
                mActionBar.setTitle(getResources().getString(R.string.select_images));
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Only the Done button is routed here. It checks the minimum count first, then applies the
     * free quota unless the preference flag "is_subscribed" is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            ArrayList<String> mstringList = getListString(listItemSelect);
            if (mstringList.size() >= limitImageMin) {
                // without a subscription, images up to the next multiple of five may be added for free
                int limitTotalImage = 5;
                // Free quota example: oldAlbumSize 7 gives 7 % 5 = 2, so 3 more are selectable and
                // totalImage is 10. oldAlbumSize 0 gives totalImage 5. oldAlbumSize 10 gives 15, a
                // full five more rather than zero.
                int selectableImageCount = limitTotalImage - (oldAlbumSize % limitTotalImage);
                int totalImage = oldAlbumSize + selectableImageCount;
                boolean isSubscribed = SharePrefUtils.getData(PickImageActivity.this, "is_subscribed", false);
                if (isSubscribed) {
                    done(mstringList);
                } else {

                    // The count compared is the size of the whole selection, which in update mode
                    // includes the album's earlier items, against totalImage. Only a count above
                    // that value triggers the reward offer.
                    if (mstringList.size() > totalImage) {
                        // The formatted message shows the quota number, totalImage, to the user.
                        openRewardedDialog(String.format(getResources().getString(R.string.create_album_desc), totalImage), mstringList);
                    } else {
                        done(mstringList);
                    }

                }

            } else {
                // Shown whenever fewer than limitImageMin images are selected, for example one
                // image when the minimum is 2.
                Toast.makeText(this, getResources().getString(R.string.select_images_min_1) + " " + limitImageMin + " " + getResources().getString(R.string.select_images_min_2) + " ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the limits and update-mode data from the extras and sizes the selected strip. It then
     * wires the views, starts album loading (or asks for read permission first), restores the
     * existing selection in update mode, and requests the price details of three subscriptions in
     * the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pick_image);
        // Full-screen flags are applied after setContentView; the toolbar set up next supplies the
        // title and the up arrow.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {

            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.select_images);
        }
        String LICENSE_KEY;
        String MERCHANT_ID;

        // The billing license key and merchant id come from preferences, with string resources as
        // fallbacks when those preferences are unset.
        LICENSE_KEY = SharePrefUtils.getData(this, "key_license", getResources().getString(R.string.license_key));

        MERCHANT_ID = SharePrefUtils.getData(this, "key_merchant", getResources().getString(R.string.merchant_id));

        billingProcessor = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, this);

        billingProcessor.initialize();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys fall back to the same defaults as the field initializers, 30 and 2.
            limitImageMax = extras.getInt(KEY_LIMIT_MAX_IMAGE, 30);
            limitImageMin = extras.getInt(KEY_LIMIT_MIN_IMAGE, 2);
            // finish is requested when the minimum exceeds the maximum or is below 1; onCreate
            // still runs to its end afterwards.
            if (limitImageMin > limitImageMax) {
                finish();
            }
            if (limitImageMin < 1) {
                finish();
            }
            Logger.error(TAG, "limitImageMin = " + limitImageMin);
            Logger.error(TAG, "limitImageMax = " + limitImageMax);

            isUpdate = extras.getBoolean(KEY_IS_UPDATE_ALBUM, false);
            if (isUpdate) {
                // In update mode the caller's parcelable list replaces the empty default, so the
                // existing items count toward both the total and oldAlbumSize.
                listItemSelect = getIntent().getParcelableArrayListExtra(KEY_LIST_PHOTO);
                if (listItemSelect != null && listItemSelect.size() > 0) {
                    oldAlbumSize = listItemSelect.size();
                }
                mAlbumName = extras.getString(KEY_ALBUM_NAME, "");

            }

        }

        DisplayMetrics dps = getDisplayInfo(PickImageActivity.this);
        // Integer sizing example for a 1920-pixel-tall screen: wP = 480, pWHItemSelected = 480 /
        // 100 * 80 = 4 * 80 = 320, and pWHBtnDelete = 320 / 100 * 25 = 3 * 25 = 75. Each division
        // truncates before the multiplication.
        int wP = (int) (dps.heightPixels / 100f * 25);
        pWHItemSelected = wP / 100 * 80;
        pWHBtnDelete = (pWHItemSelected / 100) * 25;

        gridViewListAlbum = findViewById(R.id.grid_list_album);
        txtTotalImage = findViewById(R.id.tv_count_selecteds);
        findViewById(R.id.btnDone).setOnClickListener(this);
        layoutListItemSelect = findViewById(R.id.layout_list_item_selecteds);
        horizontalScrollView = findViewById(R.id.scroll);
        // Fixes the strip height to pWHItemSelected pixels so thumbnails fit in one row.
        horizontalScrollView.getLayoutParams().height = pWHItemSelected;

        gridViewAlbum = findViewById(R.id.grid_view_album);
        iv_back = findViewById(R.id.iv_back_photo_picker);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The handler dismisses the progress dialog whenever it receives any message.
        mHandler = new HideProgressHandler();
        try {
            Collections.sort(dataAlbum, new NameComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created over dataAlbum before loading starts. LoadAlbumTask fills that
        // list and then attaches this adapter in onPostExecute.
        albumAdapter = new AlbumGridAdapter(this, R.layout.item_album_grid_gallery, dataAlbum);
        albumAdapter.setListener(this);
        // Below Android 6.0 no runtime permission is requested. On newer versions loading waits
        // for a grant, which is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new LoadAlbumTask().execute();

        } else if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new LoadAlbumTask().execute();

        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_STORAGE_CODE);
        }
        // Restores a thumbnail for each existing item with isShowMsg false, so they are neither
        // re-added nor checked for duplicates.
        if (isUpdate) {
            for (ImageModel imageModel : listItemSelect) {
                addItemSelect(imageModel, false);
            }

        }
        {
            // Sets the counter even when nothing was restored, so it shows 0 from the start.
            updateTxtTotalImage();
        }

        // removes a trailing parenthesized suffix from the product titles
        String CHR_AFTER_PAREN = "(?> \\(.+?\\))$";
        // The pattern is compiled once and reused by all three price callbacks below.
        final Pattern pattern = Pattern.compile(CHR_AFTER_PAREN, Pattern.CASE_INSENSITIVE);

        // Fetches the subscription stored under "subscription_1" and fills title_1 and prize_1
        // when a result arrives. Until then showPurchaseDialog sees those fields as null and skips
        // the matching price rows. Errors are ignored, which leaves the fields null.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(PickImageActivity.this, "subscription_1", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetailsMothly = products.get(0);

                    if (skuDetailsMothly != null) {
                        PickImageActivity.this.title_1 = pattern.matcher(skuDetailsMothly.title).replaceAll("");
                        PickImageActivity.this.prize_1 = skuDetailsMothly.priceText;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {

            }
        });
        // Same lookup for "subscription_2", filling title_2 and prize_2, which the dialog shows in
        // its monthly row.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(PickImageActivity.this, "subscription_2", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetails6Month = products.get(0);

                    if (skuDetails6Month != null) {
                        PickImageActivity.this.title_2 = pattern.matcher(skuDetails6Month.title).replaceAll("");
                        PickImageActivity.this.prize_2 = skuDetails6Month.priceText;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {

            }
        });
        // Same lookup for "subscription_3", filling title_3 and prize_3. The dialog also takes its
        // currency symbol from prize_3.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(PickImageActivity.this, "subscription_3", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetailsyearlly = products.get(0);

                    if (skuDetailsyearlly != null) {
                        PickImageActivity.this.title_3 = pattern.matcher(skuDetailsyearlly.title).replaceAll("");
                        PickImageActivity.this.prize_3 = skuDetailsyearlly.priceText;

                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        // The sort entry is hidden as soon as the menu is built, so it appears only if something
        // shown here makes it visible again.
        menuItem = menu.findItem(R.id.action_sort);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            // The sort dialog offered depends on which grid is showing. The album grid gets the
            // name, size or date choices; the photo grid gets a dialog that only dismisses.
            if (gridViewListAlbum.getVisibility() == View.GONE) {
                Logger.debug("tag", "1");
                showDialogSortAlbum();
            } else {
                showDialogSortListAlbum();
                Logger.debug("tag", "2");
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow follows the same two-level Back behaviour as the system Back
            // key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the subscription flag that onClick checks. The dialog is dismissed and the toast
     * shown only when the plan dialog has been created.
     */
    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        SharePrefUtils.putData(PickImageActivity.this, "is_subscribed", true);
        if (premiumdialog != null){
            premiumdialog.dismiss();
            Toast.makeText(this, "Subscribe successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * A read-permission grant starts album loading, and a denial closes the picker. Results for
     * the write request code do not change any field.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadAlbumTask().execute();

            } else {
                finish();
            }

        } else if (requestCode == WRITE_STORAGE_CODE) {
            boolean isWriter = true;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isWriter = true;
            } else {
                isWriter = false;
            }

        }
    }

    /**
     * Builds a fresh adapter over the same dataAlbum list, so items that were reordered in place
     * are shown in their new order.
     */
    public void refreshGridViewAlbum() {
        albumAdapter = new AlbumGridAdapter(PickImageActivity.this, R.layout.item_album_grid_gallery, dataAlbum);
        albumAdapter.setListener(this);
        gridViewAlbum.setAdapter(albumAdapter);
        gridViewAlbum.setVisibility(View.GONE);
        gridViewAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * Same rebuild for the photo grid over dataListPhoto, leaving the grid visible.
     */
    public void refreshGridViewListAlbum() {
        listAlbumAdapter = new ImageListAdapter(PickImageActivity.this, R.layout.item_list_image_gallery, dataListPhoto);
        listAlbumAdapter.setItemClickListener(this);
        gridViewListAlbum.setAdapter(listAlbumAdapter);
        gridViewListAlbum.setVisibility(View.GONE);
        gridViewListAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the photo-grid sort dialog, where any choice only closes the dialog through the
     * shared sortDialog field.
     */
    class SortDialogDismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sortDialog.dismiss();
        }
    }

    /**
     * Holds whichever sort dialog was opened last; both choice listeners dismiss it.
     */
    AlertDialog sortDialog;

    public void showDialogSortAlbum() {
        CharSequence[] sortArray = new CharSequence[]{getResources().getString(R.string.sort_by_name),
                getResources().getString(R.string.sort_by_size),
                getResources().getString(R.string.sort_by_date)};
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(PickImageActivity.this);
        builder.setTitle(getResources().getString(R.string.sort));
        Logger.error("TAG", "showDialogSortAlbum");
        // The preselected row is the last chosen index, and the choice is handled by
        // SortChoiceListener.
        builder.setSingleChoiceItems(sortArray, position, new SortChoiceListener());
        sortDialog = builder.create();
        sortDialog.show();
    }

    /**
     * Applies an album sort and records the choice in position. Name and size sorts run at once on
     * the UI thread. The date sort runs in SortAlbumTask, which refreshes the grid when it
     * finishes.
     */
    class SortChoiceListener implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    position = which;
                    Collections.sort(dataAlbum, new NameComparator());
                    refreshGridViewAlbum();
                    Logger.error("TAG", "showDialogSortAlbum by NAME");
                    break;
                case 1:
                    position = which;
                    // Folders are ordered by how many image files they hold, largest first; for
                    // example, counts of 12, 3 and 40 end up as 40, 12, 3. Each comparison lists
                    // both folders again.
                    Collections.sort(dataAlbum, new FolderSizeComparator());
                    refreshGridViewAlbum();
                    Logger.error("TAG", "showDialogSortAlbum by Size");
                    break;
                case 2:
                    position = which;
                    sortAlbumBackground();
                    Logger.error("TAG", "showDialogSortAlbum by Date");
                    break;
                default:
                    break;
            }
            sortDialog.dismiss();
        }

        /**
         * A higher count sorts first, and equal counts compare as 0, so Collections.sort keeps
         * their earlier relative order.
         */
        class FolderSizeComparator implements Comparator<ImageModel> {

            @Override
            public int compare(ImageModel arg0, ImageModel arg1) {
                File file0, file1;
                file0 = new File(arg0.getFolderName());
                file1 = new File(arg1.getFolderName());
                long size0 = getFolderSize(file0), size1 = getFolderSize(file1);
                if (size0 > size1) {
                    return -1;
                }
                if (size0 < size1) {
                    return 1;
                }
                return 0;
            }
        }

        /**
         * Case-insensitive order by title, so names differing only in letter case compare as equal
         * and keep their earlier order.
         */
        class NameComparator implements Comparator<ImageModel> {

            @Override
            public int compare(ImageModel o1, ImageModel o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        }
    }

    /**
     * The list shown comes from the string array resource sort_array, and picking any row only
     * closes the dialog.
     */
    public void showDialogSortListAlbum() {
        String[] sortArray = getResources().getStringArray(R.array.sort_array);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(PickImageActivity.this);
        builder.setTitle(getResources().getString(R.string.sort_list));
        builder.setSingleChoiceItems(sortArray, position, new SortDialogDismissListener());
        sortDialog = builder.create();
        sortDialog.show();
    }

    void updateTxtTotalImage() {
        // Fills the count of selected items into the select_images_hint format string.
        txtTotalImage.setText(String.format(getResources().getString(R.string.select_images_hint), listItemSelect.size()));
    }

    /**
     * Any message dismisses the progress dialog if it is showing, regardless of the message's
     * contents.
     */
    class HideProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private Handler mHandler;


    /**
     * Shows the photo grid at once over the current dataListPhoto, then loads the folder in the
     * background. The toolbar title is the last path segment, for example "Camera" for a path
     * ending in /Camera.
     */
    void showListAlbum(String file) {
        if (mActionBar != null) {
            mActionBar.setTitle(new File(file).getName());
        }
        listAlbumAdapter = new ImageListAdapter(PickImageActivity.this, R.layout.item_list_image_gallery, dataListPhoto);
        listAlbumAdapter.setItemClickListener(this);
        gridViewListAlbum.setAdapter(listAlbumAdapter);
        gridViewListAlbum.setVisibility(View.VISIBLE);
        new LoadListPhotoTask(file).execute();
    }

    /**
     * Builds dataAlbum from the media store on a background thread and attaches the album adapter
     * on the UI thread when done.
     */
    private class LoadAlbumTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {


            // Only the file path and the bucket display name are requested, and only the path
            // column is read below.
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};


            // With no selection or sort order, every external image row is returned in the
            // provider's default order.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    null
            );


            if (cursor != null) {
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {

                    String path = cursor.getString(pathIndex);
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are skipped.
                    if (!file.exists()) {
                        continue;
                    }
                    boolean isImage = checkFile(file);
                    // The first image found in each folder creates that folder's album, with that
                    // image's path as the cover path. Later images from the same folder hit the
                    // pathList check and are skipped.
                    if (containsPath(file.getParent(), pathList)) {

                    } else {

                        if (isImage) {
                            pathList.add(file.getParent());
                            // The album's title is the folder's own name, and its third argument
                            // is the full parent path, the value later passed to showListAlbum and
                            // sorted by.
                            dataAlbum.add(new ImageModel(file.getParentFile().getName(), path, file.getParent(), 0));
                        }


                    }
                }
                // Closed after the loop; a null cursor adds no albums and returns normally.
                cursor.close();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
        }

        @Override
        protected void onPostExecute(String s) {
            // Attaches the adapter only after the list is filled, so the grid first appears with
            // every album.
            gridViewAlbum.setAdapter(albumAdapter);
        }
    }

    /**
     * Lists one folder's image files in the background and copies them into dataListPhoto on the
     * UI thread, newest first.
     */
    private class LoadListPhotoTask extends AsyncTask<Void, Void, String> {
        String albumPath;
        /**
         * Results collect in a task-local list, so dataListPhoto is changed only in onPostExecute
         * on the UI thread.
         */
        ArrayList<ImageModel> photos = new ArrayList<>();

        LoadListPhotoTask(String path) {
            albumPath = path;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            File file = new File(albumPath);
            // A path that is not a directory, or whose listing returns null, gives an empty photo
            // list.
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles == null) {
                    return "";
                }
                for (File subFile : subFiles) {
                    if (!subFile.exists()) {
                        continue;
                    }
                    boolean isImage = checkFile(subFile);
                    // Subfolders are not entered, so only images directly inside the folder are
                    // listed.
                    if (!subFile.isDirectory() && isImage) {
                        photos.add(new ImageModel(subFile.getName(), subFile.getAbsolutePath(), subFile.getAbsolutePath(), 0));
                        // onProgressUpdate is empty, so these calls do not update the grid before
                        // the task ends.
                        publishProgress();
                    }
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            // Replaces the grid's contents instead of appending, so reopening an album does not
            // duplicate entries.
            dataListPhoto.clear();
            dataListPhoto.addAll(photos);
            try {
                // Any exception thrown while sorting leaves the photos in their listing order.
                Collections.sort(dataListPhoto, new DateComparator());
            } catch (Exception e) {

            }
            listAlbumAdapter.notifyDataSetChanged();
        }

        /**
         * A later lastModified sorts first; for example, file times 300, 100 and 200 end up as
         * 300, 200, 100.
         */
        class DateComparator implements Comparator<ImageModel> {

            @Override
            public int compare(ImageModel arg0, ImageModel arg1) {
                File file0, file1;
                file0 = new File(arg0.getFolderName());
                file1 = new File(arg1.getFolderName());
                if (file0.lastModified() > file1.lastModified()) {
                    return -1;
                }
                if (file0.lastModified() < file1.lastModified()) {
                    return 1;
                }
                return 0;
            }
        }
    }

    //sort album
    private class SortAlbumTask extends AsyncTask<String, String, Void> {
        ArrayList<ImageModel> sorted;

        @Override
        protected Void doInBackground(String... strPath) {
            Collections.sort(sorted, new DateComparator());
            return null;
        }

        /**
         * Compares the modification times of the album folder paths, most recent first, with equal
         * times comparing as 0.
         */
        class DateComparator implements Comparator<ImageModel> {

            @Override
            public int compare(ImageModel arg0, ImageModel arg1) {
                File file0, file1;
                file0 = new File(arg0.getFolderName());
                file1 = new File(arg1.getFolderName());
                if (file0.lastModified() > file1.lastModified()) {
                    return -1;
                }
                if (file0.lastModified() < file1.lastModified()) {
                    return 1;
                }
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The list is cleared and refilled in place because the adapters hold this same list
            // object.
            dataAlbum.clear();
            dataAlbum.addAll(sorted);
            refreshGridViewAlbum();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The snapshot must be taken here, before doInBackground, because sorted is null until
            // this assignment.
            sorted = new ArrayList<>(dataAlbum);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Opens the plan dialog with three subscription tiles and a restore button. The dialog is
     * created on the first call and reused afterwards, and its click listeners are set again on
     * each call. Tapping a tile stores the plan in premiumValue and triggers cl_buy, which starts
     * the matching subscription.
     */
    public void showPurchaseDialog() {

        // Creating the dialog once keeps a single instance for onProductPurchased to dismiss.
        if (premiumdialog == null) {
            premiumdialog = new Dialog(this, R.style.CustomDialogFull);
            premiumdialog.setContentView(R.layout.dialog_get_premiym);
            premiumdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            premiumdialog.setCancelable(true);
        }
        ImageView ivClose = premiumdialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumdialog.dismiss();
            }
        });
        ConstraintLayout cl_threeMonth = premiumdialog.findViewById(R.id.cl_threeMonth);
        ConstraintLayout cl_oneMonth = premiumdialog.findViewById(R.id.cl_oneMonth);
        ConstraintLayout cl_oneWeek = premiumdialog.findViewById(R.id.cl_oneWeek);
        TextView title_threeMonth = premiumdialog.findViewById(R.id.title_threeMonth);
        TextView title_oneMonth = premiumdialog.findViewById(R.id.title_oneMonth);
        TextView title_oneWeek = premiumdialog.findViewById(R.id.title_oneWeek);
        TextView price_threeMonth = premiumdialog.findViewById(R.id.price_threeMonth);
        TextView price_oneMonth = premiumdialog.findViewById(R.id.price_oneMonth);
        TextView price_oneWeek = premiumdialog.findViewById(R.id.price_oneWeek);
        TextView price_perweek_3 = premiumdialog.findViewById(R.id.price_perweek_3);
        TextView price_perweek_1 = premiumdialog.findViewById(R.id.price_perweek_1);
        TextView price_total_3 = premiumdialog.findViewById(R.id.price_total_3);
        TextView price_total_1 = premiumdialog.findViewById(R.id.price_total_1);
        ConstraintLayout cl_buy = premiumdialog.findViewById(R.id.cl_buy);
        TextView buyBtn = premiumdialog.findViewById(R.id.buybtn);
        TextView placeholder_threeMonth = premiumdialog.findViewById(R.id.placeholder_threeMonth);
        TextView placeholder_oneMonth = premiumdialog.findViewById(R.id.placeholder_oneMonth);
        View vertical_1 = premiumdialog.findViewById(R.id.vertical_line_Month);
        View vertical_2 = premiumdialog.findViewById(R.id.vertical_line_week);
        View vertical_3 = premiumdialog.findViewById(R.id.vertical_line_six);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore: it reloads owned purchases and sets the subscription flag when any of
                // the three stored subscription ids is active. A load error clears the flag.
                App.getInstance().billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        SharePrefUtils.putData(PickImageActivity.this, "is_subscribed", false);
                        Toast.makeText(PickImageActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPurchasesSuccess() {
                        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_1", ""))) {
                            SharePrefUtils.putData(PickImageActivity.this, "is_subscribed", true);
                            Toast.makeText(PickImageActivity.this, R.string.subscribe_success, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_2", ""))) {
                            SharePrefUtils.putData(PickImageActivity.this, "is_subscribed", true);
                            Toast.makeText(PickImageActivity.this, R.string.subscribe_success, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_3", ""))) {
                            SharePrefUtils.putData(PickImageActivity.this, "is_subscribed", true);
                            Toast.makeText(PickImageActivity.this, R.string.subscribe_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PickImageActivity.this, R.string.toast_subscription_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

        // the price details may not have been loaded yet
        String currencySymbol = prize_3 != null && !prize_3.isEmpty() ? prize_3.substring(0, 1) : "";

        if (prize_1 != null) {
            // Keeps only digits and dots before parsing; for example, "$2.00" becomes 2.0.
            // price_week is also the base for both discount rows below.
            price_week = Float.valueOf(prize_1.replaceAll("[^0-9.]", ""));
            price_oneWeek.setText(prize_1);
        }
        if (prize_3 != null) {
            price_threeMonth.setText(prize_3);
            price_six_month = Float.valueOf(prize_3.replaceAll("[^0-9.]", ""));
            // Worked example with a week price of 2.0 and prize_3 equal to "$30.00": baseCost =
            // 48, perWeek = (int) (30 / 24) = 1, and the discount is (48 - 30) * 100 / 48 = 37.5
            // percent.
            float baseCost = price_week * 24;
            int perWeek = (int) (price_six_month / 24);
            price_perweek_3.setText(currencySymbol + String.valueOf(perWeek) + " per week");

            float offerPerCalculation = ((baseCost - price_six_month) * 100) / baseCost;
            placeholder_threeMonth.setText(Utils.formatPercentage(offerPerCalculation) + "% OFF");
            price_total_3.setText(currencySymbol + String.valueOf(baseCost));
        }

        if (prize_2 != null) {
            price_oneMonth.setText(prize_2);
            price_month = Float.valueOf(prize_2.replaceAll("[^0-9.]", ""));
            // Same calculation over four weeks. With a week price of 2.0 and a monthly price of
            // 6.0, baseCost = 8, perWeek = 1, and the discount is 25 percent.
            float baseCost = price_week * 4;
            int perWeek = (int) (price_month / 4);
            price_perweek_1.setText(currencySymbol + String.valueOf(perWeek) + " per week");
            float offerPerCalculation = ((baseCost - price_month) * 100) / baseCost;
            placeholder_oneMonth.setText(Utils.formatPercentage(offerPerCalculation) + "% OFF");
            price_total_1.setText(currencySymbol + String.valueOf(baseCost));
        }

        // This tile stores "sixMonth" in premiumValue, highlights itself, dims the other two tiles
        // and then triggers the buy action.
        cl_threeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();

                premiumValue = "sixMonth";
                cl_threeMonth.setBackground(getResources().getDrawable(R.drawable.selected_rounded_corner_dialog));
                cl_oneMonth.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));
                cl_oneWeek.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));

                title_threeMonth.setTextColor(getResources().getColor(R.color.white));
                price_threeMonth.setTextColor(getResources().getColor(R.color.white));
                price_threeMonth.setTextColor(getResources().getColor(R.color.white));
                vertical_3.setBackgroundColor(getResources().getColor(R.color.white));

                title_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                vertical_1.setBackgroundColor(getResources().getColor(R.color.text_color));

                title_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                price_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                price_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                vertical_2.setBackgroundColor(getResources().getColor(R.color.text_color));

                placeholder_threeMonth.setBackground(getResources().getDrawable(R.drawable.selected_capsul_corner));
                placeholder_oneMonth.setBackground(getResources().getDrawable(R.drawable.black_capsul_corner));
                // Clicking cl_buy in code runs the listener set at the end of this method. That
                // listener is already in place by the time a user can tap a tile.
                cl_buy.performClick();
            }
        });
        cl_oneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();

                // Stores "oneMonth", which cl_buy maps to the "subscription_2" id.
                premiumValue = "oneMonth";
                cl_threeMonth.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));
                cl_oneMonth.setBackground(getResources().getDrawable(R.drawable.selected_rounded_corner_dialog));
                cl_oneWeek.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));

                title_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                vertical_3.setBackgroundColor(getResources().getColor(R.color.text_color));

                title_oneMonth.setTextColor(getResources().getColor(R.color.white));
                price_oneMonth.setTextColor(getResources().getColor(R.color.white));
                price_oneMonth.setTextColor(getResources().getColor(R.color.white));
                vertical_1.setBackgroundColor(getResources().getColor(R.color.white));

                title_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                price_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                price_oneWeek.setTextColor(getResources().getColor(R.color.text_color));
                vertical_2.setBackgroundColor(getResources().getColor(R.color.text_color));

                placeholder_threeMonth.setBackground(getResources().getDrawable(R.drawable.black_capsul_corner));
                placeholder_oneMonth.setBackground(getResources().getDrawable(R.drawable.selected_capsul_corner));

                cl_buy.performClick();
            }
        });
        cl_oneWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();

                // Stores "oneWeek", which cl_buy maps to the "subscription_1" id.
                premiumValue = "oneWeek";
                cl_threeMonth.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));
                cl_oneMonth.setBackground(getResources().getDrawable(R.drawable.black_rounded_corner_dialog));
                cl_oneWeek.setBackground(getResources().getDrawable(R.drawable.selected_rounded_corner_dialog));

                title_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_threeMonth.setTextColor(getResources().getColor(R.color.text_color));
                vertical_3.setBackgroundColor(getResources().getColor(R.color.text_color));

                title_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                price_oneMonth.setTextColor(getResources().getColor(R.color.text_color));
                vertical_1.setBackgroundColor(getResources().getColor(R.color.text_color));

                title_oneWeek.setTextColor(getResources().getColor(R.color.white));
                price_oneWeek.setTextColor(getResources().getColor(R.color.white));
                price_oneWeek.setTextColor(getResources().getColor(R.color.white));
                vertical_2.setBackgroundColor(getResources().getColor(R.color.white));

                placeholder_threeMonth.setBackground(getResources().getDrawable(R.drawable.black_capsul_corner));
                placeholder_oneMonth.setBackground(getResources().getDrawable(R.drawable.black_capsul_corner));

                cl_buy.performClick();
            }
        });
        premiumdialog.show();
        // Maps premiumValue to a stored subscription id and starts that subscription through this
        // activity's BillingProcessor. If the plan is already active, it only shows a toast, and
        // an empty premiumValue does nothing.
        cl_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (premiumValue != null && !premiumValue.equals("")) {
                    if(premiumValue.equals("oneWeek")) {
                        if(!billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_1", ""))) {
                            billingProcessor.subscribe(PickImageActivity.this, SharePrefUtils.getData(PickImageActivity.this, "subscription_1", ""));
                        }else{
                            Toast.makeText(PickImageActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else if (premiumValue.equals("oneMonth")) {
                        if(!billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_2", ""))) {
                            billingProcessor.subscribe(PickImageActivity.this, SharePrefUtils.getData(PickImageActivity.this, "subscription_2", ""));
                        }else{
                            Toast.makeText(PickImageActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else if (premiumValue.equals("sixMonth")) {
                        if(!billingProcessor.isSubscribed(SharePrefUtils.getData(PickImageActivity.this, "subscription_3", ""))) {
                            billingProcessor.subscribe(PickImageActivity.this, SharePrefUtils.getData(PickImageActivity.this, "subscription_3", ""));
                        }else{
                            Toast.makeText(PickImageActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(PickImageActivity.this, R.string.select_sub, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Price texts and titles filled in asynchronously by the three listing callbacks in onCreate;
     * they stay null until a callback succeeds.
     */
    String prize_1 = null,prize_2 = null,prize_3 = null;
    String title_1 = null,title_2 = null,title_3 = null;
    String discription_1 = null,discription_2 = null,discription_3 = null;
    /**
     * Starts as "sixMonth", so a cl_buy click made before any tile is chosen targets
     * "subscription_3".
     */
    String premiumValue = "sixMonth";

    /**
     * Used by the name sort in onCreate. SortChoiceListener uses its own nested class of the same
     * name, which compares the same way.
     */
    class NameComparator implements Comparator<ImageModel> {

        @Override
        public int compare(ImageModel o1, ImageModel o2) {
            return o1.getTitle().compareToIgnoreCase(o2.getTitle());
        }
    }

}
