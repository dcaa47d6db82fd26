/*
 * Edits one stored theme. onCreate reads the Theme from the launching intent, writes its values
 * into the editing preference keys and fills the controls, and only then registers the listeners,
 * so the setProgress and setChecked calls made while filling reach no listener. After that, each
 * listener keeps one field and its EdgeLightPrefs key in step and redraws the preview. Saving goes
 * through dialogUpdate: update mode rewrites the row with the intent's id, while create mode first
 * asks for a title in dialogTheme and inserts a row. onStart and onStop tell a running edge
 * service whether this screen is visible.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.databinding.ActivityMainEdgelightBinding;
import app.hd.wallpapers.backgrounds.database.ThemeDbHelper;
import app.hd.wallpapers.backgrounds.flag.FunctionAppliedEvent;
import app.hd.wallpapers.backgrounds.model.Theme;
import app.hd.wallpapers.backgrounds.utils.ActionNames;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.utils.WindowUtils;
import app.hd.wallpapers.backgrounds.windowmanager.MyWallpaperWindowEdgeService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Editor for one edge-light theme. Each control stores its value in EdgeLightPrefs, updates the
 * elvColorLight preview and, when WINDOW_ENABLED is set, broadcasts ACTION_CONTROL_WINDOW so the
 * edge window redraws. Applying copies the values to the LIVE_ and OVERLAY_ keys and saves the
 * theme row.
 */
public class MainEdgeLightActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when a
     * result arrives with this same code.
     */
    private static final int STORAGE_PERMISSION = 56789;
    /**
     * Request code for the image chooser opened by chooseImage; onActivityResult opens the crop
     * panel only for this code together with RESULT_OK.
     */
    private static final int PICK_IMAGE = 1234;
    /**
     * Time in milliseconds of the last tap that doubleClick accepted. The preview switch, the
     * back, apply and background buttons share this one value, so an accepted tap on any of them
     * blocks the others for 500 ms.
     */
    private long lastClick = 0;

    /**
     * Row id of the theme taken from the intent. updateDatabase puts it in its WHERE clause, so an
     * update touches only that row; addTheme does not use it.
     */
    private int id;
    /**
     * Stroke colors as ARGB ints from the theme. Slots 0 to 5 back the six swatches, and
     * confirming the first color also writes slot 6, so the array must have at least seven
     * entries.
     */
    public int[] color;
    /**
     * type is the shape name that chooseType matches; active equal to "update" means an existing
     * row is edited and any other value means a new one is created; linkBG is the background image
     * path; colorBg is a color string whose first character, the '#', the save methods strip.
     */
    public String type,active="",linkBG,colorBg;
    /**
     * checkBackground selects the background as the handlers set it: 0 solid color, 1 system
     * wallpaper, 2 cropped photo. speed holds half of the speed slider's progress, not the
     * progress itself.
     */
    public int size, speed, cornerTop, cornerBottom, checkBackground;
    /**
     * Hole centre values are screen pixels, bounded in initHole by the display size; the infility
     * and hole sizes are bounded by the fixed maxima set in initInfility and initHole.
     */
    public int infilityWidth, infilityHeight, infilityTop, infilityBottom, holeX, holeY;
    public int holeRadius, holeRadiusY, holeCorner, notchRadiusTop, notchRadiusBottom;
    public int notchTop, notchBottom, notchHeight;
    /**
     * holeShape is "No", "circle" or "round" and infilityShape "No", "infilityU" or "infilityV";
     * "No" means that cutout is off. The switch handlers keep at most one of notch, hole and
     * infility turned on.
     */
    public String holeShape, infilityShape;
    /**
     * checkBottom is raised when the top-width slider has moved the bottom width, and makes the
     * bottom-width slider ignore moves until it reaches that width. checkWallpaper tells the
     * permission flow whether to redraw the system wallpaper (true) or open the image chooser
     * (false).
     */
    public boolean checkBack=false,checkBottom=false,checkNotch = false, checkWallpaper = false;
    /**
     * checkColor names the target of the next picker confirm: "color1" to "color6" or "colorBG".
     * nameTheme is the title written to the database, taken from the stored theme in update mode
     * or from edtTheme in create mode.
     */
    public String checkColor="",nameTheme="";
    private AlertDialog.Builder dialogBack;
    private ColorPickerDialog.Builder builderColor;
    public ActivityMainEdgelightBinding binding;
    private ThemeDbHelper themeEdgeDataBase;
    /**
     * While true, onStop broadcasts ACTION_APP_STATE with "run"; only the yes button of the exit
     * dialog clears it.
     */
    public boolean checkExit=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(this);
        binding = ActivityMainEdgelightBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // getData needs binding, so it runs after inflation. The event methods run last: the
        // controls filled inside getData therefore fire no listener, so those initial positions do
        // not go through the listeners' arithmetic, such as halving the speed or inverting the
        // bottom notch radius.
        getData();
        init();
        setupDialogBack();
        setupDialogUpdate();
        setupDialog();
        eventClick();
        eventSeekbarNotch();
        eventSeekbarHole();
        eventSeekbarInfility();
        eventSeekbarBorder();
        eventClickColor();
        eventChooseType();
        eventBackground();
    }

    private void getData() {
        Intent intent = getIntent();
        // The Theme travels as a Serializable inside a Bundle stored under the "bundle" extra,
        // while "active" is a separate string extra on the intent itself.
        Bundle bundle = intent.getBundleExtra("bundle");
        Theme theme = null;
        if (bundle != null) {
            theme = (Theme) bundle.getSerializable("theme");
            active = intent.getStringExtra("active");

            // In update mode nameTheme keeps the stored title, so the UPDATE writes it back
            // unchanged; in create mode the title is typed later in dialogTheme.
            if(active !=null && active.equals("update")){
                binding.txtApply.setText(getResources().getString(R.string.update));
                nameTheme = theme.getTitle();
            }
            else{
                binding.txtApply.setText(getResources().getString(R.string.apply));
            }
            id = theme.getId();
        }

        // These fields are the working copy: the listeners change them, and the save methods write
        // them, not the preference keys, to the database.
        checkNotch = theme.isNotchCheck();
        notchTop = theme.getNotchTop();
        notchBottom = theme.getNotchBottom();
        notchRadiusTop = theme.getNotchRadiusTop();
        notchRadiusBottom = theme.getNotchRadiusBottom();
        notchHeight = theme.getNotchHeight();
        holeShape = theme.getHoleShape();
        holeX = theme.getHoleX();
        holeY = theme.getHoleY();
        holeRadius = theme.getHoleRadiusX();
        holeRadiusY = theme.getHoleRadiusY();
        holeCorner = theme.getHoleCorner();
        infilityShape = theme.getInfilityShape();
        infilityWidth = theme.getInfilityWidth();
        infilityHeight = theme.getInfilityHeight();
        infilityTop = theme.getInfilityRadiusTop();
        infilityBottom = theme.getInfilityRadiusBottom();
        size = theme.getSize();
        speed = theme.getSpeed();
        cornerTop = theme.getCornerTop();
        cornerBottom = theme.getCornerBottom();
        color = theme.getColor();
        type=theme.getShape();
        checkBackground=theme.getCheckBackground();
        colorBg=theme.getColorBg();
        linkBG=theme.getLinkBg();

        // Set Data
        startApp();

        // Init View
        initColor();
        // initColor and initType also write their values to preferences. initNotch, initHole,
        // initInfility and initBorder set slider ranges and positions and redraw the preview.
        initType();
        initNotch();
        initHole();
        initInfility();
        initBorder();
    }

    // Hide bottom bar
    private void hideNavigationBar() {
        // Sticky immersive mode plus fullscreen and hidden navigation: a swipe from the edge shows
        // the bars for a moment, and they hide again by themselves.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void init() {
        // Database name and version handed to ThemeDbHelper; the helper is kept for addTheme and
        // updateDatabase.
        themeEdgeDataBase = new ThemeDbHelper(this, "ThemeDataBase", null, 1);

        // Counts creations of this screen: the stored OPEN_COUNT plus one is written back each
        // time onCreate runs, including when a configuration change recreates the activity.
        int openCount = EdgeLightPrefs.getInt(EdgeLightPrefs.OPEN_COUNT, this) + 1;
        EdgeLightPrefs.putInt(EdgeLightPrefs.OPEN_COUNT, openCount, this);
    }

    /**
     * Writes the working fields over the row whose Id equals id. Each color int goes through
     * convertIntToString and loses its leading '#', so 0xFF336699 is stored as 336699. colorBg
     * loses its first character the same way, so it must start with '#'.
     */
    private void updateDatabase(){
        boolean checkNotchTemp = checkNotch;
        String color1 = convertIntToString(color[0]).substring(1),
                color2 = convertIntToString(color[1]).substring(1),
                color3 = convertIntToString(color[2]).substring(1),
                color4 = convertIntToString(color[3]).substring(1),
                color5 = convertIntToString(color[4]).substring(1),
                color6 = convertIntToString(color[5]).substring(1),
                color_bg = colorBg.substring(1);
        // Escape quotes for the SQL literal
        String title = nameTheme.replace("'", "''");

        // Every value is written as a quoted literal; notchCheck is stored as 1 or 0, the number
        // the theme list reads back. Doubling quotes turns Bob's into Bob''s. The WHERE clause limits
        // the change to the row whose Id equals the id read from the intent.
        themeEdgeDataBase.executeSql("UPDATE Themes SET title ='" + title + "'" +
                ",speed ='" + speed + "',size ='" + size + "',cornerTop" + " ='" + cornerTop +
                "',cornerBottom" + " ='" + cornerBottom + "',color1 ='" + color1 + "'" +
                ",color2 ='" + color2 + "',color3 ='" + color3 + "',color4 ='" + color4 + "'" +
                ",color5 ='" + color5 + "',color6 ='" + color6 +
                "',shape ='" + type + "',checkBackground ='" + checkBackground +
                "',colorBg ='" + color_bg + "',linkBg ='" + linkBG + "'" +
                ",notchTop ='" + notchTop + "',notchBottom ='" + notchBottom +
                "',notchHeight ='" + notchHeight + "',notchRadiusBottom ='" + notchRadiusBottom +
                "',notchRadiusTop ='" + notchRadiusTop + "'" +
                ",notchCheck ='" + (checkNotchTemp ? 1 : 0) + "',holeX" + " ='" + holeX +
                "',holeY ='" + holeY + "',holeRadiusX" + " ='" + holeRadius +
                "',holeRadiusY" + " ='" + holeRadiusY + "'" +
                ",holeCorner ='" + holeCorner + "',holeShape ='" + holeShape +
                "',infilityWidth ='" + infilityWidth + "',infilityHeight ='" + infilityHeight + "'" +
                ",infilityRadiusTop" + " ='" + infilityTop + "',infilityRadiusBottom" + " ='" + infilityBottom +
                "',infilityShape ='" + infilityShape + "' WHERE Id ='" + id + "'");
    }

    // Setup AlertDialog Back
    private void setupDialogBack() {
        // Builds the exit confirmation. Yes clears checkExit, so onStop skips the run broadcast,
        // and then closes the screen through onBackPressed, which finishes. No only dismisses.
        dialogBack = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        dialogBack.setTitle(R.string.exit);
        dialogBack.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // checkBack and checkExit are set before onBackPressed, because finishing leads to
                // onStop, which reads checkExit.
                checkBack = true;
                checkExit=false;
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialogBack.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    // dialog Apply
    public Dialog dialogUpdate;
    /**
     * Builds the save dialog once. Its title and button text depend on active, so it must be set
     * up after getData has read the intent.
     */
    private void setupDialogUpdate(){
        dialogUpdate = new Dialog(this);
        dialogUpdate.setContentView(R.layout.dialog_update_theme);
        dialogUpdate.setCanceledOnTouchOutside(false);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        Window window = dialogUpdate.getWindow();
        // The dialog is 90 percent of the display width, truncated to int, so 1080 px gives 972
        // px; the height wraps the content. The transparent window background leaves only the
        // layout's own drawing visible.
        Objects.requireNonNull(window).setLayout((int) (display.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        dialogUpdate.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        // dialog UI
        txtTitleUpdate = dialogUpdate.findViewById(R.id.txtTitleUpdate);
        txtDismissUpdate = dialogUpdate.findViewById(R.id.txtDismissUpdate);
        txtPreviewUpdate = dialogUpdate.findViewById(R.id.txtPreviewUpdate);
        txtUpdate = dialogUpdate.findViewById(R.id.txtUpdate);

        // The same active test as in getData picks update or create wording here and, further
        // down, the save path.
        if(active.equals("update")){
            txtTitleUpdate.setText(R.string.update_theme);
            txtUpdate.setText(R.string.update);
        }
        else{
            txtTitleUpdate.setText(R.string.create_theme);
            txtUpdate.setText(R.string.apply);
        }

        // Dismiss
        txtDismissUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdate.dismiss();
            }
        });

        // Preview
        txtPreviewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview closes the dialog and enters preview mode. Ticking checkPreview also
                // runs that switch's change listener, which starts the same slide and fade unless
                // its double-tap guard rejects the toggle.
                dialogUpdate.dismiss();
                int ht_lnPreview = binding.lnPreview.getHeight();
                int ht_lnBottom = binding.lnBottom.getHeight();
                int ht_lnControl=binding.lnControl.getHeight();

                binding.checkPreview.setChecked(true);
                // Heights are read at tap time, after layout. With lnControl at 800, lnPreview at
                // 300 and lnBottom at 200 px, lnPreview slides to +100 and lnBottom to -200.
                // Meanwhile lnControl fades over 500 ms and then becomes INVISIBLE, which keeps
                // its space but stops it taking touches.
                move(binding.lnPreview, 0, ht_lnControl/2f - ht_lnPreview, 500);
                move(binding.lnBottom, 0, -ht_lnControl/2f + ht_lnBottom, 500);
                binding.lnControl.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.lnControl.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // Save the theme
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdate.dismiss();
                // Update mode saves at once. Create mode first asks for a title in dialogTheme,
                // whose create button then calls functionApply.
                if(active.equals("update")) {
                    functionApply();
                }
                else {
                    dialogTheme.show();
                }
            }
        });
    }

    // Setup dialog Theme
    public Dialog dialogTheme;
    /**
     * edtTheme holds the title typed for a new theme; its text is read only when the create button
     * is tapped.
     */
    public EditText edtTheme;
    private Button txtCreateTheme, txtCancelTheme;
    private TextView txtDismissUpdate, txtPreviewUpdate, txtUpdate,txtTitleUpdate;
    /**
     * Builds the title dialog with the same 90 percent width and transparent background as
     * dialogUpdate. eventClickDialog runs last because it attaches listeners to the buttons looked
     * up just before it.
     */
    private void setupDialog() {
        dialogTheme = new Dialog(this, R.style.FullWidthDialog);
        dialogTheme.setContentView(R.layout.dialog_theme);
        dialogTheme.setCanceledOnTouchOutside(false);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        Window window = dialogTheme.getWindow();
        Objects.requireNonNull(window).setLayout((int) (display.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        dialogTheme.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        // Find by id
        edtTheme = dialogTheme.findViewById(R.id.edtTheme);
        txtCancelTheme = dialogTheme.findViewById(R.id.txtCancelTheme);
        txtCreateTheme = dialogTheme.findViewById(R.id.txtCreateTheme);

        eventClickDialog();
    }

    /**
     * Inserts a new row from the working fields. The values are positional, so their order must
     * match the column order of Themes exactly: null first, then title, speed, size and so on
     * through infilityShape. Colors and colorBg lose their '#' as in updateDatabase, and
     * notchCheck is written as 1 or 0.
     */
    private void addTheme() {
        boolean checkNotchTemp = checkNotch;

        String color1 = convertIntToString(color[0]).substring(1),
        color2 = convertIntToString(color[1]).substring(1),
        color3 = convertIntToString(color[2]).substring(1),
        color4 = convertIntToString(color[3]).substring(1),
        color5 = convertIntToString(color[4]).substring(1),
        color6 = convertIntToString(color[5]).substring(1),
        color_bg = colorBg.substring(1);
        // Escape quotes for the SQL literal
        String title = nameTheme.replace("'", "''");

        themeEdgeDataBase.executeSql("INSERT INTO Themes VALUES(null,'"
                + title + "','" + speed + "','" + size + "','" + cornerTop + "','" + cornerBottom + "','" + color1 +
                "','" + color2 + "','" + color3 + "','" + color4 + "','" + color5 + "','" + color6 +"','" + type +
                "','" + checkBackground + "','" + color_bg +
                "','" + linkBG + "','" + notchTop +
                "','" + notchBottom + "','" + notchHeight + "','" + notchRadiusBottom +
                "','" + notchRadiusTop + "','" + (checkNotchTemp ? 1 : 0) + "','" + holeX + "','" + holeY +
                "','" + holeRadius + "','" + holeRadiusY + "','" + holeCorner + "','" + holeShape +
                "','" + infilityWidth + "','" + infilityHeight + "','" + infilityTop + "','" + infilityBottom + "','" + infilityShape + "')");
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app cache directory, named after the
     * current time in milliseconds plus .jpg, and returns the absolute path. Any exception is
     * printed and makes the result null. Two saves in the same millisecond get the same name, and
     * the later one replaces the earlier file's content.
     */
    public String saveBitmapToLocal(Bitmap finalBitmap, Context context) {
        String path=null;
        try {

            File myDir = context.getCacheDir();

            String fileName =  Calendar.getInstance().getTimeInMillis() + ".jpg";

            File file = new File(myDir, fileName);

            path=file.getAbsolutePath();

            // createNewFile is skipped when the name already exists; FileOutputStream then
            // truncates that file before compress writes into it.
            if (!file.exists())
                file.createNewFile();

            // The stream is closed also when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(file)) {

                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
            }



        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * Copies the edit keys to the LIVE_ keys and then to the OVERLAY_ keys, and saves the theme.
     * The wallpaper and service checks decide only whether a toast appears: with this app's live
     * wallpaper set or the edge service running, the user sees a confirmation, and otherwise the
     * row is saved silently. Both branches set checkBack and write the database.
     */
    public void functionApply(){
        WallpaperManager manager = WallpaperManager.getInstance(this);
        // getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, so the
        // package comparison happens only for live wallpapers.
        WallpaperInfo info = manager.getWallpaperInfo();
        boolean checkServiceRunning=isMyServiceRunning(MyWallpaperWindowEdgeService.class);

        // Both apply methods read preferences, not fields, so they depend on every listener, and
        // on startApp and initColor, having written the matching key.
        applyBackgroundLiveWallpaper();
        applyBorderLiveWallpaper();
        // The overlay window reads the OVERLAY_ keys once the editor is gone.
        EdgeLightPrefs.copyTheme(this, "", EdgeLightPrefs.OVERLAY);
        // The condition is true when the active live wallpaper comes from this app's own package
        // or when the edge service is running.
        if ((info != null && info.getPackageName().equals(getPackageName())) || checkServiceRunning) {
            checkBack=true;

            if (active.equals("update")) {
                updateDatabase();
                Toast.makeText(this, getResources().getString(R.string.adjust_successfully), Toast.LENGTH_SHORT).show();
            } else {
                addTheme();
                Toast.makeText(this, getResources().getString(R.string.create_theme_successfully), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            checkBack=true;
            if (active.equals("update")) {
                updateDatabase();
            } else {
                addTheme();
            }
        }
        // The event is posted on every path, just before the activity finishes. It is sticky
        // because the theme list is stopped (unregistered) while this screen is in front.
        EventBus.getDefault().postSticky(new FunctionAppliedEvent(true));
        finish();
    }

    /**
     * Opens a color picker with alpha and brightness bars. On confirm, checkColor picks the
     * target. A swatch updates its view, its slot in color and its COLOR_n key, stored as '#' plus
     * the envelope's hex code. colorBG switches the background to solid color. Afterwards the
     * whole array goes to the preview and, when WINDOW_ENABLED is set, a Color broadcast follows,
     * also after a background change.
     */
    public void pickColor() {
        builderColor = new ColorPickerDialog.Builder(this, 4)
                .setTitle("Choose color")
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton(getResources().getString(R.string.Confirm),
                        new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                if (checkColor.equals("color1")) {
                                    binding.imgColor1.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_1, "#"+envelope.getHexCode());
                                    color[0] = envelope.getColor();
                                    // Slot 6 mirrors slot 0, so the first color appears twice in
                                    // the array passed to changeColor.
                                    color[6]=envelope.getColor();
                                } else if (checkColor.equals("color2")) {
                                    binding.imgColor2.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_2, "#"+envelope.getHexCode());
                                  color[1] = envelope.getColor();
                                } else if (checkColor.equals("color3")) {
                                    binding.imgColor3.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_3, "#"+envelope.getHexCode());
                                    color[2] = envelope.getColor();
                                } else if (checkColor.equals("color4")) {
                                    binding.imgColor4.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_4, "#"+envelope.getHexCode());
                                    color[3] = envelope.getColor();
                                } else if (checkColor.equals("color5")) {
                                    binding.imgColor5.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_5, "#"+envelope.getHexCode());
                                    color[4] = envelope.getColor();
                                } else if (checkColor.equals("color6")) {
                                    binding.imgColor6.setBackgroundColor(envelope.getColor());
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_6, "#"+envelope.getHexCode());
                                    color[5] = envelope.getColor();
                                }else if (checkColor.equals("colorBG")){
                                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.COLOR_BG, "#"+envelope.getHexCode());
                                    // A background color sets mode 0 in both the preference and
                                    // the field, so the background becomes the solid color even if
                                    // a wallpaper or photo was selected before.
                                    EdgeLightPrefs.putInt(EdgeLightPrefs.CHECK_BACKGROUND,0, MainEdgeLightActivity.this);

                                    checkBackground=0;
                                    colorBg= "#"+envelope.getHexCode();
                                    binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);
                                }

                                binding.elvColorLight.changeColor(color);

                                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED, MainEdgeLightActivity.this)){
                                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                                    intent.putExtra("ControlWindow","Color");
                                    sendBroadcast(intent);
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
        builderColor.show();
    }

    // Copy the edited background settings to the live wallpaper keys
    private void applyBackgroundLiveWallpaper() {
        int checkBG=EdgeLightPrefs.getInt(EdgeLightPrefs.CHECK_BACKGROUND,this);
        String color_bg=EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_BG,this);
        String link_bg=EdgeLightPrefs.getString(EdgeLightPrefs.LINK_BG,this);

        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_SHAPE, EdgeLightPrefs.getString(EdgeLightPrefs.SHAPE,this));
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_CHECK_BACKGROUND,checkBG, this);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_BG, color_bg);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_LINK_BG, link_bg);
    }

    // Copy the edited border settings to the live wallpaper keys
    private void applyBorderLiveWallpaper() {
        // Get color from sharePre
        String color1 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_1,this);
        String color2 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_2,this);
        String color3 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_3,this);
        String color4 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_4,this);
        String color5 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_5,this);
        String color6 = EdgeLightPrefs.getString(EdgeLightPrefs.COLOR_6,this);

        // Default colors
        if (color1 == null) color1 = "#EB1111";
        // A color key that reads null gets a fixed default, so every LIVE_COLOR_n key ends up set.
        if (color2 == null) color2 = "#1A11EB";
        if (color3 == null) color3 = "#EB11DA";
        if (color4 == null) color4 = "#11D6EB";
        if (color5 == null) color5 = "#EBDA11";
        if (color6 == null) color6 = "#11EB37";

        int speed = EdgeLightPrefs.getInt(EdgeLightPrefs.SPEED,this);
        int size = EdgeLightPrefs.getInt(EdgeLightPrefs.SIZE,this);
        int corner_top = EdgeLightPrefs.getInt(EdgeLightPrefs.CORNER_TOP,this);
        int corner_bottom = EdgeLightPrefs.getInt(EdgeLightPrefs.CORNER_BOTTOM,this);
        boolean notch= EdgeLightPrefs.getBoolean(EdgeLightPrefs.NOTCH_CHECK,this);
        int notch_top= EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_TOP,this);
        int notch_radius_r=EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_RADIUS_TOP,this);
        int notch_radius_l=EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM,this);
        int notch_width=EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_BOTTOM,this);
        int notch_height=EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_HEIGHT,this);
        String hole_shape=EdgeLightPrefs.getString(EdgeLightPrefs.HOLE_SHAPE,this);
        // hole_shape falls back to "No", the value that means no hole; infility_mode is copied
        // without any fallback.
        if (hole_shape==null) hole_shape="No";
        int hole_x=EdgeLightPrefs.getInt(EdgeLightPrefs.HOLE_X,this);
        int hole_y=EdgeLightPrefs.getInt(EdgeLightPrefs.HOLE_Y,this);
        int hole_r_x=EdgeLightPrefs.getInt(EdgeLightPrefs.HOLE_RADIUS_X,this);
        int hole_r_y=EdgeLightPrefs.getInt(EdgeLightPrefs.HOLE_RADIUS_Y,this);
        int hole_corner=EdgeLightPrefs.getInt(EdgeLightPrefs.HOLE_CORNER,this);
        String infility_mode=EdgeLightPrefs.getString(EdgeLightPrefs.INFILITY_SHAPE,this);
        int infility_width=EdgeLightPrefs.getInt(EdgeLightPrefs.INFILITY_WIDTH,this);
        int infility_height=EdgeLightPrefs.getInt(EdgeLightPrefs.INFILITY_HEIGHT,this);
        int infility_radius_top=EdgeLightPrefs.getInt(EdgeLightPrefs.INFILITY_RADIUS_TOP,this);
        int infility_radius_bottom=EdgeLightPrefs.getInt(EdgeLightPrefs.INFILITY_RADIUS_BOTTOM,this);

        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_SIZE, size, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_CORNER_TOP, corner_top, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_CORNER_BOTTOM, corner_bottom, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_NOTCH_TOP, notch_top, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_NOTCH_RADIUS_TOP, notch_radius_r, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_NOTCH_RADIUS_BOTTOM, notch_radius_l, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_NOTCH_BOTTOM, notch_width, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_NOTCH_HEIGHT, notch_height, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_HOLE_X, hole_x, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_HOLE_Y, hole_y, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_HOLE_RADIUS_X, hole_r_x, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_HOLE_RADIUS_Y, hole_r_y, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_HOLE_CORNER, hole_corner, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_INFILITY_WIDTH, infility_width, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_INFILITY_HEIGHT, infility_height, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_INFILITY_RADIUS_TOP, infility_radius_top, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_INFILITY_RADIUS_BOTTOM, infility_radius_bottom, this);

        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_1, color1);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_2, color2);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_3, color3);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_4, color4);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_5, color5);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_COLOR_6, color6);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_HOLE_SHAPE,hole_shape);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LIVE_INFILITY_SHAPE,infility_mode);
        EdgeLightPrefs.putInt(EdgeLightPrefs.LIVE_SPEED, speed, this);
        EdgeLightPrefs.putBoolean(EdgeLightPrefs.LIVE_NOTCH_CHECK, notch, this);
    }

    private String convertIntToString(int colorValue) {
        // Masks off the alpha byte and prints the rest as six upper-case hex digits, padded with
        // zeros: 0x80336699 gives "#336699" and 0xFF00000A gives "#00000A".
        return "#" + String.format("%06X", (0xFFFFFF & colorValue));
    }

    // move View
    public void move(LinearLayout view, float fromY, float toY, int duration) {
        // Animates translationY from fromY to toY over duration milliseconds and sets the view's
        // translation on every frame. The first frame puts the view at fromY, so it jumps there if
        // it was somewhere else.
        ValueAnimator animator = ValueAnimator.ofFloat(fromY, toY);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPosition = (float) animation.getAnimatedValue();
                view.setTranslationY(currentPosition);
            }
        });
        // A repeat count of 0 plays the animation once.
        animator.setRepeatCount(0);
        animator.start();
    }

    // Returns true when clicked again within 500 ms
    public boolean doubleClick() {
        // A tap is rejected when it comes less than 500 ms after the last accepted tap, and
        // rejected taps do not move lastClick. For taps at 1000, 1300 and 1600 ms, the first is
        // accepted, the second is rejected (300 ms later) and the third is accepted (600 ms after
        // 1000).
        long now = System.currentTimeMillis();
        if (now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public void checkPermissionStorage() {
        // Up to API 22 permissions are granted at install, so the action runs at once. On later
        // versions, read and write storage are requested when read is missing and the action waits
        // for onRequestPermissionsResult; with read granted it runs at once. checkWallpaper picks
        // the action: redraw the system wallpaper background, or open the chooser.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkWallpaper) {
                binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);
            } else {
                chooseImage();
            }
        } else {
            if (ContextCompat.checkSelfPermission(MainEdgeLightActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainEdgeLightActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION);
            } else {
                if (checkWallpaper) {
                   binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);
                } else {
                    chooseImage();
                }
            }
        }
    }

    // choose image
    private void chooseImage() {
        // ACTION_PICK for any image type, wrapped in a chooser so the user picks the app; the
        // result comes back to onActivityResult under PICK_IMAGE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the read permission, is checked. When it is denied nothing runs,
        // and the background mode already stored by the tapped button stays as it is.
        if (requestCode == STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (checkWallpaper)
                binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);
            else
                chooseImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a picked image, opens the crop panel with its overlay and an aspect ratio equal to
        // the stored screen width and height, so 1080 by 2400 fixes a 9:20 frame. Glide loads the
        // URI string as a bitmap off the caller's thread and delivers it to the target.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            String link_bitmap = data.getData().toString();
            binding.lnCrop.setVisibility(View.VISIBLE);
            binding.imgCrop.setShowCropOverlay(true);
            int width = EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_WIDTH, this);
            int height = EdgeLightPrefs.getInt(EdgeLightPrefs.SCREEN_HEIGHT, this);
            binding.imgCrop.setAspectRatio(width, height);
            Glide.with(this)
                    .asBitmap()
                    .load(link_bitmap)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The crop view gets a filtered copy scaled to half in each dimension:
                            // a 4000 by 3000 photo becomes 2000 by 1500, a quarter of the pixels.
                            binding.imgCrop.setImageBitmap(Bitmap.createScaledBitmap(resource, (int) (resource.getWidth() * 0.5), (int) (resource.getHeight() * 0.5), true));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });


        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without the exit dialog. checkExit stays true, so
        // onStop still sends the run state.
        finish();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans the running services and compares each one's class name with the fully qualified
        // name of serviceClass. From API 26 on, getRunningServices reports only the caller's own
        // services, and that still includes this app's edge service.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // In wallpaper mode the background is redrawn from the fields on every resume, before
        // super.onResume runs.
        if(checkWallpaper){
            binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);
        }
        super.onResume();
    }

    private void eventClick() {
        binding.checkPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle within 500 ms of the last accepted tap is undone by restoring the
                // previous state. Both the guard window and the slide last 500 ms.
                if (doubleClick()) {
                    binding.checkPreview.setChecked(!isChecked);
                    return;
                }
                int ht_lnPreview = binding.lnPreview.getHeight();
                int ht_lnBottom = binding.lnBottom.getHeight();
                int ht_lnControl = binding.lnControl.getHeight();

                // Checked slides into preview and fades the controls out. Unchecked plays the same
                // moves backwards, makes lnControl visible and fades it in. setListener(null)
                // removes the hide-on-end listener left by the fade-out, which would otherwise
                // make lnControl INVISIBLE again when this fade-in ends.
                if (isChecked) {
                    move(binding.lnPreview, 0, ht_lnControl/2f - ht_lnPreview, 500);
                    move(binding.lnBottom, 0, -ht_lnControl/2f + ht_lnBottom, 500);
                    binding.lnControl.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            binding.lnControl.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else {
                    move(binding.lnPreview, ht_lnControl/2f - ht_lnPreview, 0, 500);
                    move(binding.lnBottom, -ht_lnControl/2f + ht_lnBottom, 0, 500);
                    binding.lnControl.setVisibility(View.VISIBLE);
                    binding.lnControl.animate().alpha(1.0f).setDuration(500).setListener(null);
                }
            }
        });

        binding.lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!doubleClick()){
                    onBackPressed();
                }
            }
        });

        binding.txtNoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the crop panel; preferences and fields keep their earlier
                // values.
                binding.lnCrop.setVisibility(View.GONE);
            }
        });

        binding.txtYesCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap croppedImage = binding.imgCrop.getCroppedImage();
                // The crop is saved only when it exists and has non-zero width and height; a null
                // or empty crop leaves the panel open.
                if (croppedImage != null && croppedImage.getWidth() != 0 && croppedImage.getHeight() != 0) {
                    // The returned path is null when writing failed; then the crop panel stays
                    // open and the background unchanged, as with an empty crop.
                    String path = saveBitmapToLocal(croppedImage, MainEdgeLightActivity.this);
                    if (path == null) {
                        return;
                    }
                    // Mode 2 and the new path go to both the preferences and the fields, so the
                    // next save writes the photo path.
                    EdgeLightPrefs.putInt(EdgeLightPrefs.CHECK_BACKGROUND, 2, MainEdgeLightActivity.this);
                    checkBackground = 2;
                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.LINK_BG, path);
                    linkBG = path;
                    binding.imgBackground.changeBackground(2, colorBg, path);
                    binding.lnCrop.setVisibility(View.GONE);
                }
            }
        });

        binding.lnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply opens dialogUpdate behind the same double-tap guard as back.
                if(!doubleClick()){
                    dialogUpdate.show();
                }
            }
        });
    }

    private void eventClickDialog() {
        txtCancelTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTheme.dismiss();
            }
        });

        txtCreateTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty title is refused with a toast, which keeps the dialog
                // open; a title of spaces passes. Any accepted text becomes nameTheme and the
                // theme is applied.
                nameTheme = edtTheme.getText().toString();
                if (nameTheme.equals("")) {
                    Toast.makeText(MainEdgeLightActivity.this, getResources().getString(R.string.add_theme), Toast.LENGTH_SHORT).show();
                }
                else {
                    dialogTheme.dismiss();
                    functionApply();
                }
            }
        });
    }

    /**
     * Each icon stores its shape name in type and calls initType, which highlights the icon,
     * redraws the preview, stores SHAPE and notifies the window. The names must equal the strings
     * chooseType compares, and some differ from the view name: imgTypeflower sets "flowerart" and
     * imgTypechirismis sets "chrismistree".
     */
    private void eventChooseType(){
        binding.imgTypeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="line";
                initType();
            }
        });

        binding.imgTypeflower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="flowerart";
                initType();
            }
        });

        binding.imgTypeflowerart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="flowerart1";
                initType();
            }
        });

        binding.imgTypeflowerart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="flowerart2";
                initType();
            }
        });

        binding.imgTypebird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="bird";
                initType();
            }
        });

        binding.imgTypedolphin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="dolphin";
                initType();
            }
        });

        binding.imgTypetree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="tree";
                initType();
            }
        });

        binding.imgTypeemoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="emoji";
                initType();
            }
        });

        binding.imgTypeclouds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="clouds";
                initType();
            }
        });

        binding.imgTypemoon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="moon1";
                initType();
            }
        });

        binding.imgTypechirismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="chrismistree";
                initType();
            }
        });

        binding.imgTypeskull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="skull";
                initType();
            }
        });

        binding.imgTypebutterfly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="butterfly";
                initType();
            }
        });

        binding.imgTypedragon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="dragon";
                initType();
            }
        });

        binding.imgTypehand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="hand";
                initType();
            }
        });

        binding.imgTypefoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="foot";
                initType();
            }
        });

        binding.imgTypespaceship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="spaceship";
                initType();
            }
        });

        binding.imgTypestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="star";
                initType();
            }
        });

        binding.imgTypeblade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="blade";
                initType();
            }
        });

        binding.imgTypeart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="art1";
                initType();
            }
        });

        binding.imgTypeart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="art2";
                initType();
            }
        });

        binding.imgTypeart3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="art3";
                initType();
            }
        });
        binding.imgTypeart4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="art4";
                initType();
            }
        });

        binding.imgTypeskull2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="skull2";
                initType();
            }
        });

        binding.imgTypeHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="heart";
                initType();
            }
        });

        binding.imgTypeDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="dot";
                initType();
            }
        });

        binding.imgTypeSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="sun";
                initType();
            }
        });

        binding.imgTypeMoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="moon";
                initType();
            }
        });

        binding.imgTypeSnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type ="snow";
                initType();
            }
        });
    }

    private void eventBackground(){
        // The color button only names the colorBG target and opens the picker; the mode becomes 0
        // only when a color is confirmed.
        binding.imgColorBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!doubleClick()){
                    checkColor="colorBG";
                    pickColor();
                }
            }
        });

        // Each image button stores its mode before anything is chosen: 1 for the system wallpaper,
        // 2 for a photo. Cancelling the chooser or the crop afterwards leaves mode 2 with the
        // previous LINK_BG.
        binding.imgWallpaperBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!doubleClick()) {
                    checkBackground=1;
                    EdgeLightPrefs.putInt(EdgeLightPrefs.CHECK_BACKGROUND,checkBackground,MainEdgeLightActivity.this);
                    checkWallpaper = true;
                    checkPermissionStorage();
                }
            }
        });

        binding.imgPhotoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!doubleClick()) {
                    checkBackground=2;
                    EdgeLightPrefs.putInt(EdgeLightPrefs.CHECK_BACKGROUND,checkBackground,MainEdgeLightActivity.this);
                    checkWallpaper = false;
                    checkPermissionStorage();
                }
            }
        });
    }

    /**
     * Each swatch names its slot in checkColor before opening the picker. Unlike the background
     * buttons, these taps have no double-tap guard.
     */
    private void eventClickColor() {
        binding.imgColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color1";
                pickColor();
            }
        });
        binding.imgColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color2";
                pickColor();
            }
        });
        binding.imgColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color3";
                pickColor();
            }
        });
        binding.imgColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color4";
                pickColor();
            }
        });
        binding.imgColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color5";
                pickColor();
            }
        });
        binding.imgColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor = "color6";
                pickColor();
            }
        });
    }

    private void eventSeekbarInfility() {
        // Infility, notch and hole exclude each other. Turning infility on switches the other two
        // off; calling setChecked(false) on their switches also runs those switches' own
        // listeners, which hide their panels, reset their keys and broadcast. Infility always
        // restarts as the U shape, whatever shape it had before.
        binding.swInfility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (binding.swNotch.isChecked()) {
                        binding.lnControlNotch.setVisibility(View.GONE);
                        binding.swNotch.setChecked(false);
                        checkNotch = false;
                        EdgeLightPrefs.putBoolean(EdgeLightPrefs.NOTCH_CHECK, false, MainEdgeLightActivity.this);
                        // The preview is told that the notch is off right away, before infility is
                        // drawn below.
                        binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    }

                    if (binding.swHole.isChecked()) {
                        binding.swHole.setChecked(false);
                        binding.lnControlHole.setVisibility(View.GONE);
                        EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                        binding.lnControlHole.setVisibility(View.GONE);
                        holeShape="No";
                        binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                    }

                    binding.lnControlInfility.setVisibility(View.VISIBLE);
                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "infilityU");
                    binding.checkInfilityU.setChecked(true);
                    binding.checkInfilityV.setChecked(false);
                    infilityShape="infilityU";

                } else {
                    binding.lnControlInfility.setVisibility(View.GONE);
                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "No");
                    infilityShape="No";
                }

                // The preview update and the broadcast run whether the switch turns on or off.
                // Every cutout change, including hole and infility, uses the Notch action.
                binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        // The U and V boxes act as radio buttons: tapping the ticked box unticks it, and the
        // handler ticks it again without saving anything. Choosing U unticks V and hides the
        // bottom-radius control, which is shown only for V.
        binding.checkInfilityU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!binding.checkInfilityU.isChecked()){
                    binding.checkInfilityU.setChecked(true);
                }
                else{
                    if(binding.checkInfilityV.isChecked()) binding.checkInfilityV.setChecked(false);
                    binding.txtInfilityRadiusB.setVisibility(View.GONE);
                    binding.sbInfilityRadiusB.setVisibility(View.GONE);

                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "infilityU");
                    infilityShape="infilityU";


                    binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);

                    if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                        Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow","Notch");
                        MainEdgeLightActivity.this.sendBroadcast(intent);
                    }
                }
            }
        });

        // Choosing V unticks U and shows the bottom-radius control, then stores the shape and
        // redraws.
        binding.checkInfilityV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!binding.checkInfilityV.isChecked()){
                    binding.checkInfilityV.setChecked(true);
                }
                else{
                    if(binding.checkInfilityU.isChecked()) binding.checkInfilityU.setChecked(false);
                    binding.txtInfilityRadiusB.setVisibility(View.VISIBLE);
                    binding.sbInfilityRadiusB.setVisibility(View.VISIBLE);

                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "infilityV");
                    infilityShape="infilityV";

                    binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);

                    if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                        Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow","Notch");
                        MainEdgeLightActivity.this.sendBroadcast(intent);
                    }
                }
            }
        });

        binding.sbInfilityWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Every step updates the key, the field and the preview, including steps caused by
                // setProgress. The window is told only when a drag ends, since onStopTrackingTouch
                // runs for touch drags only.
                EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_WIDTH, progress, MainEdgeLightActivity.this);
                infilityWidth = progress;
                binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbInfilityHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_HEIGHT, progress, MainEdgeLightActivity.this);
                infilityHeight = progress;
                binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });


        // sbInfilityRadius drives the top radius and sbInfilityRadiusB the bottom one.
        // initInfility sets the width range to 0 to 150 and the height and both radii to 0 to 100.
        binding.sbInfilityRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_RADIUS_TOP, progress, MainEdgeLightActivity.this);
                infilityTop = progress;
                binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbInfilityRadiusB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_RADIUS_BOTTOM, progress, MainEdgeLightActivity.this);
                infilityBottom = progress;
                binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    private void eventSeekbarHole() {

        // Turning the hole on switches notch and infility off, and their listeners run too. It
        // always restarts as a circle: round is unticked, the round-only row is hidden and the
        // first radius label reads horizontal. Turning it off stores "No".
        binding.swHole.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (binding.swNotch.isChecked()) {
                        binding.lnControlNotch.setVisibility(View.GONE);
                        binding.swNotch.setChecked(false);
                        checkNotch = false;
                        EdgeLightPrefs.putBoolean(EdgeLightPrefs.NOTCH_CHECK, false, MainEdgeLightActivity.this);
                        binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    }

                    if (binding.swInfility.isChecked()) {
                        binding.swInfility.setChecked(false);
                        binding.lnControlInfility.setVisibility(View.GONE);
                        EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "No");
                        infilityShape="No";
                        binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                    }

                    binding.lnControlHole.setVisibility(View.VISIBLE);
                    if(binding.checkRound.isChecked()) binding.checkRound.setChecked(false);

                    binding.lnRound.setVisibility(View.GONE);
                    binding.txtRadiusX.setText(getResources().getString(R.string.horizontal));
                    binding.checkCircle.setChecked(true);

                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "circle");
                    holeShape="circle";
                } else {
                    binding.lnControlHole.setVisibility(View.GONE);
                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                    holeShape="No";
                }

                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        // Same radio pattern as the infility boxes. Circle hides the round-only row and restores
        // the horizontal label.
        binding.checkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!binding.checkCircle.isChecked()){
                    binding.checkCircle.setChecked(true);
                }
                else{
                    if(binding.checkRound.isChecked()) binding.checkRound.setChecked(false);

                    binding.lnRound.setVisibility(View.GONE);
                    binding.txtRadiusX.setText(getResources().getString(R.string.horizontal));

                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "circle");
                    holeShape="circle";

                    binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);

                    if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                        Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow","Notch");
                        MainEdgeLightActivity.this.sendBroadcast(intent);
                    }
                }
            }
        });

        // Round shows lnRound and the corner label and slider, and switches the first radius label
        // to horizontal_plus.
        binding.checkRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!binding.checkRound.isChecked()){
                    binding.checkRound.setChecked(true);
                }
                else{
                    if(binding.checkCircle.isChecked()) binding.checkCircle.setChecked(false);
                    binding.lnRound.setVisibility(View.VISIBLE);
                    binding.txtCorner.setVisibility(View.VISIBLE);
                    binding.sbHoleCorner.setVisibility(View.VISIBLE);
                    binding.txtRadiusX.setText(getResources().getString(R.string.horizontal_plus));

                    EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "round");
                    holeShape="round";

                    binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);

                    if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                        Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow","Notch");
                        MainEdgeLightActivity.this.sendBroadcast(intent);
                    }
                }
            }
        });

        // The centre X and Y sliders work in screen pixels, because initHole sets their maxima to
        // the display width and height.
        binding.sbCenterX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_X, progress, MainEdgeLightActivity.this);
                holeX = progress;
                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                   Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                   intent.putExtra("ControlWindow","Notch");
                   MainEdgeLightActivity.this.sendBroadcast(intent);
               }
            }
        });

        binding.sbCenterY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_Y, progress, MainEdgeLightActivity.this);
                holeY = progress;
                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        // Radius X and Y each range from 0 to 200 and the corner from 0 to 70, as set in initHole.
        // All three redraw on every step and notify the window when released.
        binding.sbHoleRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_RADIUS_X, progress, MainEdgeLightActivity.this);
                holeRadius = progress;
                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbHoleRadiusY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_RADIUS_Y, progress, MainEdgeLightActivity.this);
                holeRadiusY = progress;
                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbHoleCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_CORNER, progress, MainEdgeLightActivity.this);
                holeCorner = progress;
                binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    private void eventSeekbarBorder() {
        binding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Speed keeps half the slider value, rounded down: progress 7 stores 3, which
                // initBorder later shows as 6, so odd positions come back one lower.
                int progress_speed = progress / 2;
                EdgeLightPrefs.putInt(EdgeLightPrefs.SPEED, progress_speed, MainEdgeLightActivity.this);
                speed = progress_speed;
                binding.elvColorLight.changeSpeed(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                   Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                   // Speed, size and corners notify the window with the Border action.
                   intent.putExtra("ControlWindow","Border");
                   MainEdgeLightActivity.this.sendBroadcast(intent);
               }
            }
        });

        binding.sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.SIZE, progress, MainEdgeLightActivity.this);
                size = progress;
                binding.elvColorLight.changeSize(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                   Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                   intent.putExtra("ControlWindow","Border");
                   MainEdgeLightActivity.this.sendBroadcast(intent);
               }
            }
        });

        binding.sbRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.CORNER_TOP, progress, MainEdgeLightActivity.this);
                cornerTop = progress;
                // Each corner slider passes its own progress and the other corner's current field,
                // so the preview always gets both radii.
                binding.elvColorLight.changeCorner(progress, cornerBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                   Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                   intent.putExtra("ControlWindow","Border");
                   MainEdgeLightActivity.this.sendBroadcast(intent);
               }
            }
        });

        binding.sbRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putInt(EdgeLightPrefs.CORNER_BOTTOM, progress, MainEdgeLightActivity.this);
                cornerBottom = progress;
                binding.elvColorLight.changeCorner(cornerTop, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Border");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    private void eventSeekbarNotch() {
        // Turning the notch on switches hole and infility off, and their listeners run as well.
        // NOTCH_CHECK and checkNotch follow the switch in both directions, and the panel shows
        // only while it is on.
        binding.swNotch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (binding.swHole.isChecked()) {
                        binding.swHole.setChecked(false);
                        binding.lnControlHole.setVisibility(View.GONE);
                        EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                        holeShape="No";
                        binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                    }

                    if (binding.swInfility.isChecked()){
                        binding.lnControlInfility.setVisibility(View.GONE);
                        binding.swInfility.setChecked(false);
                        EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.INFILITY_SHAPE, "No");
                        infilityShape="No";
                        binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                    }
                    binding.lnControlNotch.setVisibility(View.VISIBLE);
                } else {
                    binding.lnControlNotch.setVisibility(View.GONE);
                }
                EdgeLightPrefs.putBoolean(EdgeLightPrefs.NOTCH_CHECK, isChecked, MainEdgeLightActivity.this);
                checkNotch = isChecked;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbWidthTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Every move first writes HOLE_SHAPE as "No", even a move below 50 that is then
                // ignored; the holeShape field stays as it is. The top width never goes below 50.
                EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                // NOTCH_TOP still holds the previous top width here, because it is written only at
                // the end; the difference to it keeps the gaps below.
                int notch_top=EdgeLightPrefs.getInt(EdgeLightPrefs.NOTCH_TOP,MainEdgeLightActivity.this);
                if(progress<50) return;

                // The bottom width follows the top width
                if(progress<=notchBottom){
                    checkBottom=true;
                    EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_BOTTOM,progress,MainEdgeLightActivity.this);
                    notchBottom=progress;
                }
                else{
                    // With a previous top of 200, a bottom of 150 and a new top of 210, the bottom
                    // becomes 210 - (200 - 150) = 160, keeping the 50 px gap. A top at or below
                    // the bottom width sets the bottom equal to it. In both cases checkBottom is
                    // raised and the bottom slider's thumb does not move.
                    int progress_temp=progress-(notch_top-notchBottom);
                    if(progress_temp>=0){
                        checkBottom=true;
                        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_BOTTOM,progress_temp,MainEdgeLightActivity.this);
                        notchBottom=progress_temp;
                    }
                }

                // So does the bottom radius
                if(progress<=notchRadiusBottom){
                    EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, progress, MainEdgeLightActivity.this);
                    // setProgress(0) runs the radius slider's listener at once if the thumb was
                    // elsewhere, and that listener writes NOTCH_RADIUS_BOTTOM as notchBottom minus
                    // 0.
                    binding.sbNotchRadiusBottom.setProgress(0);
                    notchRadiusBottom=progress;
                }
                else{
                    // With a previous top of 200, a radius of 120 and a new top of 210, the radius
                    // becomes 210 - 80 = 130, moving by the same 10 as the top.
                    int progress_temp=progress-(notch_top-notchRadiusBottom);
                    if(progress_temp>=0){
                        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, progress_temp, MainEdgeLightActivity.this);
                        notchRadiusBottom=progress_temp;
                    }
                }


                EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_TOP, progress, MainEdgeLightActivity.this);
                notchTop = progress;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED, MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbWidthBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                int progress_temp=progress;

                // Moves are ignored while checkBottom is set, until the thumb reaches the current
                // notchBottom, which clears it. Accepted widths run from 50 up to the top width,
                // so with a top of 200 a move to 220 is dropped.
                if(progress_temp>=notchBottom) checkBottom=false;
                if(checkBottom) return;
                if(progress_temp<50) return;
                if(progress_temp>notchTop) return;

                // A width above the bottom radius keeps their difference: with a bottom of 150, a
                // radius of 120 and a new width of 140, the radius becomes 140 - 30 = 110. A width
                // at or below the radius resets the radius slider and makes the radius equal to
                // the width.
                if(progress_temp>notchRadiusBottom){
                    progress_temp=progress-(notchBottom-notchRadiusBottom);
                    if(progress_temp>=0){
                        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, progress_temp, MainEdgeLightActivity.this);
                        notchRadiusBottom=progress_temp;
                    }
                }
                else{
                    binding.sbNotchRadiusBottom.setProgress(0);
                    EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, progress, MainEdgeLightActivity.this);
                    notchRadiusBottom=progress;
                }
                EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_BOTTOM, progress, MainEdgeLightActivity.this);
                notchBottom = progress;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbHeightNotch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Height (0 to 150, set in initNotch) and top radius also clear HOLE_SHAPE first,
                // then store their value and redraw.
                EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_HEIGHT, progress, MainEdgeLightActivity.this);
                notchHeight = progress;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });

        binding.sbNotchRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_TOP, progress, MainEdgeLightActivity.this);
                notchRadiusTop = progress;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                   Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                   intent.putExtra("ControlWindow","Notch");
                   MainEdgeLightActivity.this.sendBroadcast(intent);
               }
            }
        });
        
        binding.sbNotchRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                EdgeLightPrefs.putString(MainEdgeLightActivity.this, EdgeLightPrefs.HOLE_SHAPE, "No");
                // This slider is inverted: the radius is notchBottom minus progress. With a bottom
                // of 150, position 40 gives 110 and position 0 gives the full 150. Positions past
                // notchBottom are dropped, so progress_temp is never negative afterwards.
                if(progress>notchBottom) return;

                // The bottom radius shrinks as the seekbar moves right
                int progress_temp=notchBottom-progress;
                if(progress_temp<0) return;

                EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, progress_temp, MainEdgeLightActivity.this);
                notchRadiusBottom = progress_temp;

                binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED,MainEdgeLightActivity.this)){
                    Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow","Notch");
                    MainEdgeLightActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    public void initType(){
        // Runs during getData and after every icon tap. The highlight, the preview and SHAPE
        // always update; only the Border broadcast depends on WINDOW_ENABLED.
        chooseType(type);
        binding.elvColorLight.changeType(type);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.SHAPE, type);
        if(EdgeLightPrefs.getBoolean(EdgeLightPrefs.WINDOW_ENABLED, this)){
            Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow","Border");
            MainEdgeLightActivity.this.sendBroadcast(intent);
        }
    }

    private void initBorder() {

        // Places the border sliders from the fields before their listeners exist. Speed is doubled
        // back into slider units, so a stored 3 shows as 6; setProgress clamps each value to the
        // maximum defined in the layout.
        binding.sbSize.setProgress(size);
        binding.sbSpeed.setProgress(speed * 2);
        binding.sbRadiusTop.setProgress(cornerTop);
        binding.sbRadiusBottom.setProgress(cornerBottom);

        binding.elvColorLight.changeSize(size);
        binding.elvColorLight.changeSpeed(speed);
        binding.elvColorLight.changeCorner(cornerTop, cornerBottom);
    }

    private void initInfility() {
        // A null shape becomes "No" in the field only, leaving the switch and boxes as the layout
        // defines them. "No" turns the switch off and ticks U as the default. Any other shape
        // turns the switch on and ticks the matching box.
        if(infilityShape==null)infilityShape="No";
        else if(infilityShape.equals("No")){
            binding.swInfility.setChecked(false);
            binding.lnControlInfility.setVisibility(View.GONE);
            if(binding.checkInfilityV.isChecked())  binding.checkInfilityV.setChecked(false);
            binding.checkInfilityU.setChecked(true);
        }
        else{
            binding.swInfility.setChecked(true);
            binding.lnControlInfility.setVisibility(View.VISIBLE);
            if(infilityShape.equals("infilityU")){
                binding.txtInfilityRadiusB.setVisibility(View.GONE);
                binding.sbInfilityRadiusB.setVisibility(View.GONE);
                binding.checkInfilityU.setChecked(true);
                binding.checkInfilityV.setChecked(false);
            }
            else if(infilityShape.equals("infilityV")){
                binding.checkInfilityU.setChecked(false);
                binding.checkInfilityV.setChecked(true);
                binding.txtInfilityRadiusB.setVisibility(View.VISIBLE);
                binding.sbInfilityRadiusB.setVisibility(View.VISIBLE);
            }
        }

        // The maxima are set before the positions because setProgress clamps to the current
        // maximum; a stored width of 140 would be cut short by a smaller maximum from the layout.
        binding.sbInfilityWidth.setMax(150);
        binding.sbInfilityHeight.setMax(100);
        binding.sbInfilityRadius.setMax(100);
        binding.sbInfilityRadiusB.setMax(100);

        binding.sbInfilityWidth.setProgress(infilityWidth);
        binding.sbInfilityHeight.setProgress(infilityHeight);
        binding.sbInfilityRadius.setProgress(infilityTop);
        binding.sbInfilityRadiusB.setProgress(infilityBottom);
        binding.elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
    }

    private void initHole() {
        // Same pattern as initInfility: null only fixes the field, "No" turns the switch off and
        // ticks circle, circle hides the corner controls and round shows them.
        if(holeShape==null) holeShape="No";
        else if(holeShape.equals("No")){
            binding.swHole.setChecked(false);
            binding.lnControlHole.setVisibility(View.GONE);
            if(binding.checkRound.isChecked())  binding.checkRound.setChecked(false);
            binding.lnRound.setVisibility(View.GONE);
            binding.checkCircle.setChecked(true);
        }
        else{
            binding.swHole.setChecked(true);
            binding.lnControlHole.setVisibility(View.VISIBLE);
            if(holeShape.equals("circle")){
                binding.txtRadiusX.setText(getResources().getString(R.string.horizontal));
                binding.checkCircle.setChecked(true);
                binding.checkRound.setChecked(false);
                binding.lnRound.setVisibility(View.GONE);
                binding.txtCorner.setVisibility(View.GONE);
                binding.sbHoleCorner.setVisibility(View.GONE);
            }
            else if(holeShape.equals("round")){
                binding.txtRadiusX.setText(getResources().getString(R.string.horizontal_plus));
                binding.lnRound.setVisibility(View.VISIBLE);
                binding.txtCorner.setVisibility(View.VISIBLE);
                binding.sbHoleCorner.setVisibility(View.VISIBLE);
                binding.checkCircle.setChecked(false);
                binding.checkRound.setChecked(true);
            }
        }

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // The centre sliders span the display in pixels, so on a 1080 by 2400 screen X runs from 0
        // to 1080 and Y from 0 to 2400.
        int maxX = display.widthPixels;
        int maxY = display.heightPixels;

        binding.sbCenterX.setMax(maxX);
        binding.sbCenterX.setProgress(holeX);
        binding.sbCenterY.setMax(maxY);
        binding.sbCenterY.setProgress(holeY);

        binding.sbHoleRadius.setMax(200);
        binding.sbHoleRadiusY.setMax(200);
        binding.sbHoleRadiusY.setProgress(holeRadiusY);
        binding.sbHoleRadius.setProgress(holeRadius);
        binding.sbHoleCorner.setMax(70);
        binding.sbHoleCorner.setProgress(holeCorner);
        binding.elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
    }

    private void initNotch() {
        binding.swNotch.setChecked(checkNotch);
        binding.lnControlNotch.setVisibility(View.VISIBLE);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // The widest notch is half the display width minus 200, so 1080 px gives 540 - 200 = 340
        // for both width sliders. The panel is made visible first and hidden again below when
        // checkNotch is false.
        int widthScreen = (display.widthPixels) / 2;
        int maxWidth = widthScreen - 200;

        binding.sbWidthTop.setMax(maxWidth);
        binding.sbWidthBottom.setMax(maxWidth);
        binding.sbHeightNotch.setMax(150);
        binding.sbWidthTop.setProgress(notchTop);
        binding.sbWidthBottom.setProgress(notchBottom);
        binding.sbNotchRadiusTop.setProgress(notchRadiusTop);
        binding.sbNotchRadiusBottom.setProgress(notchRadiusBottom);
        binding.sbHeightNotch.setProgress(notchHeight);

        if (!checkNotch) {
            binding.lnControlNotch.setVisibility(View.GONE);
        } else {
            binding.lnControlNotch.setVisibility(View.VISIBLE);
        }

        binding.elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
    }

    private void initColor() {
        // Swatches and COLOR_n keys get "#RRGGBB" strings without alpha, so swatches are always
        // drawn opaque: 0x4000FF00 shows as "#00FF00". The preview still receives the full array,
        // alpha included.
        binding.imgColor1.setBackgroundColor(Color.parseColor(convertIntToString(color[0])));
        binding.imgColor2.setBackgroundColor(Color.parseColor(convertIntToString(color[1])));
        binding.imgColor3.setBackgroundColor(Color.parseColor(convertIntToString(color[2])));
        binding.imgColor4.setBackgroundColor(Color.parseColor(convertIntToString(color[3])));
        binding.imgColor5.setBackgroundColor(Color.parseColor(convertIntToString(color[4])));
        binding.imgColor6.setBackgroundColor(Color.parseColor(convertIntToString(color[5])));

        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_1, convertIntToString(color[0]));
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_2, convertIntToString(color[1]));
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_3, convertIntToString(color[2]));
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_4, convertIntToString(color[3]));
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_5, convertIntToString(color[4]));
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_6, convertIntToString(color[5]));

        binding.elvColorLight.changeColor(color);
    }

    // Grey out every type icon, then highlight the selected one
    private void chooseType(String type){

        // Every icon is greyed first and then only the one matching type is highlighted, so an
        // unknown name leaves all icons grey. A new shape needs a line in both the grey list and
        // the chain below.
        binding.imgTypeLine.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeDot.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeHeart.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeSun.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeMoon.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeSnow.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeflower.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypebird.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypemoon1.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeflowerart1.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeflowerart2.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypedolphin.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypetree.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeemoji.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeclouds.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypechirismis.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeskull.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypebutterfly.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypedragon.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypehand.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypefoot.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypespaceship.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypestar.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeblade.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeart1.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeart2.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeart3.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeart4.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));
        binding.imgTypeskull2.setColorFilter(ContextCompat.getColor(this, R.color.color_nontrivial_grey));

        if(type.equals("line"))
            binding.imgTypeLine.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("heart"))
            binding.imgTypeHeart.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("dot"))
            binding.imgTypeDot.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("sun"))
            binding.imgTypeSun.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("moon"))
            binding.imgTypeMoon.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("snow"))
            binding.imgTypeSnow.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("flowerart"))
            binding.imgTypeflower.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("bird"))
            binding.imgTypebird.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("moon1"))
            binding.imgTypemoon1.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("flowerart1"))
            binding.imgTypeflowerart1.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("flowerart2"))
            binding.imgTypeflowerart2.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("dolphin"))
            binding.imgTypedolphin.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("tree"))
            binding.imgTypetree.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("emoji"))
            binding.imgTypeemoji.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("clouds"))
            binding.imgTypeclouds.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("chrismistree"))
            binding.imgTypechirismis.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("skull"))
            binding.imgTypeskull.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("butterfly"))
            binding.imgTypebutterfly.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("dragon"))
            binding.imgTypedragon.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("hand"))
            binding.imgTypehand.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("foot"))
            binding.imgTypefoot.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("spaceship"))
            binding.imgTypespaceship.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("star"))
            binding.imgTypestar.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("blade"))
            binding.imgTypeblade.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("art1"))
            binding.imgTypeart1.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("art2"))
            binding.imgTypeart2.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("art3"))
            binding.imgTypeart3.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("art4"))
            binding.imgTypeart4.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));
        else if(type.equals("skull2"))
            binding.imgTypeskull2.setColorFilter(ContextCompat.getColor(this, R.color.orange_FF9334));

    }

    @Override
    public void onStart() {
        // Tells a running edge service that the screen is visible; onStop later sends false.
        super.onStart();

        if(isMyServiceRunning(MyWallpaperWindowEdgeService.class)){
            listenerAppRunning(true);
        }

    }

    private void listenerAppRunning(boolean flag){
        // Sends the flag as a start command with action "app_running" and the extra
        // "value_app_running". startService on a service that is already running delivers the
        // intent to its onStartCommand.
        Intent intent=new Intent(this,MyWallpaperWindowEdgeService.class);
        intent.setAction("app_running");
        intent.putExtra("value_app_running",flag);
        startService(intent);
    }

    // Store the theme values and refresh the edge window
    private void startApp() {
        // Seeds the edit keys from the opened theme, so the apply methods copy correct values even
        // for controls the user never touches. The colors are not written here; initColor writes
        // them right after.
        EdgeLightPrefs.putInt(EdgeLightPrefs.SIZE, size, this);

        EdgeLightPrefs.putInt(EdgeLightPrefs.CORNER_TOP, cornerTop, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.CORNER_BOTTOM, cornerBottom, this);

        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_TOP, notchTop, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_TOP, notchRadiusTop, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_RADIUS_BOTTOM, notchRadiusBottom, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_BOTTOM, notchBottom, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.NOTCH_HEIGHT,notchHeight,this);

        EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_X, holeX, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_Y, holeY, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_RADIUS_X, holeRadius, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_RADIUS_Y, holeRadiusY, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.HOLE_CORNER, holeCorner, this);

        EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_WIDTH,infilityWidth,this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_HEIGHT,infilityHeight,this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_RADIUS_TOP,infilityTop, this);
        EdgeLightPrefs.putInt(EdgeLightPrefs.INFILITY_RADIUS_BOTTOM,infilityBottom, this);

        EdgeLightPrefs.putString(this, EdgeLightPrefs.HOLE_SHAPE, holeShape);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.INFILITY_SHAPE, infilityShape);
        EdgeLightPrefs.putInt(EdgeLightPrefs.SPEED, speed, this);
        EdgeLightPrefs.putBoolean(EdgeLightPrefs.NOTCH_CHECK, checkNotch, this);

        EdgeLightPrefs.putString(this, EdgeLightPrefs.SHAPE, type);
        EdgeLightPrefs.putInt(EdgeLightPrefs.CHECK_BACKGROUND, checkBackground, this);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.COLOR_BG, colorBg);
        EdgeLightPrefs.putString(this, EdgeLightPrefs.LINK_BG, linkBG);

        // The background view is drawn from the opened theme's mode, color and path before any
        // control is touched.
        binding.imgBackground.changeBackground(checkBackground,colorBg,linkBG);

        // The All broadcast depends only on the service running, not on WINDOW_ENABLED the way the
        // control handlers do; the controls send only Border, Color or Notch.
        if(isMyServiceRunning(MyWallpaperWindowEdgeService.class)){
            Intent intent = new Intent(ActionNames.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow","All");
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // checkExit is cleared only by the exit dialog's yes button. Every other stop, including
        // finishing after apply, back, or moving to the background, sends the run state. After
        // that, a running service hears app_running false.
        if(checkExit){
            Intent intent = new Intent(ActionNames.ACTION_APP_STATE);
            intent.putExtra(ActionNames.EXTRA_APP_STATE, "run");
            this.sendBroadcast(intent);
        }

        if(isMyServiceRunning(MyWallpaperWindowEdgeService.class)){
            listenerAppRunning(false);
        }
    }
}
