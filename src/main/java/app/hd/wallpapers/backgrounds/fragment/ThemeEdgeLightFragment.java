/*
 * Shows the stored edge-light themes in a two-column grid and lets the user apply one either as a
 * screen overlay run by MyWallpaperWindowEdgeService or as the MyWallpaperServiceEdges live
 * wallpaper, and switch either off again. On view creation it reads the screen width, creates the
 * SQLite Themes table and seeds it once, wires the grid and its option dialog, and schedules
 * LoadThemesTask, which turns cursor rows into Theme objects off the main thread and hands them to
 * the adapter. Applying a theme copies its fields into EdgeLightPrefs, with one key set per
 * target, and then starts or notifies the overlay service or opens the system live-wallpaper
 * chooser. The stored SELECTED_THEME_ID, the adapter's highlighted id and the id field move
 * together, and are reset to -1 when neither target of this app is active. A sticky EventBus event
 * triggers a reload, and the switch icon is recomputed on each resume.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adapters.ThemeEdgeAdapter;
import app.hd.wallpapers.backgrounds.database.ThemeDbHelper;
import app.hd.wallpapers.backgrounds.databinding.FragmentThemeEdgelightBinding;
import app.hd.wallpapers.backgrounds.dialog.ThemeOptionsDialog;
import app.hd.wallpapers.backgrounds.flag.FunctionAppliedEvent;
import app.hd.wallpapers.backgrounds.listener.PositionListener;
import app.hd.wallpapers.backgrounds.livewallpaper.MyWallpaperServiceEdges;
import app.hd.wallpapers.backgrounds.model.Theme;
import app.hd.wallpapers.backgrounds.utils.ActionNames;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.windowmanager.MyWallpaperWindowEdgeService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Everything here uses the context captured in onAttach, and onViewCreated must run init before
 * the other setup steps, because init creates the adapter and the database that later steps and
 * callbacks read.
 */
public class ThemeEdgeLightFragment extends Fragment {
    private static final String TAG = "ThemeFragment";
    /**
     * Request code for the system live-wallpaper chooser started in onSecondOptionSelected;
     * onActivityResult branches on it.
     */
    private static final int SET_WALLPAPER = 200;
    /**
     * Request code for the overlay-permission settings screen; onActivityResult resumes the
     * overlay path only when this code comes back and the permission is now granted.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Declared as List<Object>, but every read in this class casts the entries to Theme.
     * LoadThemesTask replaces the whole list rather than mutating it, and the click callbacks read
     * this field at click time, so a position from the adapter indexes whichever list was handed
     * to it most recently.
     */
    public List<Object> themeArrayList;
    public FragmentThemeEdgelightBinding binding;
    ProgressDialog loadingDialog;

    public ProgressDialog progressDialog;
    public Toast toast;
    public ThemeEdgeAdapter themeEdgeAdapter;
    public ThemeDbHelper themeEdgeDataBase;
    public Context context;
    /**
     * True when this app's live wallpaper is not the active wallpaper. checkSetupCreate sets it
     * either way, turnOffWallpaper sets it to true, and checkSetupCreate uses it together with the
     * running-service check to pick the switch icon.
     */
    public boolean checkSwichWallpaper = true;
    /**
     * Used to delay theme loading by 300 ms, both on first load and after a FunctionAppliedEvent.
     */
    private Handler handler = new Handler();
    public ThemeOptionsDialog chooseSetTypeDialog;
    /**
     * Id of the theme the user last chose; -1 means no choice is pending. onActivityResult reads
     * it after the chooser returns to decide what to highlight and store.
     */
    public int id = -1;
    /**
     * Theme waiting for the overlay permission; kept so that onActivityResult can finish
     * addEdgeOverlayApp after the user returns from settings.
     */
    public Theme currentTheme;
    /**
     * Time in milliseconds of the last click that doubleClick accepted; starts at 0, so the first
     * click is always accepted.
     */
    private long lastClick = 0;
    /**
     * Screen width in pixels, filled by init before createDatabase runs; insertDataBase derives
     * the seeded notch and hole positions from it, so it must not still be 0 at that point.
     */
    private int width = 0;

    /**
     * Called from onResume. When this app's wallpaper is active it also broadcasts
     * setLiveWallpaperAction with a stop extra; the icon shows off only when neither this app's
     * wallpaper nor the overlay service is active.
     */
    private void checkSetupCreate() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // A null WallpaperInfo means a static wallpaper is set, which is treated the same as
        // another package's live wallpaper.
        if (wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(context.getPackageName())) {
            checkSwichWallpaper = true;
        } else {
            checkSwichWallpaper = false;
            Intent intent = new Intent(ActionNames.setLiveWallpaperAction);
            intent.putExtra(ActionNames.stopLiveWallpaperAction, "stop");
            context.sendBroadcast(intent);
        }

        boolean runningService = isMyServiceRunning(MyWallpaperWindowEdgeService.class);
        // Either target being active is enough to show the on icon, so an overlay-only setup still
        // reads as enabled.
        if (checkSwichWallpaper && !runningService) {
            binding.swEnableWallpaper.setImageResource(R.drawable.view_app_off);
        } else {
            binding.swEnableWallpaper.setImageResource(R.drawable.view_app);
        }
    }

    /**
     * True only when a live wallpaper is active and its package matches this app's package; a
     * static wallpaper gives null info and so false.
     */
    private boolean checkSetupLiveWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        return wallpaperInfo != null && wallpaperInfo.getPackageName().equals(context.getPackageName());
    }

    /**
     * Keeps the low 24 bits and prints them as six upper-case hex digits, dropping alpha. Example:
     * 0xFFEB1111 masks to 0xEB1111 and yields "#EB1111"; 0xFF0000FF yields "#0000FF", where %06X
     * pads the leading zeros.
     */
    private String convertIntToString(int color) {
        return "#" + String.format("%06X", (0xFFFFFF & color));
    }

    /**
     * Opens the helper for database "ThemeDataBase" at version 1 and makes sure the Themes table
     * exists before seeding. It runs on every view creation; IF NOT EXISTS keeps a second run from
     * failing, and the insert step is guarded separately by a preference.
     */
    private void createDatabase() {
        themeEdgeDataBase = new ThemeDbHelper(context, "ThemeDataBase", null, 1);
        // LoadThemesTask reads the cursor by column position, from 0 for Id to 32 for
        // infilityShape, in exactly this order, so adding, removing or reordering a column here
        // means changing the indices there and every seed INSERT, which lists values positionally.
        String TABLE_THEME = "CREATE TABLE IF NOT EXISTS Themes(" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "speed INTEGER, " +
                "size INTEGER," +
                "cornerTop INTEGER, " +
                "cornerBottom INTEGER, " +
                "color1 TEXT, " +
                "color2 TEXT, " +
                "color3 TEXT, " +
                "color4 TEXT, " +
                "color5 TEXT, " +
                "color6 TEXT, " +
                "shape TEXT, " +
                "checkBackground INTEGER, " +
                "colorBg TEXT, " +
                "linkBg TEXT, " +
                "notchTop INTEGER, " +
                "notchBottom INTEGER, " +
                "notchHeight INTEGER, " +
                "notchRadiusBottom INTEGER, " +
                "notchRadiusTop INTEGER, " +
                "notchCheck INTEGER, " +
                "holeX INTEGER, " +
                "holeY INTEGER, " +
                "holeRadiusX INTEGER, " +
                "holeRadiusY INTEGER, " +
                "holeCorner INTEGER, " +
                "holeShape TEXT, " +
                "infilityWidth INTEGER, " +
                "infilityHeight INTEGER, " +
                "infilityRadiusTop INTEGER, " +
                "infilityRadiusBottom INTEGER, " +
                "infilityShape TEXT" +
                ")";
        // The table must exist before insertDataBase runs, since the inserts name no columns and
        // depend on this layout.
        themeEdgeDataBase.executeSql(TABLE_THEME);
        insertDataBase();
    }

    /**
     * Sets up the enable switch so that it only turns things off; turning on happens by choosing a
     * theme from the grid.
     */
    private void eventClick() {
        binding.swEnableWallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shares the 500 ms debounce with the grid clicks, so a tap on the switch also
                // blocks a grid tap made right after it.
                if (!doubleClick()) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
                    boolean runningService = isMyServiceRunning(MyWallpaperWindowEdgeService.class);
                    // When neither this app's live wallpaper nor the overlay service is active
                    // there is nothing to turn off, so only a toast is shown and the icon is left
                    // as it is.
                    if ((wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(context.getPackageName())) && !runningService) {
                        Toast.makeText(context, "No topic selected", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The icon is switched to off before the task runs, so the UI responds before
                    // the background work finishes.
                    binding.swEnableWallpaper.setImageResource(R.drawable.view_app_off);
                    new TurnOffWallpaperTask().execute();
                }
            }
        });
    }

    /**
     * Loads themes only when the static ThemeFragment.firstLoadData flag is set; otherwise the
     * grid stays empty until a FunctionAppliedEvent with isApplied true arrives.
     */
    private void firstLoadData() {
        Log.d(TAG, "firstLoadData: " + ThemeFragment.firstLoadData);
        if (ThemeFragment.firstLoadData) {
            Log.d(TAG, "firstLoadData: ");
            // The 300 ms delay lets the view finish its first layout before the query starts; the
            // load itself runs on an AsyncTask thread.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    new LoadThemesTask().execute(new String[]{""});
                }
            }, 300);
        }
    }

    /**
     * Order matters here: the width is read first because createDatabase seeds rows from it, and
     * the list is created before the adapter so that the adapter starts with an empty list rather
     * than null.
     */
    private void init() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        this.themeArrayList = new ArrayList();
        createDatabase();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        // Item view type 0 takes one of the two spans, so two such items share a row, and type 1
        // takes both spans and fills a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // The lookup reads themeEdgeAdapter when layout happens, not when it is created,
                // which is why the adapter can be assigned a few lines below.
                int itemViewType = themeEdgeAdapter.getItemViewType(position);
                if (itemViewType == 0) {
                    return 1;
                }
                if (itemViewType != 1) {
                    return -1;
                }
                return 2;
            }
        });
        // Each tap on a grid item, after the debounce, prepares the shared ThemeOptionsDialog with
        // the tapped theme and its position and installs fresh callbacks for the two apply modes
        // before showing it.
        this.themeEdgeAdapter = new ThemeEdgeAdapter(this.themeArrayList, this.context, new PositionListener() {
            @Override
            public void onPositionChanged(final int position) {
                if (!doubleClick()) {
                    // The dialog object is created in initDialogChoose, which onViewCreated calls
                    // after init; this is only safe because the callback runs on a click, after
                    // setup has finished.
                    chooseSetTypeDialog.setThemeAndPosition((Theme) themeArrayList.get(position), position);
                    chooseSetTypeDialog.setListener(new ThemeOptionsDialog.ThemeOptionsListener() {
                        @Override
                        public void onFirstOptionSelected(Theme theme, int position) {
                            // id is taken from the list entry at position rather than from the
                            // theme argument, so both must refer to the same item.
                            id = ((Theme) themeArrayList.get(position)).getId();
                            currentTheme = theme;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.canDrawOverlays(context)) {
                                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                                    return;
                                }
                            }
                            addEdgeOverlayApp(theme);
                        }

                        @Override
                        public void onSecondOptionSelected(Theme theme, int position) {
                            boolean runningService = isMyServiceRunning(MyWallpaperWindowEdgeService.class);
                            if (runningService) {
                                Intent intent = new Intent(context, MyWallpaperWindowEdgeService.class);
                                intent.setAction("test.action.stop");
                                ThemeEdgeLightFragment.this.context.stopService(intent);
                                EdgeLightPrefs.setBoolean(EdgeLightPrefs.SERVICE_RUNNING, false, context);
                            }

                            // Both key sets are written, the wallpaper set and the overlay set, so
                            // either target can later start from this theme's values.
                            applyBorderLiveWallpaper(theme);

                            applyBorderOverlay(theme);

                            // Opens the system chooser with this app's wallpaper service
                            // preselected; whether the wallpaper is actually set is only known
                            // when onActivityResult receives the result.
                            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, MyWallpaperServiceEdges.class));
                            // onActivityResult matches SET_WALLPAPER.
                            startActivityForResult(intent, SET_WALLPAPER);

                            // The selection is stored before the chooser returns; onActivityResult
                            // keeps it on RESULT_OK and resets it to -1 otherwise.
                            EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, ((Theme) themeArrayList.get(position)).getId(), context);
                            id = ((Theme) themeArrayList.get(position)).getId();
                        }
                    });
                    chooseSetTypeDialog.show();
                }
            }
        });
        // A null item animator stops change animations when the adapter re-highlights the selected
        // item, and fixed size skips re-measuring the RecyclerView when the adapter content
        // changes.
        this.binding.rclTheme.setItemAnimator(null);
        this.binding.rclTheme.setLayoutManager(gridLayoutManager);
        this.binding.rclTheme.setItemViewCacheSize(10);
        this.binding.rclTheme.setHasFixedSize(true);
        this.binding.rclTheme.setAdapter(this.themeEdgeAdapter);
    }

    /**
     * Must run before any grid item can be tapped, because the click callback uses this dialog
     * without a null check.
     */
    private void initDialogChoose() {
        chooseSetTypeDialog = new ThemeOptionsDialog(context);
    }

    /**
     * Built here but only dismissed, in LoadThemesTask.onPostExecute, when it happens to be
     * showing; the turn-off flow uses the separate loadingDialog.
     */
    private void initDialogLoadData() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(app.hd.wallpapers.backgrounds.R.string.please_wait));
    }

    /**
     * Inserts ten default rows, named Color sample 0 through 9, and then sets DATABASE_CREATED. If
     * that preference is cleared while the table is kept, the ten rows are inserted again as new
     * rows with new ids. Colors are stored as six hex digits without '#', which LoadThemesTask
     * adds back before parsing.
     */
    private void insertDataBase() {
        // Seed the default themes only once
        if (!EdgeLightPrefs.getBoolean(EdgeLightPrefs.DATABASE_CREATED, context)) {
            // Default notch left and right positions, 200 px left of the screen centre. Example:
            // width 1080 gives start = 540 - 200 = 340, and the hole X further down becomes 1080 /
            // 2 = 540.
            int start = width / 2 - 200;
            // Values follow the column order of createDatabase: title, speed 7, size 40, corners
            // 50 and 50, six colors, shape, checkBackground 0, colorBg, linkBg, notch top and
            // bottom, notch height 150, notch radii 50 and 50, notchCheck 0, hole X and Y, hole
            // radii 60 and 60, hole corner 50, hole shape, infinity width 100 and height 50,
            // infinity radii 30 and 30, infinity shape. The other nine inserts differ only in
            // title, colors and shape.
            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 0'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("EB1111") + "'," +
                    "'" + getString("1A11EB") + "'," +
                    "'" + getString("EB11DA") + "'," +
                    "'" + getString("11D6EB") + "'," +
                    "'" + getString("EBDA11") + "'," +
                    "'" + getString("11EB37") + "'," +
                    "'" + getString("line") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 2'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("ff1926") + "'," +
                    "'" + getString("ff1926") + "'," +
                    "'" + getString("ff1926") + "'," +
                    "'" + getString("ff28af") + "'," +
                    "'" + getString("ff28af") + "'," +
                    "'" + getString("ff28af") + "'," +
                    "'" + getString("dot") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 1'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("ee0979") + "'," +
                    "'" + getString("ff6a00") + "'," +
                    "'" + getString("ee0979") + "'," +
                    "'" + getString("ff6a00") + "'," +
                    "'" + getString("ee0979") + "'," +
                    "'" + getString("ff6a00") + "'," +
                    "'" + getString("heart") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 3'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("00fdff") + "'," +
                    "'" + getString("00fdff") + "'," +
                    "'" + getString("00fdff") + "'," +
                    "'" + getString("b7f348") + "'," +
                    "'" + getString("00fdff") + "'," +
                    "'" + getString("00fdff") + "'," +
                    "'" + getString("sun") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 4'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("f9b642") + "'," +
                    "'" + getString("f9b642") + "'," +
                    "'" + getString("f9b642") + "'," +
                    "'" + getString("9c5c04") + "'," +
                    "'" + getString("f9b642") + "'," +
                    "'" + getString("f9b642") + "'," +
                    "'" + getString("moon") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 5'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("7303c0") + "'," +
                    "'" + getString("ec38bc") + "'," +
                    "'" + getString("fdeff9") + "'," +
                    "'" + getString("7303c0") + "'," +
                    "'" + getString("ec38bc") + "'," +
                    "'" + getString("fdeff9") + "'," +
                    "'" + getString("snow") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");


            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 6'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("1a2a6c") + "'," +
                    "'" + getString("b21f1f") + "'," +
                    "'" + getString("ec38bc") + "'," +
                    "'" + getString("1a2a6c") + "'," +
                    "'" + getString("b21f1f") + "'," +
                    "'" + getString("ec38bc") + "'," +
                    "'" + getString("line") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 7'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("40E0D0") + "'," +
                    "'" + getString("FF8C00") + "'," +
                    "'" + getString("FF0080") + "'," +
                    "'" + getString("40E0D0") + "'," +
                    "'" + getString("FF8C00") + "'," +
                    "'" + getString("FF0080") + "'," +
                    "'" + getString("heart") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 8'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("1E9600") + "'," +
                    "'" + getString("FFF200") + "'," +
                    "'" + getString("FF0080") + "'," +
                    "'" + getString("1E9600") + "'," +
                    "'" + getString("FFF200") + "'," +
                    "'" + getString("FF0080") + "'," +
                    "'" + getString("sun") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES" +
                    "(null," +
                    "'Color sample 9'," +
                    "'7'," +
                    "'40'," +
                    "'50'," +
                    "'50'," +
                    "'" + getString("12c2e9") + "'," +
                    "'" + getString("c471ed") + "'," +
                    "'" + getString("f64f59") + "'," +
                    "'" + getString("12c2e9") + "'," +
                    "'" + getString("c471ed") + "'," +
                    "'" + getString("f64f59") + "'," +
                    "'" + getString("snow") + "'," +
                    "'" + "0" + "'," +
                    "'" + getString("000000") + "'," +
                    "'" + getString("link") + "'," +
                    "'" + start + "'," +
                    "'" + start + "'," +
                    "'" + "150" + "'," +
                    "'50'," +
                    "'50'," +
                    "'" + "0" + "'," +
                    "'" + width / 2 + "'," +
                    "'100'," +
                    "'60'," +
                    "'60'," +
                    "'50'," +
                    "'" + getString("No") + "'," +
                    "'" + "100" + "'," +
                    "'50'," +
                    "'30'," +
                    "'30'," +
                    "'" + getString("No") + "'" +
                    ")");

            // Set only after every insert has run, so seeding repeats on the next view creation if
            // an insert throws before this line.
            EdgeLightPrefs.setBoolean(EdgeLightPrefs.DATABASE_CREATED, true, context);
        }
    }

    /**
     * Requires ShowDialog to have run first, because loadingDialog is only assigned there.
     */
    public void CloseDialog() {
        this.loadingDialog.dismiss();
    }

    /**
     * Creates and shows loadingDialog for CloseDialog, and it is not cancelable.
     */
    public void ShowDialog() {
        this.loadingDialog = new ProgressDialog(this.context, R.style.MyAlertDialogStyle);
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

    /**
     * Applies a theme as the overlay. A null theme does nothing. If this app's live wallpaper is
     * active it is cleared first, and any exception from clear is printed and the flow goes on.
     * The overlay keys are then written before the service is started or notified, so the new
     * values are already stored when it acts.
     */
    public void addEdgeOverlayApp(Theme theme) {
        if (theme != null) {
            if (checkSetupLiveWallpaper()) {
                try {
                    WallpaperManager.getInstance(context).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            applyBorderOverlay(theme);

            // If the service is not running it is started with the screen size read from
            // preferences, as a foreground service on Android 8.0 and later; if it is already
            // running, a changeWindowManagerAction broadcast with ControlWindow set to All is sent
            // instead, and no new start is made.
            if (!isMyServiceRunning(MyWallpaperWindowEdgeService.class)) {
                Intent intent = new Intent(context, MyWallpaperWindowEdgeService.class);
                intent.setAction("test.action.start");
                intent.putExtra("width", EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_WIDTH, context));
                intent.putExtra("height", EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_HEIGHT, context));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                EdgeLightPrefs.setBoolean(EdgeLightPrefs.SERVICE_RUNNING, true, context);
            } else {
                Intent intent = new Intent(ActionNames.changeWindowManagerAction);
                intent.putExtra("ControlWindow", "All");
                context.sendBroadcast(intent);
            }
            // Selection bookkeeping runs on both branches, so the stored id, the adapter highlight
            // and the switch icon all reflect this theme.
            EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, theme.getId(), context);
            themeEdgeAdapter.changeId(theme.getId());
            binding.swEnableWallpaper.setImageResource(R.drawable.view_app);
        }
    }

    /**
     * Writes the keys read by the live wallpaper (the working keys, then copied to LIVE_).
     * applyBorderOverlay writes the same values under the OVERLAY_ keys, and the sets are
     * independent. theme.getColor() must hold at least six
     * entries, and colors are stored as "#RRGGBB" strings.
     */
    public void applyBorderLiveWallpaper(Theme theme) {
        EdgeLightPrefs.setInt(EdgeLightPrefs.SIZE, theme.getSize(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.CORNER_TOP, theme.getCornerTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.CORNER_BOTTOM, theme.getCornerBottom(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.NOTCH_TOP, theme.getNotchTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.NOTCH_BOTTOM, theme.getNotchBottom(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.NOTCH_HEIGHT, theme.getNotchHeight(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.HOLE_X, theme.getHoleX(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.HOLE_Y, theme.getHoleY(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.HOLE_RADIUS_X, theme.getHoleRadiusX(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.HOLE_RADIUS_Y, theme.getHoleRadiusY(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.HOLE_CORNER, theme.getHoleCorner(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.INFILITY_WIDTH, theme.getInfilityWidth(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.INFILITY_HEIGHT, theme.getInfilityHeight(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), context);


        // color[0] to color[5] fill COLOR_1 to COLOR_6. Themes built by LoadThemesTask carry seven
        // entries, the seventh repeating the first, and it is not written here.
        int[] color = theme.getColor();
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_1, convertIntToString(color[0]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_2, convertIntToString(color[1]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_3, convertIntToString(color[2]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_4, convertIntToString(color[3]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_5, convertIntToString(color[4]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_6, convertIntToString(color[5]));

        EdgeLightPrefs.setString(context, EdgeLightPrefs.HOLE_SHAPE, theme.getHoleShape());
        EdgeLightPrefs.setString(context, EdgeLightPrefs.INFILITY_SHAPE, theme.getInfilityShape());
        EdgeLightPrefs.setInt(EdgeLightPrefs.SPEED, theme.getSpeed(), context);
        EdgeLightPrefs.setBoolean(EdgeLightPrefs.NOTCH_CHECK, theme.isNotchCheck(), context);
        EdgeLightPrefs.setString(context, EdgeLightPrefs.SHAPE, theme.getShape());

        EdgeLightPrefs.setInt(EdgeLightPrefs.CHECK_BACKGROUND, theme.getCheckBackground(), context);
        EdgeLightPrefs.setString(context, EdgeLightPrefs.COLOR_BG, theme.getColorBg());
        EdgeLightPrefs.setString(context, EdgeLightPrefs.LINK_BG, theme.getLinkBg());
        // Must stay after every working-key write above, since the copy into the LIVE_ set takes
        // the working values as they are at this moment.
        EdgeLightPrefs.copyTheme(context, "", EdgeLightPrefs.LIVE);
    }

    /**
     * Writes the same theme fields as applyBorderLiveWallpaper under the OVERLAY_ keys and makes
     * no LIVE_ copy. theme.getColor() must hold at least six entries, and colors are written with
     * convertIntToString, so alpha is dropped.
     */
    public void applyBorderOverlay(Theme theme) {
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_SIZE, theme.getSize(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_CORNER_TOP, theme.getCornerTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_CORNER_BOTTOM, theme.getCornerBottom(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_NOTCH_TOP, theme.getNotchTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_NOTCH_BOTTOM, theme.getNotchBottom(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_NOTCH_HEIGHT, theme.getNotchHeight(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_HOLE_X, theme.getHoleX(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_HOLE_Y, theme.getHoleY(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_HOLE_RADIUS_X, theme.getHoleRadiusX(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_HOLE_RADIUS_Y, theme.getHoleRadiusY(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_HOLE_CORNER, theme.getHoleCorner(), context);

        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_INFILITY_WIDTH, theme.getInfilityWidth(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_INFILITY_HEIGHT, theme.getInfilityHeight(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), context);
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), context);


        int[] color = theme.getColor();
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_1, convertIntToString(color[0]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_2, convertIntToString(color[1]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_3, convertIntToString(color[2]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_4, convertIntToString(color[3]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_5, convertIntToString(color[4]));
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_6, convertIntToString(color[5]));

        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_HOLE_SHAPE, theme.getHoleShape());
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_INFILITY_SHAPE, theme.getInfilityShape());
        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_SPEED, theme.getSpeed(), context);
        EdgeLightPrefs.setBoolean(EdgeLightPrefs.OVERLAY_NOTCH_CHECK, theme.isNotchCheck(), context);
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_SHAPE, theme.getShape());

        EdgeLightPrefs.setInt(EdgeLightPrefs.OVERLAY_CHECK_BACKGROUND, theme.getCheckBackground(), context);
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_COLOR_BG, theme.getColorBg());
        EdgeLightPrefs.setString(context, EdgeLightPrefs.OVERLAY_LINK_BG, theme.getLinkBg());
    }

    /**
     * Called after each load. If this app's live wallpaper or overlay service is active, the
     * stored SELECTED_THEME_ID is highlighted; otherwise the stored id is reset to -1, so a stale
     * selection does not survive the app being switched off from outside.
     */
    public void checkThemeUsing() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        boolean isMyServiceRunning = isMyServiceRunning(MyWallpaperWindowEdgeService.class);
        if ((wallpaperInfo != null && wallpaperInfo.getPackageName().equals(this.context.getPackageName())) || isMyServiceRunning) {
            int selectedThemeId = EdgeLightPrefs.getInt(EdgeLightPrefs.SELECTED_THEME_ID, this.context);
            this.themeEdgeAdapter.changeId(selectedThemeId);
            return;
        }
        EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, -1, this.context);
        this.themeEdgeAdapter.changeId(-1);
    }

    /**
     * Debounce shared by the switch and the grid. It returns true, meaning ignore, when less than
     * 500 ms has passed since the last accepted click, and only accepted clicks update lastClick.
     * Example: clicks at 1000, 1300 and 1600 ms give accept, reject (1300 - 1000 = 300) and accept
     * (1600 - 1000 = 600).
     */
    public boolean doubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastClick < 500) {
            return true;
        }
        this.lastClick = currentTime;
        return false;
    }

    /**
     * Returns false when the fragment has no activity, for example after it is detached. Otherwise
     * it scans the running-service list for an exact match of the class's fully qualified name.
     */
    public boolean isMyServiceRunning(Class<?> cls) {
        if (getActivity() == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles both flows that leave this screen: the wallpaper chooser and the overlay permission
     * screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_WALLPAPER) {
            // On any other result the selection is cleared, undoing the
            // id that onSecondOptionSelected stored before opening the picker.
            if (resultCode == Activity.RESULT_OK) {
                binding.swEnableWallpaper.setImageResource(R.drawable.view_app);
                // -1 means no theme was chosen in this session, and then nothing is highlighted or
                // stored.
                int selectedId = this.id;
                if (selectedId != -1) {
                    this.themeEdgeAdapter.changeId(selectedId);
                    EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, this.id, context);
                }
            } else {
                EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, -1, this.context);
                this.themeEdgeAdapter.changeId(-1);
            }
        } else if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this.context)) {
            addEdgeOverlayApp(this.currentTheme);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for every later call, because onAttach runs before onViewCreated and therefore
        // before any code that reads context.
        this.context = context;
        Log.d(TAG, "onAttach: ");
    }

    /**
     * Sticky delivery means an event posted while the fragment was stopped is still delivered when
     * onStart registers it.
     */
    @Subscribe(sticky = true)
    public void onCreateOrUpdate(FunctionAppliedEvent functionAppliedEvent) {
        // Only an applied event triggers the 300 ms delayed reload and is removed. An event with
        // isApplied false stays sticky and is delivered again at each registration.
        if (functionAppliedEvent.isApplied()) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    new LoadThemesTask().execute(new String[]{""});
                }
            }, 300);
            // Removing the sticky event stops the reload from repeating every time the fragment
            // starts again.
            EventBus.getDefault().removeStickyEvent(functionAppliedEvent);
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = FragmentThemeEdgelightBinding.inflate(layoutInflater, viewGroup, false);
        return this.binding.getRoot();
    }

    /**
     * Recomputes the switch icon on every return to this screen, including the return from the
     * wallpaper chooser or from system settings.
     */
    public void onResume() {
        super.onResume();
        checkSetupCreate();
    }

    /**
     * Registration is paired with onStop, so events are received only while the fragment is
     * started; the isRegistered check prevents a second registration, which EventBus would reject.
     */
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * init must come first because it sets width, the database and the adapter. eventClick and the
     * dialog setup rely on the binding created in onCreateView, and firstLoadData comes last so
     * the adapter exists when loaded data arrives.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        init();
        initDialogChoose();
        eventClick();
        initDialogLoadData();
        firstLoadData();
    }

    /**
     * Called from TurnOffWallpaperTask.doInBackground, so it runs off the main thread. The flag is
     * set before clear, so it reads true even when clear throws.
     */
    public void turnOffWallpaper() {
        this.checkSwichWallpaper = true;
        try {
            WallpaperManager.getInstance(this.context).clear();
        } catch (Exception e) {
        }
    }

    // Identity helper: the seed values are stored as the given text
    private String getString(String s) {
        return s;
    }

    /**
     * Reads every row through themeEdgeDataBase.getThemes on a worker thread and publishes the
     * list on the main thread. Started after the first-load delay and after each applied
     * FunctionAppliedEvent.
     */
    public class LoadThemesTask extends AsyncTask<String, Void, List<Object>> {
        public LoadThemesTask() {
        }

        public List<Object> doInBackground(String... params) {
            Cursor themes = themeEdgeDataBase.getThemes();
            List<Object> themeList = new ArrayList<>();
            while (themes.moveToNext()) {
                // Each stored color gets '#' added and is parsed by Color.parseColor, which throws
                // on text that is not a valid color; six hex digits parse as a fully opaque color.
                // Seven entries are built, the last repeating column 6.
                int[] colors = {Color.parseColor("#" + themes.getString(6)), Color.parseColor("#" + themes.getString(7)), Color.parseColor("#" + themes.getString(8)), Color.parseColor("#" + themes.getString(9)), Color.parseColor("#" + themes.getString(10)), Color.parseColor("#" + themes.getString(11)), Color.parseColor("#" + themes.getString(6))};
                // notchCheck is stored as an integer and only 1 counts as true; the seeds store 0.
                boolean notchCheck = themes.getInt(21) == 1;
                themeList.add(new Theme(themes.getInt(0), themes.getString(1), themes.getInt(2), themes.getInt(3), themes.getInt(4), themes.getInt(5), colors, themes.getString(12), themes.getInt(13), "#" + themes.getString(14), themes.getString(15), themes.getInt(16), themes.getInt(17), themes.getInt(18), themes.getInt(19), themes.getInt(20), notchCheck, themes.getInt(22), themes.getInt(23), themes.getInt(24), themes.getInt(25), themes.getInt(26), themes.getString(27), themes.getInt(28), themes.getInt(29), themes.getInt(30), themes.getInt(31), themes.getString(32)));
            }
            // The cursor is closed before returning, and nothing reads it after this point.
            themes.close();
            return themeList;
        }

        /**
         * Runs on the main thread. The selection is resolved with checkThemeUsing before the new
         * list reaches the adapter through changeList.
         */
        public void onPostExecute(List<Object> list) {
            super.onPostExecute(list);
            // A new list is created instead of clearing the old one, so the adapter keeps its
            // previous list until changeList hands it the new one.
            themeArrayList = new ArrayList();
            themeArrayList.addAll(list);
            checkThemeUsing();
            themeEdgeAdapter.changeList(themeArrayList);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Turns both targets off: the loading dialog is shown on the main thread, the wallpaper is
     * cleared and the overlay service stopped in the background, and the adapter and stored
     * selection are reset on the main thread.
     */
    public class TurnOffWallpaperTask extends AsyncTask<Void, Void, Void> {
        public TurnOffWallpaperTask() {
        }

        public Void doInBackground(Void... params) {
            ThemeEdgeLightFragment.this.turnOffWallpaper();
            checkSwichWallpaper = true;
            // The service is stopped only if it appears in the running-service list, and
            // SERVICE_RUNNING is cleared together with it.
            boolean runningService = ThemeEdgeLightFragment.this.isMyServiceRunning(MyWallpaperWindowEdgeService.class);
            if (runningService) {
                Intent intent = new Intent(context, MyWallpaperWindowEdgeService.class);
                intent.setAction("test.action.stop");
                ThemeEdgeLightFragment.this.requireContext();
                ThemeEdgeLightFragment.this.context.stopService(intent);
                EdgeLightPrefs.setBoolean(EdgeLightPrefs.SERVICE_RUNNING, false, context);
            }
            return null;
        }

        public void onPostExecute(Void result) {
            // The adapter is touched on the main thread only. setAllOff must receive the
            // previously selected id before the next line resets it to -1.
            themeEdgeAdapter.setOff();
            ThemeEdgeLightFragment.this.themeEdgeAdapter.setAllOff(EdgeLightPrefs.getInt(EdgeLightPrefs.SELECTED_THEME_ID, ThemeEdgeLightFragment.this.context));
            EdgeLightPrefs.setInt(EdgeLightPrefs.SELECTED_THEME_ID, -1, context);
            // Closes the dialog opened in onPreExecute; every run of this task opens and closes
            // one loadingDialog.
            ThemeEdgeLightFragment.this.CloseDialog();
        }

        public void onPreExecute() {
            ThemeEdgeLightFragment.this.ShowDialog();
        }
    }


}
