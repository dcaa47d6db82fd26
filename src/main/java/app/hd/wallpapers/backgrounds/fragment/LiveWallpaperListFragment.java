/*
 * Shows a three-column grid of live wallpapers fetched by a POST to the stored base URL, keeping
 * only entries with status 0. Tapping an entry opens a preview screen, after an interstitial ad
 * for users who are not subscribed. The file also holds a download path: showAnDownloadingDialog
 * builds the video URL and folder, showLoadingDialog either reuses a file recorded in
 * FavoriteDbHelper or starts a download, and the download callbacks record the file and apply it
 * through VideoLiveWallpaper. These steps share state through fields, including the static
 * videoLink, fileName and savedVideoPath, so they must run in that order.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.activity.WallpaperVideoPreviewActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.listener.WallpaperChooseListener;
import app.hd.wallpapers.backgrounds.model.LiveWallpaperModel;
import app.hd.wallpapers.backgrounds.service.VideoLiveWallpaper;
import app.hd.wallpapers.backgrounds.utils.ApiClient;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.DownloadDialog;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.google.gson.Gson;

import com.android.volley.Request;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveWallpaperListFragment extends Fragment implements LiveWallpaperListAdapter.VideoClickListener, DownloadListener {

    /**
     * Static, so the listener and the fields below outlive this fragment and are shared by every
     * instance.
     */
    public static WallpaperChooseListener videoWallpaperChooseListener;
    /**
     * Path of the video to apply as wallpaper. It starts as a bare folder name and is replaced by
     * the cached path from the database or by the download target.
     */
    public static String savedVideoPath = "WallpaperApp";
    RecyclerView liveWallpaperRecyclerview;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressbar;
    MainActivity homeActivity;
    LiveWallpaperListAdapter liveWallpaperListAdapter;
    String parentFile, originalVideoLink;
    public static String videoLink, fileName;
    FavoriteDbHelper myDatabase;

    DownloadDialog cancelDialog;
    private Dialog loadingDialog;
    private TextView txtPercentage;
    ViewGroup shimmer_ad_layout;
    LinearLayout nativeAdContainer;
    /**
     * Same list instance handed to the adapter. It is refilled in place and never reassigned, so
     * the adapter keeps seeing it.
     */
    ArrayList<Object> listItems = new ArrayList<>();
    /**
     * Item from the last tap, held so onInterAdClose can read it after the ad closes.
     */
    LiveWallpaperModel liveWallpaperModel;

    public static void SetVideoWallpaperChooseListener(WallpaperChooseListener videoWallpaperChooseListener) {
        LiveWallpaperListFragment.videoWallpaperChooseListener = videoWallpaperChooseListener;
        // The new listener is called at once with the current path.
        videoWallpaperChooseListener.onWallpaperChosen(savedVideoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here, before onActivityCreated builds the adapter and uses them.
        liveWallpaperRecyclerview = view.findViewById(R.id.videoWallpaperRecyclerview);
        progressbar = view.findViewById(R.id.progressbar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        myDatabase = new FavoriteDbHelper(getContext());
        shimmer_ad_layout = view.findViewById(R.id.shimmer_ad_layout);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);

        // For users who are not subscribed, the ad configuration is read and a native ad is loaded
        // into the top container. For subscribers, the shimmer placeholder is hidden instead.
        if (!SharePrefUtils.getData(getContext(), "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(getContext(), false);
            AdManager.loadNative(getActivity(), nativeAdContainer, shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_LIVE_WALLPAPER_AT_FIRST, R.layout.admob_native_video_small, null);
        } else {
            shimmer_ad_layout.setVisibility(View.GONE);
        }
    }

    public void notifyData() {
        // Hides the native ad and refetches the list. The refetch waits until onActivityCreated
        // has built the adapter.
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
        if (liveWallpaperListAdapter != null) {
            getLiveWallpaperList();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the host to be a MainActivity; the cast is done once and then kept.
        if (homeActivity == null) {
            homeActivity = (MainActivity) getActivity();
        }

        SharePrefUtils.init(getContext());

        // The adapter and grid are set up before the first fetch, because the fetch callback
        // notifies this adapter.
        liveWallpaperListAdapter = new LiveWallpaperListAdapter(homeActivity, listItems,this);
        liveWallpaperRecyclerview.setLayoutManager(new GridLayoutManager(getContext(),3));
        liveWallpaperRecyclerview.setAdapter(liveWallpaperListAdapter);
        getLiveWallpaperList();

        // A pull to refresh repeats the same request, and its callbacks stop the refresh
        // indicator.
        swipeRefresh.setOnRefreshListener(() -> {
            getLiveWallpaperList();
        });


    }

    private void getLiveWallpaperList() {
        // Sends a POST with no parameters to the stored base URL plus the list path. Both
        // callbacks hide the progress bar and end any running swipe refresh.
        ApiClient.getInstance().sendRequest(homeActivity, Request.Method.POST, SharePrefUtils.getString(AppSettings.baseUrlKey, ""), "api/live-wallpaper/list", null, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response, String headerFields) {
                super.onSuccess(response, headerFields);
                Gson gson = new Gson();
                // The response is parsed as a JSON array of models.
                List<LiveWallpaperModel> videoModelList = Arrays.asList(gson.fromJson(response, LiveWallpaperModel[].class));


                // Old items are cleared only on success; on error the previous list stays on
                // screen.
                listItems.clear();

                List<LiveWallpaperModel> modelList = new ArrayList<>();

                // Keeps entries whose status is 0, in server order. For statuses 0, 1, 0 the first
                // and third entries are shown.
                for (int i = 0; i < videoModelList.size(); i++) {
                    if (videoModelList.get(i).getStatus() == 0) {
                        modelList.add(videoModelList.get(i));
                    }
                }


                if (modelList.size() > 0) {
                    for (int i = 0; i < modelList.size(); i++) {
                        listItems.add(modelList.get(i));
                    }
                }

                progressbar.setVisibility(View.GONE);
                // A full refresh is used, since both the size and the content of the list may
                // change.
                liveWallpaperListAdapter.notifyDataSetChanged();
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onError(String tag, String error) {
                super.onError(tag, error);
                progressbar.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    private void showAnDownloadingDialog(LiveWallpaperModel wallpaperModel, boolean downloadWhenMobileDataTurnedOff) {
        // videoLink is built up from the server value, while originalVideoLink keeps that value
        // unchanged for the database record.
        videoLink = wallpaperModel.getVideo();
        originalVideoLink = videoLink;
        // When the flag is false, the base URL minus one trailing slash is put in front of the
        // server value. When it is true, the value is used as given.
        if (!downloadWhenMobileDataTurnedOff) {
            String link = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
            if (link.endsWith("/")) {
                link = link.substring(0, link.length() - 1);
            }
            videoLink = link + videoLink;
        }
        try {
            // Spaces become %20 before parsing. If parsing still fails, videoLink keeps the
            // unencoded string and the download goes ahead with it.
            URI uri = new URI(videoLink.replace(" ", "%20"));
            videoLink = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // The folder and file name must be set before showLoadingDialog, which starts the download
        // with them.
        createParentFile();
        showLoadingDialog();
    }


    private void createParentFile() {

        // parentFile is the hidden .LiveWallpapers folder under the public DCIM directory. mkdirs
        // creates it along with any missing parents, and its result is not checked.
        parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + ".LiveWallpapers";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LiveWallpapers");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void onLoadingCancel(DialogInterface dialogInterface) {
        // Cancelling the loading dialog shows the DownloadDialog built in showLoadingDialog.
        cancelDialog.show();
    }

    private void showLoadingDialog() {

        loadingDialog = new Dialog(getContext(), R.style.custom_dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        txtPercentage = loadingDialog.findViewById(R.id.txt_percentage);
        TextView title = loadingDialog.findViewById(R.id.title);
        title.setText("Please Wait");
        txtPercentage.setVisibility(View.GONE);
        // The file name is the text after the last slash in the URL, so a/b/clip.mp4 gives
        // clip.mp4. Because split drops trailing empty parts, a URL ending in a slash gives the
        // segment before that slash.
        String[] pathSegments = videoLink.split("/");
        fileName = pathSegments[pathSegments.length - 1];
        cancelDialog = new DownloadDialog(getActivity());

        // The dialog is shown only while the activity is not finishing; this needs the context to
        // be an Activity.
        if (!((Activity) getContext()).isFinishing()) {
            loadingDialog.show();
        }
        loadingDialog.getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setOnCancelListener(dialog -> {
            onLoadingCancel(dialog);
        });
        // If the database has an entry whose file still exists, the download is skipped and that
        // file is applied at once. If the entry's file is gone, the entry is removed and the video
        // is downloaded again.
        if (myDatabase.hasLiveWallpaper(fileName)) {
            savedVideoPath = myDatabase.getLivePath(fileName);
            if (new File(savedVideoPath).exists()) {
                loadingDialog.dismiss();
                VideoLiveWallpaper.setToWallPaper(getActivity());
            } else {
                myDatabase.removeLiveWallpaper(fileName);
                title.setText("Please Wait\n Downloading Resources");
                downloadingVideo();
            }
        } else {
            downloadingVideo();
        }
    }

    private void downloadingVideo() {
        // Saves the video to parentFile/fileName. Progress goes to updateDownloadProgress, and the
        // end result goes to this fragment's onDownloadComplete or onError.
        AndroidNetworking.download(videoLink,
                parentFile,
                fileName)
                .setTag("downloadingVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    updateDownloadProgress(bytesDownloaded, totalBytes);
                }).startDownload(this);
    }

    private void updateDownloadProgress(long bytesDownloaded, long totalBytes) {
        // savedVideoPath is set here, on each progress update, and onDownloadComplete stores that
        // value.
        savedVideoPath = parentFile + File.separator + fileName;
        // Whole percent by integer division: 2,500,000 of 10,000,000 bytes gives 25.
        long percentage = (bytesDownloaded * 100) / totalBytes;
        txtPercentage.setText(percentage + "%");
    }

    @Override
    public void onDownloadComplete() {
        loadingDialog.dismiss();
        // Recording the file under its name lets a later showLoadingDialog reuse it instead of
        // downloading again.
        myDatabase.insertLiveWallpaper(fileName, originalVideoLink, savedVideoPath);
        VideoLiveWallpaper.setToWallPaper(getActivity());
    }

    @Override
    public void onError(ANError anError) {
        loadingDialog.dismiss();
        // Only a toast is shown and no database entry is written, so the next attempt downloads
        // again.
        Toast.makeText(getContext(), "Downloading error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoClick(View view, LiveWallpaperModel videoModel) {
        liveWallpaperModel = videoModel;

        // Subscribers go straight to the preview; everyone else sees the interstitial first.
        if (SharePrefUtils.getData(getActivity(), "is_subscribed", false)) {
            //user is subscribed
            onInterAdClose();
        } else {
            //user is not subscribed
            //show ad
            AdManager.showInterstitial(getActivity(), SetAdDataTimer.SHOW_INTER_LIVE_WALLPAPER_FRAGMENT_ITEM_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    // After the ad closes, the next interstitial is loaded before the preview
                    // opens.
                    AdManager.loadInterstitial(getActivity(), SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }

    }

    void onInterAdClose() {
        // The preview receives the raw image and video paths, not full URLs, plus the premium
        // flag; fromFav is false for this list.
        Intent intent = new Intent(getContext(), WallpaperVideoPreviewActivity.class);
        intent.putExtra("backgroundImage", liveWallpaperModel.getImage());
        intent.putExtra("fromFav", false);
        intent.putExtra("video", liveWallpaperModel.getVideo());
        intent.putExtra("premium", liveWallpaperModel.getPremium());
        startActivity(intent);
    }
}
