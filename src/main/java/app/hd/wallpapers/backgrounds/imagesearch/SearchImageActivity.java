/*
 * Runs an image search screen: the text of a search intent becomes a result URL, whose HTML page
 * is fetched and parsed into ImageModel entries for a three-column grid. When the intent carries a
 * category id, a POST to the app's gallery API adds SimpleWallpaperGalleryList entries to the same
 * list. Both response paths end in update methods that replace or append to categoryList, the one
 * list the adapter draws from, and scrolling asks for further scrape pages until an error stops
 * paging. Tile taps open Image_Viewer, with every third tap shown an interstitial first unless
 * subscribed, and back presses reuse that ad callback through closeFlag.
 */
package app.hd.wallpapers.backgrounds.imagesearch;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.BaseActivity;
import app.hd.wallpapers.backgrounds.activity.Image_Viewer;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.model.SimpleWallpaperGalleryList;
import app.hd.wallpapers.backgrounds.utils.ApiClient;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.AppUtils;
import app.hd.wallpapers.backgrounds.utils.AutoCompleteSearchView;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class SearchImageActivity extends BaseActivity {

    /**
     * Built in onCreate and attached to the grid; a page-0 scrape resets its page counter, and its
     * current page is saved with the list so a restored screen keeps paging from where it was.
     */
    EndlessRecyclerListener endlessRecyclerListener;
    // Banner ad
    LinearLayout linearAdContainer;
    Snackbar snackbar;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Holds ImageModel items from the scrape and SimpleWallpaperGalleryList items from the API
     * side by side, hence the Object element type. The adapter is built on this same instance, so
     * every update clears or adds in place and then notifies; assigning a new list would leave the
     * grid showing the old one.
     */
    List<Object> categoryList = new ArrayList<>(100);
    /**
     * Set on every tile tap before the delayed handler runs, and read by onInterAdClose when an
     * interstitial closes, so the tile that was tapped opens after the ad.
     */
    int clickedPosition = 0;
    /**
     * Stored by fetchDataFromApi and read only when the API response arrives, so the
     * replace-or-append choice made at request time reaches updateUIOnPostExecute.
     */
    int addFlag;
    /**
     * -1 means no category. fetchDataFromApi then does nothing.
     */
    int categorylist_id;
    /**
     * Set after any scrape request error. From then on, scroll paging stops requesting pages until
     * the next search starts.
     */
    boolean isPagingStopped = false;
    private AutoCompleteSearchView searchView;
    /**
     * searchString comes from the intent's SearchManager.QUERY extra and searchQuery from its
     * "search_key" extra, which wins when non-empty; savedSearchString is filled only from
     * restored state.
     */
    private String searchString, searchQuery, savedSearchString;
    private ImageRecyclerAdapter imageRecyclerAdapter;
    private RelativeLayout relativeAdTop;
    private ImageView imgCustomAdTop;
    private TextView txtSponsoredTop, emptyTextView;
    private boolean isSetQuery;
    private View loadingIndicator;
    /**
     * Shared by showFullImage and flyToOverView, so two opens less than 1000 ms apart, whatever
     * tile or path they come from, result in only the first.
     */
    private long mLastClickTime = 0;
    /**
     * Filled only on the ad path of onImageClick; flyToOverView falls back to it when the item at
     * clickedPosition is not an ImageModel.
     */
    private String realImageUrlFromAPi;
    /**
     * 1 marks that an interstitial was started by a back press, so onInterAdClose finishes the
     * screen instead of opening an image; it is reset to 0 before that happens.
     */
    int closeFlag = 0;
    /**
     * Static, so the tap count carries across instances of this activity and across both click
     * callbacks: counts 0 and 1 open directly and increment, count 2 resets to 0 and takes the ad
     * path.
     */
    private static int count = 0;

    /**
     * All three notify helpers do a full notifyDataSetChanged, so every update rebinds the whole
     * grid.
     */
    private void notifyAdapterRestored() {
        imageRecyclerAdapter.notifyDataSetChanged();
    }

    private void notifyAdapterUpdated() {
        imageRecyclerAdapter.notifyDataSetChanged();
    }

    private void notifyAdapterChanged() {
        imageRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Posts category_id to the "api/4k-gallery/list" path under the base URL kept in shared
     * preferences; the response goes to SearchVolleyListener. The url argument is passed on but
     * not read.
     */
    private void fetchDataFromApi(int addFlag, String url) {

        if (categorylist_id == -1) {
            return;
        }
        this.addFlag = addFlag;

        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categorylist_id));

        ApiClient.getInstance().sendRequest(SearchImageActivity.this, Request.Method.POST,
                SharePrefUtils.getString(AppSettings.baseUrlKey, ""), "api/4k-gallery/list", params,
                new SearchVolleyListener(url));

    }

    /**
     * Maps the gallery API's JSON array into SimpleWallpaperGalleryList items and hands them to
     * updateUIOnPostExecute with the flag saved in addFlag; on error it only hides the spinner, so
     * the grid then stays as the scrape left it.
     */
    private class SearchVolleyListener extends ApiClient.ResponseCallback {

        public SearchVolleyListener(String url) {

        }

        @Override
        public void onError(String serverCode, String serverMsg) {
            super.onError(serverCode, serverMsg);
            loadingIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result, String serverMsg) {
            super.onSuccess(result, serverMsg);


            Logger.info("TAG", "onVolleySuccess:SearchImageActivity " + result);

            Gson gson = new Gson();
            // The result is read as a top-level JSON array; each element becomes one
            // SimpleWallpaperGalleryList.
            SimpleWallpaperGalleryList[] feedPhotosArray = gson.fromJson(result, SimpleWallpaperGalleryList[].class);
            List listData = Arrays.asList(feedPhotosArray);
            loadingIndicator.setVisibility(View.GONE);
            updateUIOnPostExecute(listData, addFlag);

        }
    }

    private void dismissSnackbar() {
        snackbar.dismiss();
    }

    /**
     * Intents with any other action are ignored. For a search, paging is unstopped, the spinner
     * shown and the grid hidden before the result URL is built, so a new search always starts from
     * a blank, pageable state.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            searchString = intent.getStringExtra(SearchManager.QUERY);
            searchQuery = intent.getStringExtra("search_key");
            isSetQuery = intent.getBooleanExtra("is_fmc", false);
            isPagingStopped = false;

            try {
                // Defaults to -1 when the extra is absent, which makes fetchDataFromApi return at
                // once and sends the search down the scrape-only branch below.
                categorylist_id = intent.getIntExtra("categorylist_id", -1);
            } catch (Exception e) {
                Logger.error("dhuhdu", "onBindViewHolder: 444---" + e.getMessage());
                e.getLocalizedMessage();
            }

            loadingIndicator.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.INVISIBLE);


            if (!searchView.getQuery().toString().equals(searchString)) {
                searchView.setQuery(searchString, false);
            }
            searchView.clearFocus();
            recyclerView.setFocusable(false);
            // The grid stays hidden until a response arrives. Both update methods and the scrape
            // error handler make it visible again.
            recyclerView.setVisibility(View.INVISIBLE);
            String uri = getUri();
            if (uri != null) {
                if (!uri.equals("")) {

                    // With a category, the list is emptied here and both the API response and
                    // the scrape append (flag 1), whichever arrives first. Without a category,
                    // the scrape uses flag 0: it replaces the list and resets paging.
                    if (categorylist_id != -1) {
                        categoryList.clear();
                        notifyAdapterChanged();
                        fetchDataFromApi(1, "");
                        volleyRequest(uri, 1);
                    } else {
                        volleyRequest(uri, 0);
                    }
                } else {
                    Toast.makeText(SearchImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each div.rg_meta element's text is read as a JSON object and mapped to an ImageModel. An
     * element whose text is not valid JSON or whose getOu() is null throws, is logged and skipped,
     * so one bad entry never drops the rest of the page.
     */
    private void parseImageResponse(int flag, String response) {
        Element document = Jsoup.parse(response);
        List<String> links = new ArrayList<>();
        List<ImageModel> imageModels = new ArrayList<>();

        for (Element img : document.select("div.rg_meta")) {

            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(img.text());
                Logger.error("TAG", "onResponse: " + jsonObject);
                Gson gson = new Gson();
                ImageModel imageModel = gson.fromJson(jsonObject.toString(), ImageModel.class);
                if (imageModel.getOu().contains(".")) {
                    // The extension is everything from the last dot: "a/b.jpg" gives ".jpg" and is
                    // kept, "a/b.jpeg" gives ".jpeg" and "a/b.jpg?w=1" gives ".jpg?w=1", both
                    // dropped.
                    String extension = imageModel.getOu().substring(imageModel.getOu().lastIndexOf("."));

                    if (extension.equals(".png") || extension.equals(".jpg")) {
                        imageModels.add(imageModel);
                        links.add(imageModel.getOu());
                    }
                }
            } catch (Exception e) {
                Logger.error("dhuhdu", "onBindViewHolder: 222---" + e.getMessage());
                e.printStackTrace();
            }
        }

        // The paging snackbar is dismissed half a second later rather than at once; the spinner is
        // hidden straight away.
        new Handler().postDelayed(this::dismissSnackbar, 500);
        loadingIndicator.setVisibility(View.GONE);
        updateUIPostExecute(imageModels, flag);

    }

    /**
     * The message shown depends on the error type. Every error hides the spinner and the paging
     * snackbar, shows the grid again and ends with paging stopped.
     */
    private void handleVolleyError(VolleyError error) {
        // Starts with the generic message, which any error type not matched below keeps.
        String message = getResources().getString(R.string.errorOccurred);

        // AuthFailureError gets the same connection message as NetworkError.
        if (error instanceof NetworkError || error instanceof AuthFailureError) {
            message = getResources().getString(R.string.errorConnectTryAgain);
            Logger.info("TAG", "volleyRequest: Network Error");
        } else if (error instanceof ServerError) {
            message = getResources().getString(R.string.errorServerTryAgain);
            Logger.info("TAG", "volleyRequest: Server Error");
        } else if (error instanceof ParseError) {
            message = getResources().getString(R.string.errorOccurred);
            Logger.info("TAG", "volleyRequest: Parse Error");
        } else if (error instanceof TimeoutError) {
            message = getResources().getString(R.string.requestTimedOut);
            Logger.info("TAG", "volleyRequest: TimeoutError");
        }

        Toast.makeText(SearchImageActivity.this, message, Toast.LENGTH_SHORT).show();
        loadingIndicator.setVisibility(View.GONE);
        dismissSnackbar();
        recyclerView.setVisibility(View.VISIBLE);
        isPagingStopped = true;
    }

    /**
     * Reads a JSON ad definition from the "OwnAppAdTop" preference. A missing preference, ad_show
     * false or any missing key (JSONException) hides the top ad block; otherwise the block is
     * shown with optional sponsor text, a background and a click target.
     */
    private void loadCustomOwnAppTopFromConfig(){

        try{
            String customAd = SharePrefUtils.getString("OwnAppAdTop", "");

            if (customAd!=null && !customAd.equals("")){
                JSONObject jsonObject = new JSONObject(customAd);

                String adBackground = jsonObject.getString("ad_background");
                String adRedirectLink = jsonObject.getString("ad_redirect_link");
                boolean adShow = jsonObject.getBoolean("ad_show");
                String adText = jsonObject.getString("ad_text");

                if (adShow){
                    relativeAdTop.setVisibility(View.VISIBLE);

                    if (!adText.equals("")){
                        txtSponsoredTop.setVisibility(View.VISIBLE);
                        txtSponsoredTop.setText(adText);
                    }
                    else{
                        txtSponsoredTop.setVisibility(View.GONE);
                    }

                    if (!adBackground.equals("")){

                        // Only a # followed by 3, 6 or 8 lowercase hex digits counts as a color;
                        // any other non-empty value, uppercase hex included, is loaded as an image
                        // URL, as an animated GIF when it contains ".gif".
                        final Pattern PATTERN = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");

                        if (PATTERN.matcher(adBackground).matches()){
                            try {
                                imgCustomAdTop.setBackgroundColor(Color.parseColor(adBackground));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            if (adBackground.contains(".gif")){
                                Glide.with(getApplicationContext()).asGif().load(adBackground).into(imgCustomAdTop);
                            }
                            else{
                                Glide.with(getApplicationContext()).load(adBackground).into(imgCustomAdTop);
                            }
                        }
                    }

                    relativeAdTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!adRedirectLink.equals("")){

                                // Links containing that store address open through an ACTION_VIEW
                                // intent; any other non-empty link goes through AppUtils.openUrl,
                                // and an empty one makes the click do nothing.
                                if (adRedirectLink.contains("https://play.google.com")){
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(adRedirectLink));
                                    startActivity(i);
                                }
                                else{
                                    redirectToWebView(adRedirectLink);
                                }
                            }
                        }
                    });
                }
                else{
                    relativeAdTop.setVisibility(View.GONE);
                }
            }
            else{
                relativeAdTop.setVisibility(View.GONE);
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            relativeAdTop.setVisibility(View.GONE);
        }

    }

    private void redirectToWebView(String redirectLink){
        AppUtils.openUrl(SearchImageActivity.this, redirectLink);
    }

    /**
     * Opens the viewer straight from the tapped URL, used for direct taps from onImageClick; ipos
     * is not used. A null URL still updates mLastClickTime, so another open within a second is
     * refused.
     */
    private void showFullImage(String realImageUrl, int ipos) {
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();

        if (realImageUrl != null) {

            Logger.error("TAG", "flyToOverView: " + realImageUrl);
            Intent intent = new Intent(this, Image_Viewer.class);

            intent.putExtra("imageuri", realImageUrl);

            startActivity(intent);
        }
    }
    /**
     * Looks up the item at ipos: an ImageModel opens its getOu() URL, anything else opens
     * realImageUrlFromAPi, which only the ad path of onImageClick sets. A position past the end of
     * the list opens nothing.
     */
    public void flyToOverView(int ipos) {
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();

        if (categoryList != null && categoryList.size() > ipos) {
            String realImageUrl = null;

            if (categoryList.get(ipos) instanceof ImageModel) {
                realImageUrl = ((ImageModel) categoryList.get(ipos)).getOu();
                if (realImageUrl!=null){

                    Logger.error("TAG", "flyToOverView: " + realImageUrl);
                    Intent intent = new Intent(this, Image_Viewer.class);

                    intent.putExtra("imageuri", realImageUrl);

                    startActivity(intent);
                }
            } else {
                if (realImageUrlFromAPi != null) {

                    Logger.error("TAG", "flyToOverView: " + realImageUrlFromAPi);
                    Intent intent = new Intent(this, Image_Viewer.class);

                    intent.putExtra("imageuri", realImageUrlFromAPi);

                    startActivity(intent);
                }
            }

        }
    }

    int getRandomNumber() {
        return (new Random().nextInt(99)) + 1;
    }

    /**
     * For example, with search_key "sunset 4k" and query "sunset", the URL is built from "sunset
     * 4k"; an empty or missing search_key falls back to the query text.
     */
    public String getSearchString() {
        return searchQuery != null && !searchQuery.isEmpty() ? searchQuery : searchString;
    }

    public String getUri() {
        return ImageSearchHelper.buildSearchUrl(this, getSearchString(), isSetQuery());
    }

    public boolean isSetQuery() {
        return isSetQuery;
    }

    /**
     * The page number becomes both "ijn" and "start" = page × 100, so page 2 adds ijn=2 and
     * start=200. The page is also passed as the update flag, so any page other than 0 appends to
     * the grid.
     */
    public void loadNextDataFromApi(int page) {
        snackbar.show();

        Uri.Builder builder = Uri.parse(getUri()).buildUpon();
        builder.appendQueryParameter("ijn", String.valueOf(page));
        builder.appendQueryParameter("start", String.valueOf(page * 100));
        if (!builder.toString().equals("")) {
            volleyRequest(builder.toString(), page);

        } else {
            Toast.makeText(SearchImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Non-subscribers see an interstitial first; closeFlag makes the shared onInterAdClose leave
     * the screen rather than open an image once the ad closes, and the next interstitial is loaded
     * in that callback.
     */
    @Override
    public void onBackPressed() {
        closeFlag = 1;
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(this,SetAdDataTimer.SHOW_INTER_START_BUTTON_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    AdManager.loadInterstitial(SearchImageActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }
    }

    /**
     * Views, the snackbar and the adapter are set up before the first search, because handleIntent
     * and the restore path show or hide these views and clear the list and notify the adapter at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_image);

        linearAdContainer = findViewById(R.id.linear_ad_container_search);
        searchView = findViewById(R.id.search_view_search);
        searchView.setFocusable(false);

        snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout_search), R.string.app_loading, Snackbar.LENGTH_INDEFINITE);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        recyclerView = findViewById(R.id.recyclerView_search);
        emptyTextView = findViewById(R.id.empty);

        relativeAdTop = findViewById(R.id.relative_ad_top_search);
        imgCustomAdTop = findViewById(R.id.img_custom_ad_top_search);
        txtSponsoredTop = findViewById(R.id.txt_top_ad_sponsored);

        loadingIndicator = findViewById(R.id.loading_indicator);

        if (!SharePrefUtils.getData(this, "is_subscribed", false)){

            //load ad settings from config
            SetAdDataTimer.getAdDataFromConfig(SearchImageActivity.this, false);

            //load banner ads
            AdManager.loadBanner(SearchImageActivity.this,linearAdContainer,null, SetAdDataTimer.BANNER_ID_1, SetAdDataTimer.BANNER_ID_2, SetAdDataTimer.BANNER_ID_3, SetAdDataTimer.SHOW_BANNER_SEARCH_ACTIVITY, null);


            loadCustomOwnAppTopFromConfig();

        }

        gridLayoutManager = new GridLayoutManager(this, 3);
        // Any views already held in the recycled pool are dropped before the grid gets its layout
        // manager and adapter.
        recyclerView.getRecycledViewPool().clear();

        recyclerView.setLayoutManager(gridLayoutManager);
        imageRecyclerAdapter = new ImageRecyclerAdapter(this, categoryList);
        recyclerView.setAdapter(imageRecyclerAdapter);


        // With restored state, a non-empty saved list is put back without any request, and is_fmc
        // and the search text are restored with it. With no saved list, a fresh scrape with flag 0
        // runs only if search text was saved.
        if (savedInstanceState != null) {

            savedSearchString = savedInstanceState.getString("searchStringKey");
            searchQuery = savedInstanceState.getString("search_key");

            ArrayList<?> objectList = (ArrayList<?>) savedInstanceState.getSerializable("arrayList");
            if (objectList != null && objectList.size() > 0) {
                // Filled in place: the adapter holds this list.
                categoryList.addAll(objectList);
                loadingIndicator.setVisibility(View.GONE);
                this.runOnUiThread(() -> notifyAdapterRestored());
                isSetQuery = savedInstanceState.getBoolean("is_fmc", false);

                if (savedSearchString != null && !savedSearchString.isEmpty()) {
                    searchString = savedSearchString;
                }
            } else {

                if (savedSearchString != null && !savedSearchString.isEmpty()) {
                    searchString = savedSearchString;
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                    String uri = getUri();
                    if (uri != null && !uri.equals("")) {
                        volleyRequest(uri, 0);
                    }
                }
            }


        } else {

            handleIntent(getIntent());
        }

            // Paging is skipped while isPagingStopped is true, which any scrape error sets and
            // only handleIntent clears.
            endlessRecyclerListener = new EndlessRecyclerListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    if (!isPagingStopped) {
                        loadNextDataFromApi(page);
                    }
                }
            };


        // A restored list keeps its page count, so scrolling asks for the page after it.
        if (savedInstanceState != null && categoryList.size() > 0) {
            endlessRecyclerListener.restoreState(savedInstanceState.getInt("page", 0), categoryList.size());
        }
        recyclerView.addOnScrollListener(endlessRecyclerListener);




        imageRecyclerAdapter.setOnItemClickListener(new ImageRecyclerAdapter.OnItemClickListener() {

            // A tap acts only when the tile's image is in place: the helper must not report the
            // placeholder drawable, and the tile's progress bar must be INVISIBLE; otherwise the
            // tap is dropped and count is unchanged.
            private void onItemClickDelayed(View view,int position) {

                if (ImageSearchHelper.isShowingPlaceholder(SearchImageActivity.this, view.findViewById(R.id.recent_image), R.drawable.place_holder_wallpaper)) {
                    return;
                }



                if (view.findViewById(R.id.progressBar_item_popular).getVisibility() == View.INVISIBLE) {

                    // every third click goes through an interstitial first
                    if (count == 2) {
                        count = 0;

                        if (SharePrefUtils.getData(SearchImageActivity.this, "is_subscribed", false)) {
                            onInterAdClose();   //if subscribed then just call onInterAdClose method
                        } else {
                            AdManager.showInterstitial(SearchImageActivity.this, SetAdDataTimer.SHOW_INTER_SEARCH_ACTIVITY_IMAGE_CLICK, new AdManager.AdCloseListener() {
                                @Override
                                public void onAdClose() {
                                    AdManager.loadInterstitial(SearchImageActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                                    onInterAdClose();
                                }
                            });

                        }
                    } else {
                        count++;
                        flyToOverView(position);   //go directly to wallpaper view ( Full screen)
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // clickedPosition is recorded before the delay, so the ad callback opens this tile.
                clickedPosition = position;
                // Opening is delayed 150 ms; the position is captured now, so later list changes
                // do not affect which index is used.
                Runnable myRunnable = () -> onItemClickDelayed(view,position);
                Handler mHandler = new Handler();
                mHandler.postDelayed(myRunnable, 150);

            }

            // Handles taps that arrive with the tile's URL. Direct opens use that URL; on the ad
            // path it is stored in realImageUrlFromAPi, since onInterAdClose reaches
            // flyToOverView, which uses it for non-ImageModel items.
            @Override
            public void onImageClick(final View view, String url, final int position) {
                clickedPosition = position;
                final String imageUrl = url;

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        if (ImageSearchHelper.isShowingPlaceholder(SearchImageActivity.this, view.findViewById(R.id.recent_image), R.drawable.place_holder_wallpaper)) {
                            return;
                        }

                        if (view.findViewById(R.id.progressBar_item_popular).getVisibility() == View.INVISIBLE) {

                            if (count == 2) {
                                count = 0;

                                realImageUrlFromAPi = imageUrl;

                                if (SharePrefUtils.getData(SearchImageActivity.this, "is_subscribed", false)) {
                                    onInterAdClose();
                                } else {
                                    AdManager.showInterstitial(SearchImageActivity.this, SetAdDataTimer.SHOW_INTER_SEARCH_ACTIVITY_IMAGE_CLICK, new AdManager.AdCloseListener() {
                                        @Override
                                        public void onAdClose() {

                                            AdManager.loadInterstitial(SearchImageActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                                            onInterAdClose();
                                        }
                                    });
                                }
                            } else {
                                count++;
                                showFullImage(imageUrl, position);
                            }
                        }
                    }
                };

                Handler mHandler = new Handler();
                mHandler.postDelayed(myRunnable, 100);
            }

        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared end point of every interstitial: after a back press it finishes the screen, otherwise
     * it opens the tile recorded in clickedPosition.
     */
    void onInterAdClose() {
        if (closeFlag == 1) {
            closeFlag = 0;
            super.onBackPressed();
            return;
        }


        performOnADClose(clickedPosition);
    }

    /**
     * setIntent keeps getIntent in step with the newest search, and handleIntent then runs it in
     * this same screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
    }

    /**
     * The current search text is saved, or the saved one if the current one is empty, so text
     * survives repeated recreation. The list and page are saved only when the list has items,
     * which is what the restore in onCreate checks for.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (searchString != null && !searchString.isEmpty()) {
            outState.putString("searchStringKey", searchString);
        } else if (savedSearchString != null && !savedSearchString.isEmpty()) {
            outState.putString("searchStringKey", savedSearchString);
        }
        outState.putString("search_key", searchQuery);
        outState.putBoolean("is_fmc", isSetQuery);
        if (categoryList != null && categoryList.size() > 0) {
            // The cast holds because the field is always the ArrayList created at construction;
            // all its items then have to be Serializable.
            outState.putSerializable("arrayList", (Serializable) categoryList);
            outState.putInt("page", endlessRecyclerListener.getCurrentPage());
        }

        super.onSaveInstanceState(outState);
    }

    void performOnADClose(int position) {
        flyToOverView(position);
    }

    /**
     * Flag 0 replaces the list and any other flag appends; unlike the scrape path it leaves paging
     * state and the empty-text view alone.
     */
    public void updateUIOnPostExecute(List<SimpleWallpaperGalleryList> list, int flag) {
        if (flag == 0 && !categoryList.isEmpty()) {
            categoryList.clear();
        }
        recyclerView.setVisibility(View.VISIBLE);

        categoryList.addAll(list);

        this.runOnUiThread(() -> notifyAdapterUpdated());
    }

    /**
     * Page 0 replaces the list, resets the paging counter and scrolls to the top; any other page
     * appends. The empty text shows only when nothing at all is in the list afterwards, so an
     * append of zero results to a filled grid shows nothing new.
     */
    public void updateUIPostExecute(List<ImageModel> imageModels, int page) {
        if (page == 0) {
            if (!categoryList.isEmpty()) {
                categoryList.clear();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endlessRecyclerListener.resetState();
                    recyclerView.smoothScrollToPosition(0);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });

        }
        recyclerView.setVisibility(View.VISIBLE);

        categoryList.addAll(imageModels);

        if (categoryList.size() == 0) {

            emptyTextView.setVisibility(View.VISIBLE);


        } else {
            emptyTextView.setVisibility(View.GONE);
        }

        this.runOnUiThread(() -> notifyAdapterChanged());
    }

    /**
     * Issues a GET for the result page; success goes to parseImageResponse with the same flag, so
     * 0 replaces, 1 appends and a page number appends, and any failure goes to handleVolleyError.
     */
    public void volleyRequest(final String url, final int flag) {



        Log.e("ddcas", "volleyRequest: " + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> parseImageResponse(flag, response)
                , error -> handleVolleyError(error)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                final String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:67.0) Gecko/20100101 Firefox/67.0";
                final String REFERRER = "https://www.google.com";
                // Every scrape request carries these fixed User-agent and Referer headers.
                params.put("User-agent", USER_AGENT);
                params.put("Referer", REFERRER);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "text/html; charset=utf-8";
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * No items are inflated; returning true still lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
