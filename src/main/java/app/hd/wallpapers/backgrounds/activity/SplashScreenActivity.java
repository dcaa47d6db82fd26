package app.hd.wallpapers.backgrounds.activity;

import android.content.Intent;
import android.os.Bundle;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.utils.ApiClient;
import app.hd.wallpapers.backgrounds.utils.AppUtils;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.UpdateDialogHelper;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Launcher. Loads the remote configuration from api/getdata at the address held in the string
 * resource api_bootstrap_url, stores it, fills the ad configuration and checks for a forced update
 * before moving on to MainActivity. Offline, or when the request fails, the last stored
 * configuration is used. Notification taps also land here with the extra latest_wallpaper.
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Configuration keys stored as text; JSON arrays and objects are stored as their JSON text.
     */
    static final String[] TEXT_KEYS = {"BaseUrl", "Api_Key", "key_ads_id", "show_key_of_ads",
            "subscription_1", "subscription_2", "subscription_3", "key_license", "key_merchant",
            "update_msg", "redirect_link", "OwnAppAdTop", "category_url", "category_data",
            "search_link", "image_api", "google_key"};

    private String latestWallpaper;
    private boolean redirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharePrefUtils.init(this);
        latestWallpaper = getIntent().getStringExtra("latest_wallpaper");
        if (AppUtils.isNetworkConnected(this)) {
            ApiClient.getInstance().sendRequest(this, Request.Method.POST, getString(R.string.api_bootstrap_url), "api/getdata", null,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String jsonData, String endpoint) {
                            if (storeConfig(jsonData)) {
                                SetAdDataTimer.getAdDataFromConfig(SplashScreenActivity.this, true);
                            } else {
                                goOffline();
                            }
                        }

                        @Override
                        public void onError(String errorMessage, String endpoint) {
                            goOffline();
                        }
                    });
        } else {
            goOffline();
        }
    }

    /**
     * Stores each value of the answer's "data" object that the app reads. Returns false when the
     * answer is not a configuration (code other than 1 or no data).
     */
    private boolean storeConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (root.optInt("code", 0) != 1 || data == null) {
                return false;
            }
            for (String key : TEXT_KEYS) {
                if (data.has(key) && !data.isNull(key)) {
                    SharePrefUtils.putString(key, data.get(key).toString());
                }
            }
            if (data.has("version")) {
                SharePrefUtils.putLong("version", data.getLong("version"));
            }
            if (data.has("show_ads")) {
                SharePrefUtils.putBoolean("show_ads", data.getBoolean("show_ads"));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void goOffline() {
        SetAdDataTimer.getAdDataFromConfig(this, false);
        redirect(false);
    }

    /**
     * Called by SetAdDataTimer once the ad configuration is filled.
     */
    public void checkForUpdate() {
        UpdateDialogHelper.checkUpdate(this);
    }

    /**
     * Moves on to MainActivity, passing latest_wallpaper on, and closes the splash. With isDestroy
     * the splash only closes. Runs once.
     */
    public void redirect(boolean isDestroy) {
        if (redirected) {
            return;
        }
        redirected = true;
        if (!isDestroy) {
            // Every later screen loads the next interstitial only after showing one, so the first
            // one is loaded here (subscribers get no ads).
            if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
                AdManager.loadInterstitial(this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2,
                        SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("latest_wallpaper", latestWallpaper);
            startActivity(intent);
        }
        finish();
    }
}
