/*
 * Lists favorite rows whose wall type column is 1 in a three-column grid and opens a tapped one in
 * WallpaperVideoPreviewActivity. onCreate binds the views and, unless the "is_subscribed"
 * preference is true, loads a native ad. onResume rebuilds the list from FavoriteDbHelper each
 * time the screen comes back to the front. A tap stores the adapter position in a field, then
 * either calls onInterAdClose directly or leaves it to the interstitial's close callback, so
 * onInterAdClose reads the position from that field.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adapters.FavLiveAdapter;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.model.FavModel;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import java.util.ArrayList;

public class FavLiveListActivity extends BaseActivity {

    TextView no_fav_wall_text;
    RecyclerView fav_wall;
    ArrayList<FavModel> favModels;
    FavLiveAdapter favLiveAdapter;
    FavoriteDbHelper myDatabase;
    ImageView iv_back;
    LinearLayout nativeAdContainer;
    ViewGroup shimmer_ad_layout;
    /**
     * Index of the last tapped item, set by openItemAfterAd and read later by onInterAdClose,
     * because the close callback receives no arguments.
     */
    int position;

    /**
     * Subscribers skip the interstitial; for everyone else, once the ad closes a new interstitial
     * load is started before the item opens.
     */
    private void openItemAfterAd(View view, int position) {
        this.position = position;
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_FAV_LIVE_WALLPAPER_ITEM_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    AdManager.loadInterstitial(FavLiveListActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }
    }

    /**
     * Rebuilds everything on each call: a new list, helper and adapter replace the old ones, so
     * the grid matches the database whenever the screen resumes. Only the url is copied for each
     * kept row, and rows of any other wall type are skipped.
     */
    public void GetData() {
        favModels = new ArrayList<>();
        myDatabase = new FavoriteDbHelper(this);
        Cursor cursor = myDatabase.getAllFavorites();

        while (cursor.moveToNext()) {

            FavModel item = new FavModel();
            int wallType = (cursor.getInt(cursor.getColumnIndex(myDatabase.wallTypeColumn)));

            if (wallType == 1) {
                item.setUrl(cursor.getString(cursor.getColumnIndex(myDatabase.urlColumn)));
                favModels.add(item);
            }

        }
        cursor.close();
        fav_wall.setLayoutManager(new GridLayoutManager(this, 3));
        favLiveAdapter = new FavLiveAdapter(favModels, this);
        fav_wall.setAdapter(favLiveAdapter);
        favLiveAdapter.notifyDataSetChanged();

        // The empty-state text shows when no row had wall type 1, for example when the table holds
        // only type 0 rows.
        if (favModels.size() == 0) {
            no_fav_wall_text.setVisibility(View.VISIBLE);
        } else {
            no_fav_wall_text.setVisibility(View.GONE);
        }

        // The listener must be attached again on every call, because each call discards the
        // previous adapter.
        favLiveAdapter.setOnItemClickListener((view, position) -> {
            openItemAfterAd(view, position);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_live);

        no_fav_wall_text = findViewById(R.id.no_fav_wall_text);
        fav_wall = findViewById(R.id.fav_wall);

        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        shimmer_ad_layout = findViewById(R.id.shimmer_ad_layout);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This uses the context field assigned in BaseActivity.onCreate, so super.onCreate must
        // run first; getAdDataFromConfig is called before loadNative, which reads SetAdDataTimer's
        // id and flag fields.
        if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(context, false);
            AdManager.loadNative(this, nativeAdContainer, shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_FAV_LIVE_WALLPAPER_AT_FIRST, R.layout.layout_native_ad_big, null);
        } else {
            shimmer_ad_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after the ad closes, or directly for subscribers. A null url launches nothing;
     * otherwise the url goes under "video" together with the "fromFav" flag.
     */
    void onInterAdClose() {
        String url = favModels.get(position).getUrl();
        if (url != null) {
            Intent intent = new Intent(this, WallpaperVideoPreviewActivity.class);
            intent.putExtra("fromFav", true);
            intent.putExtra("video", url);
            startActivity(intent);
        }
    }

    /**
     * Reloading here rather than in onCreate also covers the first start, since onResume follows
     * onCreate.
     */
    @Override
    protected void onResume() {
        GetData();
        super.onResume();
    }
}
