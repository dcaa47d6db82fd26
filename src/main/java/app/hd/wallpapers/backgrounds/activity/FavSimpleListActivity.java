/*
 * Shows favorite rows whose wall type column is 0 in a three-column grid and opens a tapped one in
 * Image_Viewer. Each onResume reads every favorite row through FavoriteDbHelper, keeps the type 0
 * rows with both their path and url, and installs a fresh FavSimpleAdapter. A tap records the
 * position, then opens the item at once for subscribers or after the interstitial closes for
 * everyone else. onInterAdClose decides which of the two stored strings is handed to the viewer.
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
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.fragment.FavSimpleAdapter;
import app.hd.wallpapers.backgrounds.model.FavModel;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import java.util.ArrayList;

public class FavSimpleListActivity extends BaseActivity {
    TextView no_fav_wall_text;
    RecyclerView fav_wall;
    FavSimpleAdapter favoriteAdapter;
    ImageView iv_back;
    FavoriteDbHelper myDatabase;
    ArrayList<FavModel> favModels;
    LinearLayout nativeAdContainer;
    ViewGroup shimmer_ad_layout;
    /**
     * Last tapped index; stored here because the ad close callback takes no arguments and
     * onInterAdClose reads it afterwards.
     */
    int position;


    /**
     * Same flow as the live list, but the interstitial runs under the 4K item-click setting, and
     * after the ad closes the next interstitial load starts before the item opens.
     */
    private void openItemAfterAd(View view, int position) {
        this.position = position;
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_FAV_4K_WALLPAPER_ITEM_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    AdManager.loadInterstitial(FavSimpleListActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }

    }

    /**
     * A new list, helper and adapter are built on every call, so the grid reflects the database
     * after returning from Image_Viewer. Type 0 rows copy both path and url because onInterAdClose
     * chooses between them.
     */
    public void GetData() {
        favModels = new ArrayList<>();
        myDatabase = new FavoriteDbHelper(this);
        Cursor cursor = myDatabase.getAllFavorites();
        while (cursor.moveToNext()) {
            FavModel item = new FavModel();
            int wallType = (cursor.getInt(cursor.getColumnIndex(myDatabase.wallTypeColumn)));
            if (wallType == 0) {
                item.setPath(cursor.getString(cursor.getColumnIndex(myDatabase.pathColumn)));
                item.setUrl(cursor.getString(cursor.getColumnIndex(myDatabase.urlColumn)));
                favModels.add(item);
            }
        }
        // The cursor is closed once every row has been read, before the adapter is created.
        cursor.close();
        fav_wall.setLayoutManager(new GridLayoutManager(this, 3));
        favoriteAdapter = new FavSimpleAdapter(favModels, this);
        fav_wall.setAdapter(favoriteAdapter);
        favoriteAdapter.notifyDataSetChanged();
        // The empty-state text appears when no type 0 row was found.
        if (favModels.size() == 0) {
            no_fav_wall_text.setVisibility(View.VISIBLE);
        } else {
            no_fav_wall_text.setVisibility(View.GONE);
        }

        // Reattached each time because the previous adapter is replaced.
        favoriteAdapter.setOnItemClickListener((view, position) -> {
            openItemAfterAd(view, position);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_simple);
        no_fav_wall_text = findViewById(R.id.no_fav_wall_text);
        fav_wall = findViewById(R.id.fav_wall);
        shimmer_ad_layout = findViewById(R.id.shimmer_ad_layout);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nativeAdContainer = findViewById(R.id.nativeAdContainer);

        // Subscribers get neither the config read nor the native ad; their shimmer placeholder is
        // hidden instead.
        if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(this, false);
            AdManager.loadNative(this, nativeAdContainer, shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_FAV_4K_WALLPAPER_AT_FIRST, R.layout.layout_native_ad_big, null);
        } else {
            shimmer_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The url wins whenever it is present, and the path is used only when the url is null. For
     * example, a row with a path and a null url sends the path under "imageuri", while a row with
     * both set sends the url. When both are null nothing opens.
     */
    void onInterAdClose() {
        String path;
        if (favModels.get(position).getUrl() == null) {
            path = favModels.get(position).getPath();
        } else {
            path = favModels.get(position).getUrl();
        }
        if (path != null) {
            Intent intent = new Intent(this, Image_Viewer.class);
            intent.putExtra("imageuri", path);
            startActivity(intent);
        }
    }

    /**
     * Reloads on every resume, including the first one right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetData();
    }
}
