/*
 * Lists wallpaper categories from a server in a two-column grid, with a full-width ad slot after
 * every twelve, and opens SearchImageActivity for a typed query or a tapped category. onAttach
 * builds the click listener and onCreateView binds views and reads a preset search string.
 * onActivityCreated then sets up the grid, adapter, category request and search view, and onResume
 * rechecks the subscription and resets the search field. A tapped category is stored in a field,
 * and non-subscribers see an interstitial before onInterAdClose launches the search. The
 * "is_subscribed" preference decides whether ads are loaded or shown anywhere here.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.imagesearch.SearchImageActivity;
import app.hd.wallpapers.backgrounds.model.SimpleWallpaperCategory;
import app.hd.wallpapers.backgrounds.utils.AutoCompleteSearchView;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.AppUtils;
import app.hd.wallpapers.backgrounds.utils.ApiClient;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the billing handler; of its callbacks only onProductPurchased does any work,
 * marking the user as subscribed.
 */
public class CategoryFragment extends Fragment implements BillingProcessor.IBillingHandler {
    private static final int MY_REQUEST_CODE = 102;
    private static final String ARG_PARAM1 = "sWallpaper";
    private static final String TAG = "CategoryFragment";

    /**
     * Search text preset through newInstance; onActivityCreated submits it when it is non-empty.
     */
    private String sWallpaper;
    private int mColumnCount = 1;
    private CategoryClickListener mListener;
    /**
     * Grid items, mixing SimpleWallpaperCategory entries with bare Object ad placeholders; only
     * getCategoryList fills this list.
     */
    private List<Object> categoryList = new ArrayList<>();
    private RecyclerView recyclerView;
    private WallPaperCategoryAdapter adapter;
    private MainActivity cActivity;
    private LinearLayout searchLayout;

    private ImageView imgCustomAdTop;
    private TextView txtSponsoredTop;

    private AutoCompleteSearchView searchView;

    private ImageView catImgSetting;
    private long mLastClickTime = 0;
    private RelativeLayout relativeAdTop;
    private ProgressBar bar;

    /**
     * Factory that stores the preset search text under ARG_PARAM1, where onCreateView reads it
     * back.
     */
    public static CategoryFragment newInstance(String sWallpaper) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString(ARG_PARAM1, sWallpaper);
        return fragment;
    }

    /**
     * Sets is_subscribed to true if any of the three stored subscription ids passes
     * billingProcessor.isSubscribed, otherwise false. It runs on every resume, so the flag always
     * reflects the latest check.
     */
    private void checkPurchase() {
        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_1", ""))) {
            SharePrefUtils.putData(getContext(), "is_subscribed", true);
        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_2", ""))) {
            SharePrefUtils.putData(getContext(), "is_subscribed", true);
        } else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(getActivity(), "subscription_3", ""))) {
            SharePrefUtils.putData(getContext(), "is_subscribed", true);
        } else {
            SharePrefUtils.putData(getContext(), "is_subscribed", false);
        }
    }

    private void redirectToWebView(String url) {
        AppUtils.openWebView(getContext(), url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onAttach normally has set cActivity already; this only fills it if it is still null.
        if (cActivity == null) {
            cActivity = (MainActivity) getActivity();
        }
        // The search field starts expanded, not iconified, and non-focusable.
        searchView.setFocusable(false);
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        // Two columns: a category takes one span and an ad slot takes two. Example: positions 12
        // and 25 satisfy (position + 1) % 13 == 0, so each fills a whole row, which is exactly
        // where getCategoryList puts its placeholders.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every 13th item is an ad slot spanning the full width
                if ((position + 1) % 13 == 0) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new WallPaperCategoryAdapter(cActivity, categoryList, mListener);
        recyclerView.setAdapter(adapter);
        // This runs before getCategoryList, which reads the base URL through
        // SharePrefUtils.getString without passing a context.
        SharePrefUtils.init(getActivity());

        getCategoryList();

        // Links the search field to SearchImageActivity's searchable configuration, so a submitted
        // query goes there as a search intent.
        SearchManager searchManager = (SearchManager) cActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(cActivity, SearchImageActivity.class)));
        Runnable queryRunnable = new Runnable() {
            public void run() {
                searchView.setQuery(sWallpaper, true);
            }
        };
        // A non-empty preset is submitted 200 ms later on this thread's looper, after the search
        // view is configured; a null or empty preset submits nothing.
        if (!TextUtils.isEmpty(sWallpaper)) {
            new Handler().postDelayed(queryRunnable, 200);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            cActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // Created on attach and cleared on detach; onActivityCreated passes it to the adapter.
        mListener = new CategoryClickListener() {
            @Override
            public void onCategoryClick(SimpleWallpaperCategory simpleWallpaperCategory) {
                // Saved first because onInterAdClose reads this field, possibly only after the
                // interstitial closes.
                CategoryFragment.this.simpleWallpaperCategory = simpleWallpaperCategory;
                // Subscribers skip the interstitial and go straight to the category search.
                if (SharePrefUtils.getData(getActivity(), "is_subscribed", false)) {
                    onInterAdClose();
                } else {
                    AdManager.showInterstitial(getActivity(),
                            SetAdDataTimer.SHOW_INTER_4K_CATEGORY_CLICK,
                            new AdManager.AdCloseListener() {
                                @Override
                                public void onAdClose() {
                                    // Once the ad closes, a new interstitial load starts with the
                                    // three ids and the timer, and then the category opens.
                                    AdManager.loadInterstitial(getActivity(),
                                            SetAdDataTimer.INTERSTITIAL_ID_1,
                                            SetAdDataTimer.INTERSTITIAL_ID_2,
                                            SetAdDataTimer.INTERSTITIAL_ID_3,
                                            SetAdDataTimer.INTERSTITIAL_TIMER);
                                    onInterAdClose();
                                }
                            });
                }

            }
        };
    }

    /**
     * Sends a POST to the stored base URL plus the category-list path, with no body parameters;
     * the callback replaces categoryList with the reply.
     */
    public void getCategoryList() {


        ApiClient.getInstance().sendRequest(
                cActivity,
                Request.Method.POST,
                SharePrefUtils.getString(AppSettings.baseUrlKey, ""),
                "api/4k-category/list",
                null, new ApiClient.ResponseCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        // On failure only a toast with the message appears; the list and the
                        // progress bar stay as they were.
                        Toast.makeText(cActivity, "Something Went wrong with api - " + errorMessage, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String responseString, String reason) {
                        super.onSuccess(responseString, reason);

                        List<SimpleWallpaperCategory> items
                                = Arrays.asList(new Gson().fromJson(responseString, SimpleWallpaperCategory[].class));
                        categoryList.clear();

                        List<SimpleWallpaperCategory> newItems = new ArrayList<>();

                        for (int i = 0; i < items.size(); i++) {
                            // Only categories with status 0 are shown.
                            if (items.get(i).getStatus() == 0) {
                                newItems.add(items.get(i));
                            }
                        }
                        // Example: 30 shown categories give 32 entries, with placeholders at
                        // indices 12 and 25; 12 or fewer categories give no placeholder, since one
                        // is added only before the 13th, 25th and later categories.
                        if (newItems.size() > 0) {
                            for (int i = 0; i < newItems.size(); i++) {
                                // Insert an ad slot placeholder after every 12 categories
                                if (i != 0 && i % 12 == 0) {
                                    categoryList.add(new Object());
                                }
                                categoryList.add(newItems.get(i));
                            }
                        }

                        // The adapter is told the whole list changed, and then the loading
                        // indicator is hidden; after an error it stays visible.
                        adapter.notifyDataSetChanged();
                        bar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reloads only after onActivityCreated has created an adapter. A new adapter over the same
     * list is installed right away, and the reply later refreshes that adapter through the field.
     */
    public void notifyData() {

        if (adapter != null) {
            getCategoryList();
            adapter = new WallPaperCategoryAdapter(cActivity, categoryList, mListener);
            recyclerView.setAdapter(adapter);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // A search preset through newInstance is submitted in onActivityCreated.
        if (getArguments() != null) {
            sWallpaper = getArguments().getString(ARG_PARAM1);
        }

        recyclerView = view.findViewById(R.id.category_list);
        searchLayout = view.findViewById(R.id.search_layout);
        searchView = view.findViewById(R.id.search_view);
        relativeAdTop = view.findViewById(R.id.relative_ad_top);
        imgCustomAdTop = view.findViewById(R.id.img_custom_ad_top);
        bar = view.findViewById(R.id.progress);

        // Non-subscribers start loading the ad configuration as soon as the view is created.
        if (!SharePrefUtils.getData(getActivity(), "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(getContext(), false);

        }


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }


    SimpleWallpaperCategory simpleWallpaperCategory;

    /**
     * Opens SearchImageActivity as a search for the stored category, passing its name, search key
     * and id; a category click must have set simpleWallpaperCategory first, or this throws.
     */
    void onInterAdClose() {
        Intent intent = new Intent(getActivity(), SearchImageActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra("query", simpleWallpaperCategory.getName());
        intent.putExtra("search_key", simpleWallpaperCategory.getSearchKey());
        intent.putExtra("categorylist_id", simpleWallpaperCategory.getId());
        intent.putExtra("is_fmc", true);
        startActivity(intent);
    }

    Dialog premiumdialog;
    String premiumValue = "sixMonth";

    String prize_1 = null;
    String prize_2 = null;
    String prize_3 = null;
    String title_1 = null;
    String title_2 = null;
    String title_3 = null;
    String discription_1 = null;
    String discription_2 = null;
    String discription_3 = null;
    SkuDetails skuDetails6Month, skuDetailsMothly, skuDetailsyearlly;

    @Override
    public void onBillingInitialized() {

    }

    FavoriteFragment favoriteFragment;

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // Marks the user as subscribed; if a premium dialog exists, it is dismissed and a
        // confirmation toast appears.
        SharePrefUtils.putData(getActivity(), "is_subscribed", true);

        if (premiumdialog != null) {
            premiumdialog.dismiss();
            Toast.makeText(getContext(), "Subscribe successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {


    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onResume() {


        super.onResume();

        // Subscription state is rechecked on every resume, before the search field is reset.
        checkPurchase();
        // Clears the query without submitting it, moves focus to the search container, and hides
        // the keyboard from whichever view holds focus.
        searchView.setQuery("", false);
        searchLayout.requestFocus();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }


    public interface CategoryClickListener {
        void onCategoryClick(SimpleWallpaperCategory simpleWallpaperCategory);
    }

    /**
     * Sends a plain-text message made of the app name and the play_more_apps string through any
     * app that handles ACTION_SEND.
     */
    public void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.play_more_apps));
        startActivity(shareIntent);
    }


}
