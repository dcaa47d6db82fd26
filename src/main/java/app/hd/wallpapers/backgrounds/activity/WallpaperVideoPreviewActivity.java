/*
 * Shows a full-screen preview of one downloadable video wallpaper, keeps a copy of the video on
 * the device, and hands it to the system live-wallpaper chooser. onCreate reads the intent and
 * builds the remote link from a stored base URL. It then either plays a copy already recorded in
 * FavoriteDbHelper or downloads the video while a progress dialog is up. The static savedVideoPath
 * carries the local path between the download, the SurfaceView player, the set, share and
 * favourite actions and the wallpaper hand-off; its literal "WallpaperApp" means no video is
 * ready. Setting the wallpaper stores a pending WallpaperCard in App, launches the chooser for
 * GLWallpaperService, and commits it in onActivityResult. Premium items sit behind a rewarded ad
 * or a subscription bought through BillingProcessor, whose listing prices are fetched
 * asynchronously in onCreate and shown by the purchase dialog.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.listener.WallpaperChooseListener;
import app.hd.wallpapers.backgrounds.liveexpermental.GLWallpaperService;
import app.hd.wallpapers.backgrounds.liveexpermental.WallpaperCard;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.DownloadDialog;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for billing, download, surface and MediaPlayer events, so most
 * callbacks below are invoked by those libraries rather than called from this class. The state
 * those callbacks need lives in the instance fields.
 */
@Keep
public class WallpaperVideoPreviewActivity extends BaseActivity implements BillingProcessor.IBillingHandler, DownloadListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Request code for the live-wallpaper chooser launched from enableAutoStart; onActivityResult
     * acts only on results that carry it.
     */
    private static final int PREVIEW_REQUEST_CODE = 7;
    private static final String TAG = "WALLPAPERPREVIEW";
    /**
     * Local path of the current video, shared across instances because it is static. The literal
     * initial value means no video is ready: surfaceCreated and onStart skip playback while it
     * holds, and onBackPressed and onDestroy put it back.
     */
    static String savedVideoPath = "WallpaperApp";
    /**
     * Set and notified at once by SetVideoWallpaperChooseListener.
     */
    public static WallpaperChooseListener videoWallpaperChooseListener = null;
    String backgroundImageLink;
    ImageView backgroundImageView;
    /**
     * Per-activity billing client used for subscribing; price listings and restores go through the
     * one held by App instead.
     */
    public BillingProcessor billingProcessor;
    ImageView btnFavourite;
    TextView btnSetWallpaper;
    ImageView btnShare;
    DownloadDialog cancelDialog;
    /**
     * Cache file name, "LiveWallpaper_" plus the last segment of the video link; it is also the
     * key for the cached-video rows in myDatabase.
     */
    String fileName;
    ImageView imgBack;
    ImageView imgClose;
    ImageView imgPreview;
    boolean isFavorite;
    boolean isFromFav;
    /**
     * Set just before the chooser is launched and cleared in onResume.
     */
    boolean isFromResume;
    ImageView iv_premium;
    Dialog loadingDialog;
    VideoView mVideoView;
    MediaPlayer mediaPlayer;
    FavoriteDbHelper myDatabase;
    /**
     * The video link exactly as it arrived in the intent, before the base URL is prefixed;
     * onDownloadComplete records this value with the cached file.
     */
    String originalVideoLink;
    /**
     * Directory the download is written into, set by createParentFile before any download starts.
     */
    String parentFile;
    Dialog premiumdialog;
    float price_month;
    float price_six_month;
    float price_week;
    ProgressBar progressBar;
    SkuDetails skuDetails6Month;
    SkuDetails skuDetailsMothly;
    SkuDetails skuDetailsyearlly;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    TextView titleText;
    TextView txtPercentage;
    TextView txtPleaseWait;
    /**
     * After getIntentValue this holds the full, space-escaped URL used for the download, for
     * deriving fileName and as the favourites key.
     */
    String videoLink;
    SurfaceHolder viewHolder;
    int mCurrentPosition = 0;
    /**
     * Time of the last accepted click, used by the share button and by the plan tiles in the
     * purchase dialog to drop repeated taps.
     */
    private long mLastClickTime = 0;
    /**
     * Plan the subscribe button buys: "oneWeek", "oneMonth" or "sixMonth"; it starts on the
     * six-month plan.
     */
    String premiumValue = "sixMonth";
    /**
     * Price texts from the three subscription listings, filled asynchronously by the callbacks in
     * onCreate; while one is still null, showPurchaseDialog leaves the matching price views
     * unchanged.
     */
    String prize_1 = null;
    String prize_2 = null;
    String prize_3 = null;
    String title_1 = null;
    String title_2 = null;
    String title_3 = null;
    String description_1 = null;
    String description_2 = null;
    String description_3 = null;
    /**
     * A value of 1 comes from the premium intent extra and puts set-wallpaper and favourite behind
     * a rewarded ad for users without a subscription.
     */
    int is_premium = 0;

    /**
     * Stores the listener and reports the current savedVideoPath to it at once, which is the
     * no-video literal if nothing has been cached yet; a null argument fails on the call with
     * NullPointerException.
     */
    public static void SetVideoWallpaperChooseListener(WallpaperChooseListener wallpaperChooseListener) {
        videoWallpaperChooseListener = wallpaperChooseListener;
        videoWallpaperChooseListener.onWallpaperChosen(savedVideoPath);
    }

    /**
     * Progress callback for downloadingVideo. Besides the percentage, it points savedVideoPath at
     * the target file, and onDownloadComplete stores whatever path is set here.
     */
    private void updateDownloadProgress(long bytesDownloaded, long totalBytes) {
        savedVideoPath = this.parentFile + File.separator + this.fileName;
        this.txtPercentage.setVisibility(View.VISIBLE);
        this.txtPleaseWait.setText("Please Wait\n Downloading Resources");
        // The first callback shows 0% without dividing, so the total is not used at all for zero
        // bytes.
        if (bytesDownloaded == 0) {
            this.txtPercentage.setText("0%");
            return;
        }
        try {
            // The product is formed in long arithmetic, then truncated by integer division: 512 of
            // 2048 bytes gives 51200 / 2048 = 25, shown as "25%", and 2047 of 2048 shows "99%". A
            // zero total with non-zero bytes throws ArithmeticException, which is caught and
            // leaves the previous text.
            this.txtPercentage.setText((100L * bytesDownloaded) / totalBytes + "%");
        } catch (ArithmeticException e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Marks auto-start as handled before trying any screen, so the next set-wallpaper tap goes
     * straight to the chooser even if every attempt below fails. Each nested try launches a
     * different settings activity and falls through when startActivity throws because that
     * component is absent.
     */
    private void allowOppoAutoStart(MaterialDialog dialog, DialogAction which) {
        SharePrefUtils.putBoolean("isAutStart", true);
        try {
            Intent intent = new Intent();
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            startActivity(intent);
        } catch (Exception ignored) {
            try {
                Intent intent2 = new Intent();
                intent2.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                startActivity(intent2);
            } catch (Exception ignored2) {
                try {
                    Intent intent3 = new Intent();
                    intent3.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                    startActivity(intent3);
                } catch (Exception ignored3) {
                }
            }
        }
    }

    /**
     * Chooses the cache directory: app-private files storage on API 24 and later, the public DCIM
     * folder below that. parentFile and the File built next name the same directory; mkdirs runs
     * only when it is missing, and its result is not checked.
     */
    private void createParentFile() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.parentFile = getFilesDir() + File.separator + ".LiveWallpapers";
            file = new File(getFilesDir(), ".LiveWallpapers");
        } else {
            this.parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + ".LiveWallpapers";
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LiveWallpapers");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Removes MediaStore rows whose _data column equals the file's absolute path, repeats the
     * delete once if the file is still on disk, and reports success only by whether the path no
     * longer exists.
     */
    public static boolean delete(Context context, File file) {
        String[] selectionArgs = {file.getAbsolutePath()};
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(contentUri, "_data=?", selectionArgs);
        if (file.exists()) {
            contentResolver.delete(contentUri, "_data=?", selectionArgs);
        }
        return !file.exists();
    }

    /**
     * Starts the download of videoLink into parentFile/fileName, so both must already be set. The
     * tag lets onDestroy cancel the request, progress goes to updateDownloadProgress, and
     * completion or failure comes back through onDownloadComplete and onError on this activity.
     */
    private void downloadingVideo() {
        AndroidNetworking.download(this.videoLink, this.parentFile, this.fileName).setTag("downloadingVideo").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> updateDownloadProgress(bytesDownloaded, totalBytes)).startDownload(this);
    }

    /**
     * Same pattern as the other auto-start handlers: record the flag first, then try up to three
     * settings screens in turn, stopping at the first that starts.
     */
    private void allowVivoAutoStart(MaterialDialog dialog, DialogAction which) {
        SharePrefUtils.putBoolean("isAutStart", true);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
            startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                startActivity(intent2);
            } catch (Exception e2) {
                try {
                    Intent intent3 = new Intent();
                    intent3.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                    startActivity(intent3);
                } catch (Exception e3) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Final step of setting a wallpaper. For five device brands it first asks the user to allow
     * auto-start, and the isAutStart preference set when ALLOW is tapped skips that prompt on
     * later taps. Tapping ALLOW only opens a settings screen, so the chooser is reached on the
     * next set-wallpaper tap. All other devices go straight to the chooser.
     */
    private void enableAutoStart() {
        // The first three checks match Build.BRAND ignoring case; only when none of them match
        // does the code fall back to Build.MANUFACTURER.
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("xiaomi")) {
            if (SharePrefUtils.getBoolean("isAutStart", false)) {
                // The pending card is stored before launching so onActivityResult can commit it.
                // It is built from savedVideoPath, which setWallpaper has just reloaded from
                // preferences.
                this.isFromResume = true;
                App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                // Live-wallpaper change intent that preselects this app's GLWallpaperService; its
                // result returns to onActivityResult under PREVIEW_REQUEST_CODE.
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                startActivityForResult(intent, PREVIEW_REQUEST_CODE);
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Enable AutoStart");
            builder.content("Please allow AppName to always run in the background,else our services can't be accessed.");
            builder.theme(Theme.DARK);
            builder.positiveText("ALLOW");
            builder.onPositive((dialog, which) -> allowMiuiAutoStart(dialog, which));
            builder.show();
        } else if (brand.equalsIgnoreCase("Letv")) {
            if (SharePrefUtils.getBoolean("isAutStart", false)) {
                this.isFromResume = true;
                App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                Intent intent2 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent2.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                startActivityForResult(intent2, PREVIEW_REQUEST_CODE);
                return;
            }
            MaterialDialog.Builder builder2 = new MaterialDialog.Builder(this);
            builder2.title("Enable AutoStart");
            builder2.content("Please allow AppName to always run in the background,else our services can't be accessed.");
            builder2.theme(Theme.DARK);
            builder2.positiveText("ALLOW");
            builder2.onPositive((dialog, which) -> allowLetvAutoStart(dialog, which));
            builder2.show();
        } else if (brand.equalsIgnoreCase("Honor")) {
            if (SharePrefUtils.getBoolean("isAutStart", false)) {
                this.isFromResume = true;
                App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                Intent intent3 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent3.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                startActivityForResult(intent3, PREVIEW_REQUEST_CODE);
                return;
            }
            MaterialDialog.Builder builder3 = new MaterialDialog.Builder(this);
            builder3.title("Enable AutoStart");
            builder3.content("Please allow AppName to always run in the background,else our services can't be accessed.");
            builder3.theme(Theme.DARK);
            builder3.positiveText("ALLOW");
            builder3.onPositive((dialog, which) -> allowHuaweiAutoStart(dialog, which));
            builder3.show();
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.equalsIgnoreCase("oppo")) {
                if (SharePrefUtils.getBoolean("isAutStart", false)) {
                    this.isFromResume = true;
                    App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                    Intent intent4 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent4.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                    startActivityForResult(intent4, PREVIEW_REQUEST_CODE);
                    return;
                }
                MaterialDialog.Builder builder4 = new MaterialDialog.Builder(this);
                builder4.title("Enable AutoStart");
                builder4.content("Please allow AppName to always run in the background,else our services can't be accessed.");
                builder4.theme(Theme.DARK);
                builder4.positiveText("ALLOW");
                builder4.onPositive((dialog, which) -> allowOppoAutoStart(dialog, which));
                builder4.show();
            } else if (manufacturer.contains("vivo")) {
                if (SharePrefUtils.getBoolean("isAutStart", false)) {
                    this.isFromResume = true;
                    App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                    Intent intent5 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent5.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                    startActivityForResult(intent5, PREVIEW_REQUEST_CODE);
                    return;
                }
                MaterialDialog.Builder builder5 = new MaterialDialog.Builder(this);
                builder5.title("Enable AutoStart");
                builder5.content("Please allow AppName to always run in the background.Our app runs in background else our services can't be accesed.");
                builder5.theme(Theme.DARK);
                builder5.positiveText("ALLOW");
                builder5.onPositive((dialog, which) -> allowVivoAutoStart(dialog, which));
                builder5.show();
            } else {
                // Devices outside the listed brands need no prompt and go directly to the chooser.
                this.isFromResume = true;
                App.setPendingWallpaper(new WallpaperCard(this.fileName, savedVideoPath, Uri.fromFile(new File(savedVideoPath)), WallpaperCard.WallpaperSource.EXTERNAL));
                Intent intent6 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent6.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, GLWallpaperService.class));
                startActivityForResult(intent6, PREVIEW_REQUEST_CODE);
            }
        }
    }

    /**
     * Records the flag, then opens the single auto-start screen; a failure to start it is caught
     * and ignored.
     */
    private void allowMiuiAutoStart(MaterialDialog dialog, DialogAction which) {
        SharePrefUtils.putBoolean("isAutStart", true);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Reads the launch extras and turns the relative links into full URLs. It needs iv_premium,
     * btnFavourite and myDatabase already set, which onCreate does before calling it.
     */
    private void getIntentValue() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.videoLink = extras.getString("video");
            this.backgroundImageLink = extras.getString("backgroundImage");
            this.isFromFav = extras.getBoolean("fromFav", false);
            this.is_premium = extras.getInt("premium", 0);
            // Subscribers never see the premium badge; others see it only when the premium extra
            // is 1.
            if (SharePrefUtils.getData(this, "is_subscribed", false)) {
                this.iv_premium.setVisibility(View.GONE);
            } else if (this.is_premium == 1) {
                this.iv_premium.setVisibility(View.VISIBLE);
            } else {
                this.iv_premium.setVisibility(View.GONE);
            }
            // Kept before prefixing so the cache record holds the link as the caller sent it.
            this.originalVideoLink = this.videoLink;
            // Links from the favourites screen are used as given. Others get the stored base URL
            // with one trailing slash removed, so it joins the leading slash of the relative link:
            // base "host/api/" and "/v/sea.mp4" give "host/api/v/sea.mp4".
            if (!this.isFromFav) {
                String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                this.videoLink = baseUrl + this.videoLink;
            }
            try {
                // Spaces become %20 and the result is parsed by URI; if parsing throws, videoLink
                // keeps its unescaped value.
                this.videoLink = new URI(this.videoLink.replace(" ", "%20")).toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // The background image link is always prefixed, even for favourites, then escaped the
            // same way.
            if (this.backgroundImageLink != null) {
                StringBuilder sb = new StringBuilder();
                String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                sb.append(baseUrl);
                sb.append(this.backgroundImageLink);
                this.backgroundImageLink = sb.toString();
                try {
                    this.backgroundImageLink = new URI(this.backgroundImageLink.replace(" ", "%20")).toString();
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Favourite state is looked up by the final videoLink, the same key onFavouriteClick
        // writes and removes.
        if (this.myDatabase.isFavorite(this.videoLink)) {
            this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_fill));
            this.isFavorite = true;
            return;
        }
        this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_blank));
        this.isFavorite = false;
    }

    /**
     * Records the flag and opens the one auto-start screen known for this brand.
     */
    private void allowLetvAutoStart(MaterialDialog dialog, DialogAction which) {
        SharePrefUtils.putBoolean("isAutStart", true);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        startActivity(intent);
    }

    /**
     * The surface holder must be fetched before showLoadingDialog, which registers this activity
     * on it when a cached video is found. showLoadingDialog then decides between the cached copy
     * and a fresh download.
     */
    private void initView() {
        this.surfaceHolder = this.surfaceView.getHolder();
        this.cancelDialog = new DownloadDialog(this);
        showLoadingDialog();
        this.btnSetWallpaper.setOnClickListener(view -> onSetWallpaperClick(view));
        this.btnShare.setOnClickListener(view -> onShareClick(view));
        this.btnFavourite.setOnClickListener(view -> onFavouriteClick(view));
        this.imgBack.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Records the flag, then tries three system-manager screens in turn, logging each failure
     * before the next attempt.
     */
    private void allowHuaweiAutoStart(MaterialDialog dialog, DialogAction which) {
        SharePrefUtils.putBoolean("isAutStart", true);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            startActivity(intent);
        } catch (Exception e) {
            Logger.debug(TAG, "enableAutoStart: " + e.getLocalizedMessage());
            try {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                startActivity(intent2);
            } catch (Exception e2) {
                Logger.debug(TAG, "enableAutoStart: " + e2.getLocalizedMessage());
                Intent intent3 = new Intent();
                intent3.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                startActivity(intent3);
            }
        }
    }

    /**
     * Loads the banner only for users without a subscription, after refreshing the ad IDs from
     * config.
     */
    private void loadAd() {
        LinearLayout linearLayout = findViewById(R.id.bannerLayout);
        if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(this, false);
            AdManager.loadBanner(this, linearLayout, null, SetAdDataTimer.BANNER_ID_1, SetAdDataTimer.BANNER_ID_2, SetAdDataTimer.BANNER_ID_3, SetAdDataTimer.SHOW_BANNER_LIVE_WALLPAPER_PREVIEW_ACTIVITY, null);
        }
    }

    /**
     * Three routes to setWallpaper. Subscribers go directly, and premium items need a completed
     * rewarded ad. Everything else runs once an interstitial closes, after which the next
     * interstitial is preloaded.
     */
    private void onSetWallpaperClick(View view) {
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            setWallpaper();
        } else if (this.is_premium == 1) {
            openRewardedDialog(this::setWallpaper);
        } else {
            AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_LIVE_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    WallpaperVideoPreviewActivity.this.setWallpaper();
                    AdManager.loadInterstitial(WallpaperVideoPreviewActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                }
            });
        }
    }

    /**
     * Ignores taps within 3000 ms of the last accepted one: a tap at 10000 ms is accepted, one at
     * 11500 ms is dropped, one at 13000 ms is accepted.
     */
    private void onShareClick(View view) {
        if (!(SystemClock.elapsedRealtime() - this.mLastClickTime < 3000)) {
            this.mLastClickTime = SystemClock.elapsedRealtime();
            shareVideo(savedVideoPath);
        }
    }

    /**
     * Bottom sheet offering a rewarded ad or a subscription. onRewarded runs only after an ad
     * closes with the reward granted; choosing to buy opens showPurchaseDialog and runs nothing.
     */
    private void openRewardedDialog(final Runnable onRewarded) {
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.download_rewared_dialog, null);
        dialog.setContentView(dialogView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.whit));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CardView fmWatchAd = dialog.findViewById(R.id.fmWatchAd);
        CardView fmBuyPro = dialog.findViewById(R.id.fmBuyPro);
        ImageView imgClose = dialog.findViewById(R.id.ivClose);
        // Full screen width, because the subtracted margin is dpToPx of 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - Utils.dpToPx(this, 0.0f);
        dialogView.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();

        fmWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-cancelable wait dialog covers the ad load; each ad callback below
                // dismisses it.
                Dialog waitDialog = new Dialog(WallpaperVideoPreviewActivity.this);
                waitDialog.setContentView(R.layout.dialog_wait);
                waitDialog.setCancelable(false);
                waitDialog.show();

                // A reward ad is requested only when the configured network string is "Google";
                // any other value just closes the wait dialog without running onRewarded.
                String activeNetwork = SetAdDataTimer.SHOW_REWARD_SET_LIVE_WALLPAPER;
                if ("Google".equals(activeNetwork)) {
                    AdManager.resetRewardAndLoad(
                            WallpaperVideoPreviewActivity.this,
                            SetAdDataTimer.REWARD_ID_1,
                            SetAdDataTimer.REWARD_ID_2,
                            SetAdDataTimer.REWARD_ID_3,
                            SetAdDataTimer.SHOW_REWARD_SET_LIVE_WALLPAPER,
                            new AdManager.RewardAdCallback() {
                                @Override
                                public void onAdFailed() {
                                    Toast.makeText(WallpaperVideoPreviewActivity.this,
                                                   "Video not available please try again later.",
                                                   Toast.LENGTH_SHORT).show();
                                    waitDialog.dismiss();
                                }

                                @Override
                                public void onRewardClosed(boolean isRewardRewarded) {
                                    // The wait dialog is dismissed here only while the activity is
                                    // alive, but the reward action runs either way.
                                    if (!WallpaperVideoPreviewActivity.this.isFinishing()) {
                                        waitDialog.dismiss();
                                    }
                                    if (isRewardRewarded) {
                                        onRewarded.run();
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    waitDialog.dismiss();
                                }
                            }
                    );
                } else {
                    waitDialog.dismiss();
                }
            }
        });
        fmBuyPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                WallpaperVideoPreviewActivity.this.showPurchaseDialog();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Removing a favourite is always allowed. Adding one is immediate for subscribers and for
     * non-premium items, and for premium items it needs a rewarded ad. Each add records videoLink,
     * fileName and the current savedVideoPath and fills the heart icon.
     */
    private void onFavouriteClick(View view) {
        if (this.isFavorite) {
            this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_blank));
            this.myDatabase.removeFavorite(this.videoLink);
            this.isFavorite = false;
        } else if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_fill));
            this.myDatabase.insertFavorite(1, this.videoLink, this.fileName, savedVideoPath);
            this.isFavorite = true;
        } else if (this.is_premium == 1) {
            openRewardedDialog(() -> {
                this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_fill));
                this.myDatabase.insertFavorite(1, this.videoLink, this.fileName, savedVideoPath);
                this.isFavorite = true;
            });
        } else {
            this.btnFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourites_fill));
            this.myDatabase.insertFavorite(1, this.videoLink, this.fileName, savedVideoPath);
            this.isFavorite = true;
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Shares the cached file together with a store-link text. The MIME type comes from the text
     * after the last dot: "LiveWallpaper_sea.mp4" gives "mp4", which maps to "video/mp4". Any
     * exception is logged and no chooser is shown.
     */
    private void shareVideo(String path) {
        try {
            File file = new File(path);
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType(mimeTypeFromExtension);
            intent.putExtra("android.intent.extra.TEXT", "Try out this amazing app from playstore \n\nhttp://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            // Above API 23 the file goes out through the app's FileProvider authority; older
            // releases get a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.context, "app.hd.wallpapers.backgrounds.provider", file));
            } else {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
            this.context.startActivity(Intent.createChooser(intent, "Share Via"));
        } catch (Exception e) {
            Logger.error("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * Shows the full-screen wait dialog and derives fileName, then either plays a cached copy or
     * starts the download. A link ending in "/clips/sea.mp4" gives fileName
     * "LiveWallpaper_sea.mp4".
     */
    private void showLoadingDialog() {
        loadingDialog = new Dialog(this.context, R.style.loadingDialog);
        loadingDialog.setContentView(R.layout.loading_dialog_new);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        imgClose = loadingDialog.findViewById(R.id.imgClose);
        txtPercentage = loadingDialog.findViewById(R.id.txtPercentage);
        txtPleaseWait = loadingDialog.findViewById(R.id.txtPleaseWait);
        ViewGroup viewGroup = loadingDialog.findViewById(R.id.frameAdNativeBottom);
        txtPleaseWait.setText("Please Wait");
        txtPercentage.setVisibility(View.GONE);

        LinearLayout linearLayout = loadingDialog.findViewById(R.id.nativeAdLayout);
        this.fileName = "LiveWallpaper_" + this.videoLink.split("/")[this.videoLink.split("/").length - 1];
        // Window setup and show are skipped when the activity is already finishing.
        if (!((Activity) this.context).isFinishing()) {
            loadingDialog.getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_shimmer));
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            loadingDialog.getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_shimmer));
            loadingDialog.show();
        }
        this.imgClose.setOnClickListener(view -> onCancelClick(view));
        // Every dismissal of the loading dialog, whether on a cache hit, on completion or on
        // error, also closes the cancel prompt through this listener.
        loadingDialog.setOnDismissListener(dialogInterface -> onLoadingDismissed(dialogInterface));
        // A cache row is used only if its file still exists; playback then starts from
        // surfaceCreated once this activity is registered as the surface callback.
        if (this.myDatabase.hasLiveWallpaper(this.fileName)) {
            savedVideoPath = this.myDatabase.getLivePath(this.fileName);
            if (new File(savedVideoPath).exists()) {
                this.surfaceHolder.addCallback(this);
                loadingDialog.dismiss();
                Glide.with(this.context).load(savedVideoPath).placeholder(R.drawable.ic_video_placeholder).into(imgPreview);
                return;
            } else {
                // For a stale cache row the native ad is shown during the download unless show_ads
                // is false or the user is subscribed. The row is then dropped and the video
                // fetched again.
                if (SharePrefUtils.getBoolean("show_ads", true)) {
                    if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
                        AdManager.loadNative(this, linearLayout, viewGroup, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_DIALOG_DOWNLOADING_LIVE_WALLPAPER, R.layout.new_native_ad_layout, null);
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                this.myDatabase.removeLiveWallpaper(this.fileName);
                this.txtPleaseWait.setText("Please Wait\n Downloading Resources");
                downloadingVideo();
                return;
            }
        } else {
            if (SharePrefUtils.getBoolean("show_ads", true)) {
                if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
                    AdManager.loadNative(this, linearLayout, viewGroup, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_DIALOG_DOWNLOADING_LIVE_WALLPAPER, R.layout.new_native_ad_layout, null);
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
            }
            downloadingVideo();
            return;
        }
    }

    /**
     * The close icon on the loading dialog opens the cancel prompt rather than dismissing the
     * download dialog directly.
     */
    private void onCancelClick(View view) {
        this.cancelDialog.show();
    }

    private void onLoadingDismissed(DialogInterface dialogInterface) {
        this.cancelDialog.dismiss();
    }

    /**
     * On RESULT_OK from the chooser, commits the pending card as the current wallpaper and shows a
     * confirmation dialog for 3000 ms. The pending card is cleared whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PREVIEW_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.apply_wallpaper_layout);
                dialog.setCancelable(false);
                if (!((Activity) this.context).isFinishing()) {
                    dialog.show();
                }
                App.setCurrentWallpaper(this, App.getPendingWallpaper());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) WallpaperVideoPreviewActivity.this.context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }, 3000);
            }
            App.setPendingWallpaper(null);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the cancel prompt is still shown if the download dialog is up. The
        // player is reset and savedVideoPath returned to the no-video literal so the path does not
        // carry over to the next preview.
        super.onBackPressed();
        if (this.loadingDialog.isShowing()) {
            this.cancelDialog.show();
        }
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.reset();
        }
        savedVideoPath = "WallpaperApp";
    }

    /**
     * The order of calls matters: createParentFile sets the download directory and getIntentValue
     * sets videoLink before initView, whose showLoadingDialog uses both to name and fetch the
     * file. The three listing queries then fill the title and price fields for showPurchaseDialog,
     * each independently and at any later time.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_preview_layout);
        this.billingProcessor = new BillingProcessor(this, SharePrefUtils.getData(this, "key_license", getResources().getString(R.string.license_key)), SharePrefUtils.getData(this, "key_merchant", getResources().getString(R.string.merchant_id)), this);
        this.billingProcessor.initialize();
        this.mVideoView = findViewById(R.id.videoView);
        this.backgroundImageView = findViewById(R.id.backgroundImage);
        this.btnSetWallpaper = findViewById(R.id.btnSetWallpaper);
        this.btnFavourite = findViewById(R.id.btnFavourite);
        this.imgBack = findViewById(R.id.imgBack);
        this.progressBar = findViewById(R.id.progressBar);
        this.btnShare = findViewById(R.id.btnShare);
        this.imgPreview = findViewById(R.id.imgPreview);
        this.iv_premium = findViewById(R.id.iv_premium);
        this.titleText = findViewById(R.id.txtTitle);
        this.titleText.setText("Live Wallpaper");
        this.surfaceView = findViewById(R.id.surfaceView);
        this.myDatabase = new FavoriteDbHelper(this);
        loadAd();
        createParentFile();
        getIntentValue();
        initView();
        // Strips the trailing " (App name)" that store titles carry
        final Pattern pattern = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
        // Listing for subscription_1, whose price drives the weekly figures in showPurchaseDialog.
        // Only the first returned entry is used, and a null or empty list leaves the fields null.
        // A title "Weekly (Wallpapers)" is stored as "Weekly".
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_1", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    WallpaperVideoPreviewActivity.this.skuDetailsMothly = list.get(0);
                    SkuDetails skuDetails = WallpaperVideoPreviewActivity.this.skuDetailsMothly;
                    if (skuDetails != null) {
                        WallpaperVideoPreviewActivity.this.title_1 = pattern.matcher(skuDetails.title).replaceAll("");
                        WallpaperVideoPreviewActivity.this.prize_1 = WallpaperVideoPreviewActivity.this.skuDetailsMothly.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });
        // Listing for subscription_2, the plan bought as "oneMonth".
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_2", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    WallpaperVideoPreviewActivity.this.skuDetails6Month = list.get(0);
                    SkuDetails skuDetails = WallpaperVideoPreviewActivity.this.skuDetails6Month;
                    if (skuDetails != null) {
                        WallpaperVideoPreviewActivity.this.title_2 = pattern.matcher(skuDetails.title).replaceAll("");
                        WallpaperVideoPreviewActivity.this.prize_2 = WallpaperVideoPreviewActivity.this.skuDetails6Month.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });
        // Listing for subscription_3, the plan bought as "sixMonth"; its price text also supplies
        // the currency symbol.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_3", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    WallpaperVideoPreviewActivity.this.skuDetailsyearlly = list.get(0);
                    SkuDetails skuDetails = WallpaperVideoPreviewActivity.this.skuDetailsyearlly;
                    if (skuDetails != null) {
                        WallpaperVideoPreviewActivity.this.title_3 = pattern.matcher(skuDetails.title).replaceAll("");
                        WallpaperVideoPreviewActivity.this.prize_3 = WallpaperVideoPreviewActivity.this.skuDetailsyearlly.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });
    }

    /**
     * Cancels the tagged download and releases the player, then restores the no-video literal in
     * the shared static path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidNetworking.cancel("downloadingVideo");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        savedVideoPath = "WallpaperApp";
        Logger.debug(TAG, "onDestroy: btnYes");
    }

    /**
     * Records the finished file under fileName with the original link and savedVideoPath. Playback
     * then starts by calling surfaceCreated directly after 300 ms, because the download branch
     * never registered the surface callback; errors from that call are swallowed. Glide shows a
     * preview frame in the meantime.
     */
    @Override
    public void onDownloadComplete() {
        loadingDialog.dismiss();
        this.myDatabase.insertLiveWallpaper(this.fileName, this.originalVideoLink, savedVideoPath);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    WallpaperVideoPreviewActivity.this.surfaceCreated(WallpaperVideoPreviewActivity.this.surfaceView.getHolder());
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }, 300);
        Glide.with(this.context).load(savedVideoPath).placeholder(R.drawable.ic_video_placeholder).into(imgPreview);
    }

    /**
     * Closes the wait dialog and separates a cancellation, reported with detail
     * "requestCancelledError", from other failures.
     */
    @Override
    public void onError(ANError error) {
        loadingDialog.dismiss();
        Logger.debug(TAG, "onError:Downloading " + error.getLocalizedMessage() + " And  \n" + error.getErrorBody() + " And \n" + error.getErrorDetail());
        if (error.getErrorDetail().equals("requestCancelledError")) {
            Toast.makeText(this.context, "Downloading cancel", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.context, "Downloading error ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called once prepareAsync in surfaceCreated finishes; looping was set there, so the preview
     * repeats until reset or release.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            player.start();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Marks the user subscribed in preferences, which every ad and premium check in this class
     * reads; the dialog is closed only while the activity is alive.
     */
    @Override
    public void onProductPurchased(String str, PurchaseInfo purchaseInfo) {
        SharePrefUtils.putData(this, "is_subscribed", true);
        if (!isFinishing()) {
            this.premiumdialog.dismiss();
            Toast.makeText(this.context, "Subscribe successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the flag that was set before the chooser launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isFromResume) {
            this.isFromResume = false;
        }
    }

    /**
     * When a video path is known, resets any old player and re-registers the surface callback, so
     * surfaceCreated builds a fresh player when the surface comes back, for example after
     * returning from the chooser.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!savedVideoPath.equals("WallpaperApp")) {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.reset();
            }
            this.surfaceHolder.addCallback(this);
        }
    }

    /**
     * Refuses with a toast if the cached file is missing. Otherwise it stops the in-app preview,
     * reloads savedVideoPath from the LiveWallpaperPath preference written by surfaceCreated, and
     * continues in enableAutoStart.
     */
    public void setWallpaper() {
        if (!new File(savedVideoPath).exists()) {
            Toast.makeText(this, "Unable to set wallpaper", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null mediaPlayer here throws NullPointerException, which this catch absorbs like any
        // playback error.
        try {
            this.mVideoView.pause();
            this.mVideoView.stopPlayback();
            this.mediaPlayer.reset();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        if (!((Activity) this.context).isFinishing()) {
            // Falls back to the no-video literal if no video has been played yet.
            savedVideoPath = SharePrefUtils.getString("LiveWallpaperPath", "WallpaperApp");
            enableAutoStart();
        }
    }

    /**
     * The dialog is built once and reused, while its listeners and texts are set again on every
     * call. Picking a plan tile sets premiumValue and clicks the subscribe button, which maps
     * oneWeek, oneMonth and sixMonth to subscription_1, subscription_2 and subscription_3.
     */
    public void showPurchaseDialog() {
        if (this.premiumdialog == null) {
            this.premiumdialog = new Dialog(this, R.style.PremiumDialogTheme);
            this.premiumdialog.setContentView(R.layout.activity_premium_remove_ads);
            this.premiumdialog.getWindow().getAttributes().windowAnimations = R.style.PremiumDialogAnimation;
            this.premiumdialog.setCancelable(true);
        }
        this.premiumdialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperVideoPreviewActivity.this.premiumdialog.dismiss();
            }
        });
        final ConstraintLayout clSixMonth = this.premiumdialog.findViewById(R.id.clSixMonth);
        final ConstraintLayout clOneMonth = this.premiumdialog.findViewById(R.id.clOneMonth);
        final ConstraintLayout clThreeMonth = this.premiumdialog.findViewById(R.id.clThreeMonth);
        final TextView txtPremium1 = this.premiumdialog.findViewById(R.id.txtPremium1);
        final TextView txtPremium2 = this.premiumdialog.findViewById(R.id.txtPremium2);
        final TextView txtPremium3 = this.premiumdialog.findViewById(R.id.txtPremium3);
        final TextView txtPrice1 = this.premiumdialog.findViewById(R.id.txtPrice1);
        final TextView txtPrice2 = this.premiumdialog.findViewById(R.id.txtPrice2);
        final TextView txtPrice3 = this.premiumdialog.findViewById(R.id.txtPrice3);
        final TextView txtValue1 = this.premiumdialog.findViewById(R.id.txtValue1);
        final TextView txtValue2 = this.premiumdialog.findViewById(R.id.txtValue2);
        final TextView txtValueDollar1 = this.premiumdialog.findViewById(R.id.txtValueDollar1);
        final TextView txtValueDollar2 = this.premiumdialog.findViewById(R.id.txtValueDollar2);
        final ConstraintLayout clSubscribe = this.premiumdialog.findViewById(R.id.clSubscribe);
        final TextView txtRestorePurchase = this.premiumdialog.findViewById(R.id.txtRestorePurchase);
        final TextView txtOffer1 = this.premiumdialog.findViewById(R.id.txtOffer1);
        final TextView txtOffer2 = this.premiumdialog.findViewById(R.id.txtOffer2);
        View viewLine1 = this.premiumdialog.findViewById(R.id.viewLine1);
        View viewLine2 = this.premiumdialog.findViewById(R.id.viewLine2);
        View viewLine3 = this.premiumdialog.findViewById(R.id.viewLine3);

        // Asks the shared billing client for owned purchases. An active subscription among the
        // three sets is_subscribed to true, and a query error sets it to false.
        txtRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        SharePrefUtils.putData(WallpaperVideoPreviewActivity.this, "is_subscribed", false);
                        Toast.makeText(WallpaperVideoPreviewActivity.this, R.string.product_not_restore, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPurchasesSuccess() {
                        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_1", ""))) {
                            SharePrefUtils.putData(WallpaperVideoPreviewActivity.this, "is_subscribed", true);
                            Toast.makeText(WallpaperVideoPreviewActivity.this, R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_2", ""))) {
                            SharePrefUtils.putData(WallpaperVideoPreviewActivity.this, "is_subscribed", true);
                            Toast.makeText(WallpaperVideoPreviewActivity.this, R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_3", ""))) {
                            SharePrefUtils.putData(WallpaperVideoPreviewActivity.this, "is_subscribed", true);
                            Toast.makeText(WallpaperVideoPreviewActivity.this, R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WallpaperVideoPreviewActivity.this, R.string.not_purchased, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Currency symbol taken from the first character of the six-month price text
        String currencySymbol = this.prize_3 != null && !this.prize_3.isEmpty() ? this.prize_3.substring(0, 1) : "";

        // Prices are parsed by dropping every character that is not a digit or a dot, so "$3.00"
        // becomes 3.0. The weekly price text fills the third price view.
        if (this.prize_1 != null) {
            this.price_week = Float.valueOf(this.prize_1.replaceAll("[^0-9.]", "")).floatValue();
            txtPrice3.setText(this.prize_1);
        }
        // Six-month figures compare against 24 weeks of the weekly price. With "$3.00" weekly and
        // "$48.00": weekly6Mo = 72.0, per week (int)(48 / 24) = 2 shown as "$2 per week", discount
        // (72 - 48) * 100 / 72 = 33.33 before formatPercentage, and "$72.0" as the full figure.
        if (this.prize_3 != null) {
            txtPrice1.setText(this.prize_3);
            this.price_six_month = Float.valueOf(this.prize_3.replaceAll("[^0-9.]", "")).floatValue();
            float weekly6Mo = this.price_week * 24.0f;
            txtValue1.setText(currencySymbol + String.valueOf((int) (this.price_six_month / 24.0f)) + " per week");
            txtOffer1.setText(Utils.formatPercentage(((weekly6Mo - this.price_six_month) * 100.0f) / weekly6Mo) + "% OFF");
            txtValueDollar1.setText(currencySymbol + String.valueOf(weekly6Mo));
        }
        // Monthly figures compare against 4 weeks. With "$3.00" weekly and "$10.00" monthly:
        // weeklyMo = 12.0, per week (int)(10 / 4) = 2, and discount (12 - 10) * 100 / 12 = 16.67.
        if (this.prize_2 != null) {
            txtPrice2.setText(this.prize_2);
            this.price_month = Float.valueOf(this.prize_2.replaceAll("[^0-9.]", "")).floatValue();
            float weeklyMo = this.price_week * 4.0f;
            txtValue2.setText(currencySymbol + String.valueOf((int) (this.price_month / 4.0f)) + " per week");
            txtOffer2.setText(Utils.formatPercentage(((weeklyMo - this.price_month) * 100.0f) / weeklyMo) + "% OFF");
            txtValueDollar2.setText(currencySymbol + String.valueOf(weeklyMo));
        }

        // Each plan tile ignores taps within 1000 ms of the last accepted one. It highlights
        // itself in red with white text, turns the others white with black text, swaps the offer
        // badges and then triggers the subscribe button.
        View.OnClickListener sixMonthListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - WallpaperVideoPreviewActivity.this.mLastClickTime >= 1000) {
                    WallpaperVideoPreviewActivity.this.mLastClickTime = System.currentTimeMillis();
                    WallpaperVideoPreviewActivity.this.premiumValue = "sixMonth";
                    clSixMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_red));
                    clOneMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    clThreeMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    txtPremium1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    viewLine1.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPremium2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine2.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPremium3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine3.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtOffer1.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_bg));
                    txtOffer2.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_red_bg));
                    clSubscribe.performClick();
                }
            }
        };
        clSixMonth.setOnClickListener(sixMonthListener);

        View.OnClickListener oneMonthListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - WallpaperVideoPreviewActivity.this.mLastClickTime >= 1000) {
                    WallpaperVideoPreviewActivity.this.mLastClickTime = System.currentTimeMillis();
                    WallpaperVideoPreviewActivity.this.premiumValue = "oneMonth";
                    clSixMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    clOneMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_red));
                    clThreeMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    txtPremium1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine1.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPremium2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    viewLine2.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPremium3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine3.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtOffer1.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_red_bg));
                    txtOffer2.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_bg));
                    clSubscribe.performClick();
                }
            }
        };
        clOneMonth.setOnClickListener(oneMonthListener);

        View.OnClickListener oneWeekListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - WallpaperVideoPreviewActivity.this.mLastClickTime >= 1000) {
                    WallpaperVideoPreviewActivity.this.mLastClickTime = System.currentTimeMillis();
                    WallpaperVideoPreviewActivity.this.premiumValue = "oneWeek";
                    clSixMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    clOneMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_white));
                    clThreeMonth.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.gradient_red));
                    txtPremium1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice1.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine1.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPremium2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPrice2.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    viewLine2.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.black));
                    txtPremium3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtPrice3.setTextColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    viewLine3.setBackgroundColor(WallpaperVideoPreviewActivity.this.getResources().getColor(R.color.whit));
                    txtOffer1.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_red_bg));
                    txtOffer2.setBackground(WallpaperVideoPreviewActivity.this.getResources().getDrawable(R.drawable.oval_ellipse_red_bg));
                    clSubscribe.performClick();
                }
            }
        };
        // The tile with this id buys the weekly plan.
        clThreeMonth.setOnClickListener(oneWeekListener);

        // The subscribe listener is attached right after showing. The tiles fire only on user
        // taps, so it is in place before their performClick.
        this.premiumdialog.show();

        clSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscribes only when the chosen plan is not already active, otherwise a toast
                // reports it; an unrecognized premiumValue shows the select-package message.
                if (WallpaperVideoPreviewActivity.this.premiumValue != null && !WallpaperVideoPreviewActivity.this.premiumValue.equals("")) {
                    if (WallpaperVideoPreviewActivity.this.premiumValue.equals("oneWeek")) {
                        if (!WallpaperVideoPreviewActivity.this.billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_1", ""))) {
                            WallpaperVideoPreviewActivity.this.billingProcessor.subscribe(WallpaperVideoPreviewActivity.this, SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_1", ""));
                        } else {
                            Toast.makeText(WallpaperVideoPreviewActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (WallpaperVideoPreviewActivity.this.premiumValue.equals("oneMonth")) {
                        if (!WallpaperVideoPreviewActivity.this.billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_2", ""))) {
                            WallpaperVideoPreviewActivity.this.billingProcessor.subscribe(WallpaperVideoPreviewActivity.this, SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_2", ""));
                        } else {
                            Toast.makeText(WallpaperVideoPreviewActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (WallpaperVideoPreviewActivity.this.premiumValue.equals("sixMonth")) {
                        if (!WallpaperVideoPreviewActivity.this.billingProcessor.isSubscribed(SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_3", ""))) {
                            WallpaperVideoPreviewActivity.this.billingProcessor.subscribe(WallpaperVideoPreviewActivity.this, SharePrefUtils.getData(WallpaperVideoPreviewActivity.this, "subscription_3", ""));
                        } else {
                            Toast.makeText(WallpaperVideoPreviewActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WallpaperVideoPreviewActivity.this, R.string._please_select_pakage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Size and format changes need no action; the player keeps drawing into the same holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug(TAG, "surfaceChanged: ");
    }

    /**
     * Builds a new player for the shared path whenever a surface is available and a video is
     * known, releasing any earlier one first. It also saves the path to LiveWallpaperPath so
     * setWallpaper can recover it later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.viewHolder = holder;
        if (!savedVideoPath.equals("WallpaperApp")) {
            SharePrefUtils.putString("LiveWallpaperPath", savedVideoPath);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();
            // A failed setDataSource only shows a toast and the steps below still run;
            // prepareAsync then throws IllegalStateException, which is caught.
            try {
                this.mediaPlayer.setDataSource(savedVideoPath);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to play video", Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.getLocalizedMessage();
                Toast.makeText(this, "Unable to play video", Toast.LENGTH_SHORT).show();
            }
            // The player renders into this holder and loops, and onPrepared starts it once
            // asynchronous preparation finishes.
            this.mediaPlayer.setDisplay(holder);
            this.mediaPlayer.setLooping(true);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            try {
                this.mediaPlayer.prepareAsync();
            } catch (IllegalStateException e3) {
                e3.getLocalizedMessage();
            }
        }
    }

    /**
     * Nothing is released when the surface goes away; onStart and surfaceCreated rebuild the
     * player and onDestroy releases it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Only logs. Returning false leaves the error unhandled, so MediaPlayer goes on to its
     * completion callback, which is not registered here.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.debug(TAG, "onError: " + player + "  AND  " + what + "  AND  " + extra);
        return false;
    }

    /**
     * Billing lifecycle callbacks required by IBillingHandler; this activity takes no action in
     * them.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
