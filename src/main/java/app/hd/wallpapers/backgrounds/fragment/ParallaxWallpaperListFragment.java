/*
 * Shows a three-column grid of parallax wallpapers loaded from the server and, when one is tapped,
 * fetches its image layers, downloads each layer through DownloadService and opens the system
 * live-wallpaper chooser for WallPaperService once every layer has reported completion. Access is
 * gated: subscribed users download at once, items whose lock type is 1 go through a rewarded-ad
 * dialog, and the rest show an interstitial first. The fragment also hosts a subscription purchase
 * dialog whose prices come from three asynchronous SKU lookups started in onCreateView and stored
 * in fields that showPurchaseDialog reads later. getCurrentParallaxWallpaper sets shared state
 * (the static layer list, link, downloadValue and the progress dialog views) that DownloadReceiver
 * and the reward flow depend on, so it must succeed before either of them runs.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adapters.ParallaxWallpaperListAdapter;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.model.ParallaxWallpaperListModel;
import app.hd.wallpapers.backgrounds.model.ParallaxWallpaperModel;
import app.hd.wallpapers.backgrounds.parallax.service.DownloadService;
import app.hd.wallpapers.backgrounds.parallax.service.WallPaperService;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.ApiClient;

import com.google.gson.Gson;

import com.android.volley.Request;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the billing handler for its own billingProcessor, as the adapter's item-click listener,
 * and as a shared-preference listener whose callback is empty.
 */
public class ParallaxWallpaperListFragment extends Fragment implements BillingProcessor.IBillingHandler, ParallaxWallpaperListAdapter.OnImageItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    RecyclerView live_wallpaper_recyclerview;

    ParallaxWallpaperListAdapter parallaxWallpaperListAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same instance across refreshes.
     */
    ArrayList<Object> listItems = new ArrayList<>();
    ProgressBar progressbar;
    /**
     * Layers of the wallpaper chosen most recently, replaced on each successful gallery request;
     * its size is the layer count that the progress math, the completion check and the
     * cached-folder check all divide or compare by.
     */
    public static List<ParallaxWallpaperModel> parallaxWallpaperModelList1;
    /**
     * link is the base URL with any trailing slash removed, used as the prefix of every layer URL;
     * folderName is the tapped position as text, naming the cache subfolder checked in the reward
     * flow.
     */
    String link, folderName;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout nativeAdContainer;
    ViewGroup shimmer_ad_layout;
    /**
     * Number of layers whose download has reported 100; reset to 0 on each tap and compared with
     * the layer count to detect that every layer is done.
     */
    int downloadValue = 0;
    Dialog progressDialog;
    TextView tv_progress;
    TextView tv_count;
    ProgressBar progressBar;
    /**
     * Created once on first use and then reused, so the listeners bound in showPurchaseDialog are
     * rebound on each opening.
     */
    Dialog premiumdialog;
    public BillingProcessor billingProcessor;
    /**
     * Price texts from the three SKU lookups: prize_1 is shown as the weekly price, prize_2 as the
     * monthly and prize_3 as the six-month; each stays null until its lookup returns a product.
     */
    String prize_1 = null;
    String prize_2 = null;
    String prize_3 = null;
    String title_1 = null;
    String title_2 = null;
    String title_3 = null;
    String discription_1 = null;
    String discription_2 = null;
    String discription_3 = null;
    /**
     * Numeric prices parsed from the price texts, used to compute per-week costs and discount
     * percentages.
     */
    float price_week;
    float price_month;
    float price_six_month;
    /**
     * Selected plan key read by the purchase button; it starts as six months and keeps the last
     * choice while the reused dialog is reopened.
     */
    String premiumValue = "sixMonth";
    SkuDetails skuDetailsMothly;
    SkuDetails skuDetails6Month;
    SkuDetails skuDetailsyearlly;
    /**
     * One timestamp shared by the rewarded dialog (3000 ms gate) and the plan taps (1000 ms gate),
     * so a tap in one can suppress a quick tap in the other.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parallax_wallpaper, container, false);

        // The license key and merchant id are read from preferences, with resource strings as the
        // fallback; this processor is the one that later starts subscriptions and reports
        // purchases back to this fragment.
        billingProcessor = new BillingProcessor(getActivity(), SharePrefUtils.getData(getActivity(), "key_license", getResources().getString(2131886282)), SharePrefUtils.getData(getActivity(), "key_merchant", getResources().getString(2131886352)), this);


        billingProcessor.initialize();
        live_wallpaper_recyclerview = view.findViewById(R.id.live_wallpaper_recyclerview);
        progressbar = view.findViewById(R.id.progressbar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        shimmer_ad_layout = view.findViewById(R.id.shimmer_ad_layout);
        nativeAdContainer = view.findViewById(R.id.nativeAdContainer);

        // Only non-subscribers load a native ad into the container; subscribers get the shimmer
        // placeholder hidden instead.
        if (!SharePrefUtils.getData(getContext(), "is_subscribed", false)) {
            // Ad configuration is loaded before loadNative so the SetAdDataTimer ids and flags
            // passed next hold configured values.
            SetAdDataTimer.getAdDataFromConfig(getContext(), false);
            AdManager.loadNative(getActivity(), nativeAdContainer, shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1,
                    SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_FAV_PARALLAX_WALLPAPER_AT_FIRST, R.layout.layout_native_ad_big, null);
        } else {
            shimmer_ad_layout.setVisibility(View.GONE);
        }

        // The adapter shares listItems, so later changes only need notifyDataSetChanged.
        parallaxWallpaperListAdapter = new ParallaxWallpaperListAdapter(getActivity(), listItems, this);
        live_wallpaper_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        live_wallpaper_recyclerview.setAdapter(parallaxWallpaperListAdapter);

        // Loads the list once on creation; pulling to refresh repeats the same request, and its
        // callbacks stop the refresh spinner.
        getParallaxWallpaperList();
        swipeRefresh.setOnRefreshListener(() -> {
            getParallaxWallpaperList();
        });

        // Strips one trailing parenthesised suffix from store titles, so "Weekly Plan
        // (Wallpapers)" becomes "Weekly Plan"; the atomic group and lazy .+? stop at the first
        // closing parenthesis that ends the string.
        Pattern skuTitleRegEx = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
        // The three lookups run asynchronously through the app-wide billing processor; if the
        // purchase dialog opens before they return, the price fields are still null and their
        // blocks in showPurchaseDialog are skipped.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_1", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                // A null or empty product list leaves the weekly fields unchanged, and errors are
                // ignored, so the dialog just lacks that price.
                if (products != null && products.size() > 0) {
                    skuDetailsMothly = products.get(0);
                    if (skuDetailsMothly != null) {
                        title_1 = skuDetailsMothly.title;
                        Matcher matcher = skuTitleRegEx.matcher(title_1);
                        title_1 = matcher.replaceAll("");
                        prize_1 = skuDetailsMothly.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String str) {

            }
        });

        // Same lookup for subscription_2, which fills the monthly fields title_2 and prize_2.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_2", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetails6Month = products.get(0);
                    if (skuDetails6Month != null) {
                        title_2 = skuDetails6Month.title;
                        Matcher matcher = skuTitleRegEx.matcher(title_2);
                        title_2 = matcher.replaceAll("");
                        prize_2 = skuDetails6Month.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String str) {

            }
        });

        // Same lookup for subscription_3, which fills title_3 and prize_3, the price shown as the
        // six-month plan.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(getActivity(), "subscription_3", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetailsyearlly = products.get(0);
                    if (skuDetailsyearlly != null) {
                        title_3 = skuDetailsyearlly.title;
                        Matcher matcher = skuTitleRegEx.matcher(title_3);
                        title_3 = matcher.replaceAll("");
                        prize_3 = skuDetailsyearlly.priceText;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String str) {

            }
        });


        return view;
    }

    /**
     * Receives progress from every DownloadService started for the current wallpaper; each service
     * gets its own instance, but all of them update the shared downloadValue and the progress
     * dialog views.
     */
    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Any other result code is ignored, so only progress reports move the bar.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                // Whole layers done plus this one's share, so the last layer ends on 100.
                int size = downloadValue * 100 + progress;
                // For the first layer the total equals progress, so it is divided directly; with 3
                // layers a report of 50 shows 50/3 = 16% (integer division).
                if (downloadValue == 0) {
                    progressBar.setProgress(progress / parallaxWallpaperModelList1.size());
                    tv_count.setText(progress / parallaxWallpaperModelList1.size() + "%");
                } else {
                    Logger.error("hcdhns", "onReceiveResult: " + progress);
                    // With 3 layers, one layer done and the next at 50, size is 150 and the bar
                    // shows 150/3 = 50%.
                    progressBar.setProgress(size / parallaxWallpaperModelList1.size());
                    tv_count.setText(size / parallaxWallpaperModelList1.size() + "%");
                }
                // Only a report of exactly 100 counts a layer as finished; a layer that never
                // reports 100 keeps the count below the layer count and the dialog stays open.
                if (progress == 100) {
                    downloadValue++;
                    Logger.error("jdfkij", "onReceiveResult: " + downloadValue);
                }
                // When the finished count reaches the layer count, the uncancelable progress
                // dialog is closed and the wallpaper is applied.
                if (downloadValue == parallaxWallpaperModelList1.size()) {
                    progressDialog.dismiss();
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
                    try {
                        // Clears the current static wallpaper first; an IOException is only
                        // printed and the chooser still opens.
                        wallpaperManager.clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Opens the system live-wallpaper preview preselected to WallPaperService; the
                    // user confirms it there.
                    Intent wallPaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    wallPaperIntent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getActivity(), WallPaperService.class));
                    startActivity(wallPaperIntent);
                }
            }
        }
    }


    /**
     * POSTs with no parameters to the configured base URL plus the list path; the success and
     * error callbacks both hide the loading spinner and end any pull-to-refresh.
     */
    private void getParallaxWallpaperList() {
        String adoptionUrl = "api/parallax-wallpaper/list";
        String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
        HashMap<String, String> params = null;
        ApiClient.getInstance().sendRequest(getActivity(), Request.Method.POST, baseUrl, adoptionUrl, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response, String message) {
                super.onSuccess(response, message);
                // The response must be a JSON array of list models; Arrays.asList gives a
                // fixed-size view, which is only read here.
                List<ParallaxWallpaperListModel> parallaxWallpaperModelList = Arrays.asList(new Gson().fromJson(response, ParallaxWallpaperListModel[].class));
                // Clearing before refilling makes each refresh replace the grid instead of
                // appending to it.
                listItems.clear();
                List<ParallaxWallpaperListModel> listWallpaper = new ArrayList<>();

                for (int i = 0; i < parallaxWallpaperModelList.size(); i++) {
                    // Only items with status 0 are shown; with statuses [0, 1, 0] the grid gets
                    // the first and third items.
                    if (parallaxWallpaperModelList.get(i).getStatus() == 0) {
                        listWallpaper.add(parallaxWallpaperModelList.get(i));
                    }
                }

                if (listWallpaper.size() > 0) {
                    for (int i = 0; i < listWallpaper.size(); i++) {
                        listItems.add(listWallpaper.get(i));
                    }
                }

                // The initial spinner is hidden only here or in onError, so it stays visible until
                // the first response arrives.
                progressbar.setVisibility(View.GONE);
                parallaxWallpaperListAdapter.notifyDataSetChanged();
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

            }

            @Override
            public void onError(String error, String message) {
                super.onError(error, message);
                progressbar.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });


    }

    /**
     * Returns the default display's width in pixels; the progress dialog is sized to 75% of it.
     */
    public static int getWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * itemPosition is passed on as the wallpaper id and also names the cache folder, so adapter
     * positions double as server ids here.
     */
    @Override
    public void onImageClick(View view, int itemPosition, int statusLock) {

        getCurrentParallaxWallpaper(itemPosition, statusLock);
        // Restarts the finished-layer count so progress for the newly tapped wallpaper begins at
        // 0%.
        downloadValue = 0;
        folderName = String.valueOf(itemPosition);
        // The folder name is also kept in preferences under "folderName" for readers outside this
        // fragment.
        SharePrefUtils.putString("folderName", folderName);
    }


    /**
     * Fetches the tapped wallpaper's layers, prepares the progress dialog, then either downloads
     * at once, shows the rewarded dialog, or shows an interstitial and downloads after it closes,
     * depending on subscription and type.
     */
    public void getCurrentParallaxWallpaper(int position, int type) {

        String adoptionUrl = "api/parallax-gallery/list";
        String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
        HashMap<String, String> params = new HashMap<>();
        // The server picks the gallery by parallax_id, which is the tapped position.
        params.put("parallax_id", String.valueOf(position));
        ApiClient.getInstance().sendRequest(getActivity(), Request.Method.POST, baseUrl, adoptionUrl, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response, String message) {
                super.onSuccess(response, message);
                // Overwrites the static layer list that DownloadReceiver and the reward flow read,
                // so they refer to the most recently fetched wallpaper.
                parallaxWallpaperModelList1 = Arrays.asList(new Gson().fromJson(response, ParallaxWallpaperModel[].class));

                link = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
                // A base URL ending in "/" loses that slash before each layer's getImages() path
                // is appended to it.
                if (link.endsWith("/")) // check string ket thuc bang dau [/]
                {
                    link = link.substring(0, link.length() - 1);
                }

                // The layer count is saved under "layerSize" in preferences for readers outside
                // this fragment.
                SharePrefUtils.putInt("layerSize", parallaxWallpaperModelList1.size());
                progressDialog = new Dialog(getContext());
                progressDialog.setContentView(R.layout.dialog_parallax_download);
                // Width is 75% of the screen; with a 1080 px wide display the dialog is 810 px
                // wide.
                progressDialog.getWindow().setLayout((int) (getWidth(getContext()) * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be dismissed by the user; only DownloadReceiver dismisses it,
                // after every layer reports 100.
                progressDialog.setCancelable(false);
                tv_progress = progressDialog.findViewById(R.id.tv_progress);
                tv_count = progressDialog.findViewById(R.id.tv_count);
                progressBar = progressDialog.findViewById(R.id.progressBar);


                // Subscribers skip all ads and start one DownloadService per layer straight away.
                if (SharePrefUtils.getData(getActivity(), "is_subscribed", false)) {
                    for (int i = 0; i < parallaxWallpaperModelList1.size(); i++) {
                        String url = link + parallaxWallpaperModelList1.get(i).getImages();
                        // Each intent carries the layer URL, its index as "pos", the wallpaper id
                        // as "folderName" and a fresh receiver running on the main thread's
                        // Handler.
                        Intent intent = new Intent(getContext(), DownloadService.class);
                        intent.putExtra("url", url);
                        intent.putExtra("pos", i);
                        intent.putExtra("folderName", position);
                        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                        getActivity().startService(intent);
                    }
                    // Shown after all services are started; progress reports arrive through the
                    // receivers.
                    progressDialog.show();
                } else {
                    // 1 ads-reward
                    if (type == 1) {
                        // Type 1 items are unlocked by a rewarded video, so downloading waits for
                        // the user's choice in that dialog.
                        openRewardedDialog(position);
                    } else {
                        // Other non-subscriber taps download only after the interstitial closes;
                        // the loop in onAdClose repeats the subscriber download.
                        AdManager.showInterstitial(getActivity(), SetAdDataTimer.SHOW_INTER_PARALLAX_WALLPAPER_FRAGMENT_ITEM_CLICK, new AdManager.AdCloseListener() {
                            @Override
                            public void onAdClose() {
                                for (int i = 0; i < parallaxWallpaperModelList1.size(); i++) {
                                    String url = link + parallaxWallpaperModelList1.get(i).getImages();
                                    Intent intent = new Intent(getContext(), DownloadService.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("pos", i);
                                    intent.putExtra("folderName", position);
                                    intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                                    getActivity().startService(intent);
                                }
                                progressDialog.show();

                                // A fresh interstitial is requested after this one has been used,
                                // so the next item tap has one ready.
                                AdManager.loadInterstitial(getActivity(), SetAdDataTimer.INTERSTITIAL_ID_1,
                                        SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(String error, String message) {
                super.onError(error, message);

                // A failed gallery request only hides the list spinner and ends any refresh; no
                // dialog opens and downloadValue stays at 0.
                progressbar.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Bottom dialog offering a rewarded video or a subscription; parallaxId is the tapped
     * wallpaper id and is passed to the download services and the wallpaper intent.
     */
    private void openRewardedDialog(int parallaxId) {

        // Opening again within 3 seconds of the last recorded tap does nothing; the same timestamp
        // also gates the plan taps.
        if ((System.currentTimeMillis() - mLastClickTime) < 3000) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);

        View view =
                LayoutInflater.
                        from(getActivity()).
                        inflate(R.layout.dialog_parallax_reward, null);
        dialog.setContentView(view);

        // The status bar colour is set on API 21 and above, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(this.getResources().getColor(R.color.white));

        }
        // Keeps the soft keyboard hidden in the host activity while the dialog is up.
        if (getActivity() != null) {
            getActivity().getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        CardView buy_watch = dialog.findViewById(R.id.card_view_one);
        CardView card_view_buy = dialog.findViewById(R.id.card_view_buy);
        ImageView close = dialog.findViewById(R.id.close);

        // Stretches the content to the full screen width; the margin is 0 dp, so width equals
        // widthPixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int marginPixel = Utils.dpToPx(getActivity(), 0);
        int screenWidth = displayMetrics.widthPixels;
        marginLayoutParams.width = screenWidth - marginPixel;
        view.setLayoutParams(marginLayoutParams);

        // Tapping outside closes the dialog without starting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();

        // The watch button closes this dialog and shows an uncancelable wait dialog until the ad
        // loads, fails or closes.
        buy_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tat hop thoai xem qc
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Dialog waitDialog = new Dialog(getActivity());
                waitDialog.setContentView(R.layout.dialog_wait);
                waitDialog.setCancelable(false);
                waitDialog.show();

                // A user who became subscribed while the dialog was open skips the ad and
                // downloads at once, as in the else branch.
                if (!SharePrefUtils.getData(getContext(), "is_subscribed", false)) {
                    // A reward ad is requested only when the configured network value equals
                    // "Google"; any other value just closes the wait dialog and nothing else
                    // happens.
                    if ("Google".equals(SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD)) {
                        AdManager.resetRewardAndLoad(getActivity(), SetAdDataTimer.REWARD_ID_1, SetAdDataTimer.REWARD_ID_2, SetAdDataTimer.REWARD_ID_3,
                                SetAdDataTimer.SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD, new AdManager.RewardAdCallback() {
                                    @Override
                                    public void onAdFailed() {
                                        waitDialog.dismiss();
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), "Video not available please try again later.", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onRewardClosed(boolean rewardEarned) {
                                        // The wait dialog is dismissed only while the activity is
                                        // alive.
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            waitDialog.dismiss();
                                        }
                                        // Closing the ad without earning the reward does nothing
                                        // further.
                                        if (rewardEarned) {
                                            // Only a folder holding every layer is set at once; a
                                            // missing or incomplete one is downloaded again.
                                            File file = new File(getActivity().getCacheDir() + "/" + folderName);
                                            // A cached folder with exactly one file per layer is
                                            // applied directly without downloading; with 4 layers,
                                            // a folder holding 3 files is downloaded again.
                                            if (file.exists() && file.list() != null && file.list().length == parallaxWallpaperModelList1.size()) {
                                                File[] listFiles = file.listFiles();

                                                if (listFiles != null && listFiles.length == parallaxWallpaperModelList1.size()) {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
                                                    try {
                                                        wallpaperManager.clear();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent wallPaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                                    // Sends the REFRESH broadcast before opening the
                                                    // chooser, so receivers of it can reload the layers.
                                                    getActivity().sendBroadcast(new Intent("app.hd.wallpapers.backgrounds.REFRESH"));
                                                    wallPaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getActivity(), WallPaperService.class));
                                                    // The wallpaper id travels in the intent as
                                                    // "folderName".
                                                    wallPaperIntent.putExtra("folderName", parallaxId);
                                                    startActivity(wallPaperIntent);
                                                }
                                            } else {
                                                // One DownloadService per layer, as in
                                                // getCurrentParallaxWallpaper; DownloadReceiver
                                                // applies the wallpaper when all of them report 100.
                                                for (int i = 0; i < parallaxWallpaperModelList1.size(); i++) {
                                                    String url = link + parallaxWallpaperModelList1.get(i).getImages();
                                                    Intent intent = new Intent(getContext(), DownloadService.class);
                                                    intent.putExtra("url", url);
                                                    intent.putExtra("pos", i);
                                                    intent.putExtra("folderName", parallaxId);
                                                    intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                                                    getActivity().startService(intent);
                                                    dialog.dismiss();
                                                }
                                                // Reuses the progress dialog built by
                                                // getCurrentParallaxWallpaper, so that request must
                                                // have succeeded before this runs.
                                                progressDialog.show();
                                            }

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

                    // Subscribed users download directly once the wait dialog is closed.
                    waitDialog.dismiss();
                    for (int i = 0; i < parallaxWallpaperModelList1.size(); i++) {
                        String url = link + parallaxWallpaperModelList1.get(i).getImages();
                        Intent intent = new Intent(getContext(), DownloadService.class);
                        intent.putExtra("url", url);
                        intent.putExtra("pos", i);
                        intent.putExtra("folderName", parallaxId);
                        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                        getActivity().startService(intent);
                        dialog.dismiss();
                    }
                    progressDialog.show();
                }

            }
        });

        // The buy button swaps this dialog for the subscription dialog.
        card_view_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPurchaseDialog();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // show() is wrapped so an exception thrown while showing is only printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through the handler registered on this fragment's billingProcessor, the one used by
     * the plan subscribe calls; it marks the user subscribed in preferences.
     */
    @Override
    public void onProductPurchased(String FragmentMainProductId, PurchaseInfo details) {

        SharePrefUtils.putData(getActivity(), "is_subscribed", true);
        // The success toast appears only if the purchase dialog has been created.
        if (premiumdialog != null) {
            premiumdialog.dismiss();
            Toast.makeText(getContext(), "Subscribe successfully", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }


    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }


    /**
     * Builds or reuses the subscription dialog, fills in prices from the SKU lookups, and wires
     * plan taps that highlight a plan and immediately start its subscription.
     */
    public void showPurchaseDialog() {
        if (premiumdialog == null) {
            premiumdialog = new Dialog(getActivity(), R.style.PremiumDialogTheme);
            premiumdialog.setContentView(R.layout.dialog_parallax_buy);
            WindowManager.LayoutParams wmlp = premiumdialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.PremiumDialogAnimation;
            premiumdialog.setCancelable(true);
        }

        // Views and listeners are looked up and bound on every call because the dialog instance is
        // reused.
        ImageView premiumCloseIv = premiumdialog.findViewById(R.id.close);
        premiumCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumdialog.dismiss();
            }
        });

        ConstraintLayout sixMonth = premiumdialog.findViewById(R.id.six_month_price_layout);
        ConstraintLayout oneMonth = premiumdialog.findViewById(R.id.one_month_price_layout);
        ConstraintLayout oneWeek = premiumdialog.findViewById(R.id.one_week_price_layout);

        TextView sixMonthTitle = premiumdialog.findViewById(R.id.price_title_six_month);
        TextView oneMonthTitle = premiumdialog.findViewById(R.id.price_title_one_month);
        TextView oneWeekTitle = premiumdialog.findViewById(R.id.price_title_one_week);


        TextView sixMonthPrice = premiumdialog.findViewById(R.id.price_six_month);
        TextView oneMonthPrice = premiumdialog.findViewById(R.id.price_one_month);
        TextView oneWeekPrice = premiumdialog.findViewById(R.id.price_one_week);

        TextView sixMonthPerWeek = premiumdialog.findViewById(R.id.per_week_six_month_tv);
        TextView oneMonthPerWeek = premiumdialog.findViewById(R.id.per_week_one_month_tv);

        TextView sixMonthCost = premiumdialog.findViewById(R.id.six_month_total_cost);
        TextView oneMonthCost = premiumdialog.findViewById(R.id.one_month_total_cost);


        ConstraintLayout purchaseButtonLayout = premiumdialog.findViewById(R.id.purchase_constrainlayout);
        TextView subscribeButton = premiumdialog.findViewById(R.id.Subscribe);
        TextView sixMonthOffTv = premiumdialog.findViewById(R.id.off_per_six_month_tv);
        TextView oneMonthOffTv = premiumdialog.findViewById(R.id.off_per_one_month_tv);

        View div2 = premiumdialog.findViewById(R.id.div2);
        View div3 = premiumdialog.findViewById(R.id.div3);
        View div4 = premiumdialog.findViewById(R.id.div4);

        // This button restores purchases rather than buying: it reloads owned purchases and checks
        // subscription_1, 2 and 3 in that order, and the first active one sets the subscribed
        // flag.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        // A failed restore clears the subscribed flag as well as showing a toast.
                        SharePrefUtils.putData(getActivity(), "is_subscribed", false);
                        Toast.makeText(getActivity(), R.string.product_not_restore, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPurchasesSuccess() {
                        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_1", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_2", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_3", ""))) {
                            SharePrefUtils.putData(getActivity(), "is_subscribed", true);
                            Toast.makeText(getActivity(), R.string.product_restored, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.not_purchased, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });


        // currency symbol taken from the six-month price text
        char symbol = (prize_3 != null && !prize_3.isEmpty()) ? prize_3.charAt(0) : ' ';

        // Price texts are reduced to digits and dots before parsing, so "$4.99" gives 4.99; a text
        // with no digits gives an empty string, which Float.valueOf rejects.
        if (prize_1 != null) {
            price_week = Float.valueOf(prize_1.replaceAll("[^0-9.]", ""));
            oneWeekPrice.setText(prize_1);
        }

        // Compares six months (24 weeks) with 24 weekly payments; with a weekly price of 4.99 and
        // a six-month price of 59.99 the total is 119.76, per week shows 2 (59.99/24 truncated)
        // and the saving is about 49.9% before formatting.
        if (prize_3 != null) {
            sixMonthPrice.setText(prize_3);
            price_six_month = Float.valueOf(prize_3.replaceAll("[^0-9.]", ""));
            // Relies on price_week set just above; when prize_1 is null it keeps its previous
            // value, which is 0 at first.
            float totalCostWeek = 24 * price_week;
            sixMonthPerWeek.setText(symbol + String.valueOf((int) (price_six_month / 24)) + " per week");
            sixMonthOffTv.setText(Utils.formatPercentage(((totalCostWeek - price_six_month) * 100) / totalCostWeek) + "% OFF");
            sixMonthCost.setText(symbol + String.valueOf(totalCostWeek));
        }
        // Same comparison over 4 weeks: with a weekly price of 4.99 and a monthly price of 14.99
        // the total is 19.96, per week shows 3 and the saving is about 24.9%.
        if (prize_2 != null) {
            oneMonthPrice.setText(prize_2);
            price_month = Float.valueOf(prize_2.replaceAll("[^0-9.]", ""));
            float totalCostWeek = 4 * price_week;
            oneMonthPerWeek.setText(symbol + String.valueOf((int) (price_month / 4)) + " per week");
            oneMonthOffTv.setText(Utils.formatPercentage(((totalCostWeek - price_month) * 100) / totalCostWeek) + "% OFF");
            oneMonthCost.setText(symbol + String.valueOf(totalCostWeek));
        }


        // Each plan tap is throttled to once per second, records the plan, highlights its card and
        // text in white, resets the other two to the normal colour, and then fires the purchase
        // button.
        sixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((System.currentTimeMillis() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "sixMonth";

                sixMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                oneMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                oneWeek.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));

                sixMonthTitle.setTextColor(getResources().getColor(R.color.white));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.white));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.white));

                div2.setBackgroundColor(getResources().getColor(R.color.white));

                oneMonthTitle.setTextColor(getResources().getColor(R.color.text_color));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.text_color));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.text_color));

                div3.setBackgroundColor(getResources().getColor(R.color.text_color));

                oneWeekTitle.setTextColor(getResources().getColor(R.color.text_color));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.text_color));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.text_color));

                div4.setBackgroundColor(getResources().getColor(R.color.text_color));

                sixMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner));
                oneMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));

                // performClick runs the purchase listener bound further down; it is attached
                // before any tap can happen, because taps only arrive after this method returns.
                purchaseButtonLayout.performClick();
            }
        });

        oneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneMonth";

                sixMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                oneMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                oneWeek.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));

                sixMonthTitle.setTextColor(getResources().getColor(R.color.text_color));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.text_color));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.text_color));

                div2.setBackgroundColor(getResources().getColor(R.color.text_color));

                oneMonthTitle.setTextColor(getResources().getColor(R.color.white));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.white));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.white));

                div3.setBackgroundColor(getResources().getColor(R.color.white));

                oneWeekTitle.setTextColor(getResources().getColor(R.color.text_color));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.text_color));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.text_color));

                div4.setBackgroundColor(getResources().getColor(R.color.text_color));


                sixMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));
                oneMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner));

                purchaseButtonLayout.performClick();
            }
        });

        oneWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneWeek";

                sixMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                oneMonth.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                oneWeek.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));

                sixMonthTitle.setTextColor(getResources().getColor(R.color.text_color));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.text_color));
                sixMonthPrice.setTextColor(getResources().getColor(R.color.text_color));

                div2.setBackgroundColor(getResources().getColor(R.color.text_color));

                oneMonthTitle.setTextColor(getResources().getColor(R.color.text_color));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.text_color));
                oneMonthPrice.setTextColor(getResources().getColor(R.color.text_color));

                div3.setBackgroundColor(getResources().getColor(R.color.text_color));

                oneWeekTitle.setTextColor(getResources().getColor(R.color.white));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.white));
                oneWeekPrice.setTextColor(getResources().getColor(R.color.white));

                div4.setBackgroundColor(getResources().getColor(R.color.white));

                sixMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));
                oneMonthOffTv.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));

                purchaseButtonLayout.performClick();
            }
        });

        // The dialog is shown before the purchase listener is bound; both happen within this call.
        premiumdialog.show();


        // Maps the plan to its product id: oneWeek to subscription_1, oneMonth to subscription_2
        // and sixMonth to subscription_3, and starts a subscription only if that id is not already
        // active.
        purchaseButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or null plan key does nothing; an unknown key shows the
                // select-a-package toast.
                if (premiumValue == null || premiumValue.equals("")) {
                } else {
                    if (premiumValue.equals("oneWeek")) {
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_1", ""))) {
                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_1", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (premiumValue.equals("oneMonth")) {
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_2", ""))) {
                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_2", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (premiumValue.equals("sixMonth")) {
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_3", ""))) {
                            billingProcessor.subscribe(getActivity(), SharePrefUtils.getData(getActivity(), "subscription_3", ""));
                        } else {
                            Toast.makeText(getActivity(), "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string._please_select_pakage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Hides the native ad container and reloads the list; the adapter check makes it a no-op
     * before onCreateView has run.
     */
    public void notifyData() {
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
        if (parallaxWallpaperListAdapter != null)
            getParallaxWallpaperList();
    }

}
