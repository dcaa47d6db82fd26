/*
 * Links the layout R.layout.activity_main_edgelight to typed, final references: one for its root
 * RelativeLayout and one for each of 88 child views found by id. Callers can then use its check
 * boxes, seek bars, switches, image views and custom views without looking them up. Control runs
 * from the one-argument inflate to the three-argument inflate, then to bind, then to the private
 * constructor; bind can also be called directly on a view that already holds those ids. bind
 * resolves every id before it builds anything, so no binding ever exists with a null field. The
 * only state is the set of final fields, written once in the constructor, so a caller must obtain
 * a binding before it reads any field.
 */
package app.hd.wallpapers.backgrounds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.views.CustomEdgeImage;
import app.hd.wallpapers.backgrounds.views.EdgeBorderLightView;
import app.hd.wallpapers.backgrounds.views.SquareEdgeImageView;
import app.hd.wallpapers.backgrounds.photocrop.CropImageView;

/**
 * Instances come only from bind, since the constructor is private, and each one holds the views
 * found under one root at the moment of that call. If the tree has not changed, calling bind again
 * on the same root gives a new object that points at the same views. The fields are public and
 * final, so callers read them directly, and no field can be pointed at a different view after
 * construction.
 */
public final class ActivityMainEdgelightBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot. This is the view given to bind, cast to
     * RelativeLayout only at the very end of bind. A root of another type therefore passes every
     * child lookup and only then fails with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox checkCircle;

    /**
     * Filled from R.id.check_infility_u, and the next field from R.id.check_infility_v. These are
     * two separate CheckBox references, and bind sets no link between their checked states.
     */
    @NonNull
    public final CheckBox checkInfilityU;

    @NonNull
    public final CheckBox checkInfilityV;

    @NonNull
    public final CheckBox checkPreview;

    @NonNull
    public final CheckBox checkRound;

    /**
     * Held as EdgeBorderLightView, a class from this app's views package, so callers can use its
     * own methods on it without a cast.
     */
    @NonNull
    public final EdgeBorderLightView elvColorLight;

    /**
     * Filled from R.id.img_background and typed as CustomEdgeImage rather than a platform
     * ImageView.
     */
    @NonNull
    public final CustomEdgeImage imgBackground;

    /**
     * First of six SquareEdgeImageView fields, filled from R.id.img_color_1 through
     * R.id.img_color_6. The digit in each id matches the digit in the field name. They are
     * separate fields, not an array, so code that picks one by number must map the number to the
     * field itself.
     */
    @NonNull
    public final SquareEdgeImageView imgColor1;

    @NonNull
    public final SquareEdgeImageView imgColor2;

    @NonNull
    public final SquareEdgeImageView imgColor3;

    @NonNull
    public final SquareEdgeImageView imgColor4;

    @NonNull
    public final SquareEdgeImageView imgColor5;

    @NonNull
    public final SquareEdgeImageView imgColor6;

    @NonNull
    public final ImageView imgColorBg;

    /**
     * Typed as CropImageView from the app's photocrop package and filled from R.id.img_crop. The
     * layout must use that class or a subclass at this id.
     */
    @NonNull
    public final CropImageView imgCrop;

    @NonNull
    public final ImageView imgPhotoBg;

    @NonNull
    public final ImageView imgTypeDot;

    @NonNull
    public final ImageView imgTypeHeart;

    @NonNull
    public final ImageView imgTypeLine;

    @NonNull
    public final ImageView imgTypeMoon;

    @NonNull
    public final ImageView imgTypeSnow;

    @NonNull
    public final ImageView imgTypeSun;

    /**
     * Filled from R.id.img_typeart_1, which has an underscore before the digit while the field
     * name has none. A text search of layout files for imgTypeart1 will not find the view; search
     * for the id form instead.
     */
    @NonNull
    public final ImageView imgTypeart1;

    @NonNull
    public final ImageView imgTypeart2;

    @NonNull
    public final ImageView imgTypeart3;

    @NonNull
    public final ImageView imgTypeart4;

    @NonNull
    public final ImageView imgTypebird;

    @NonNull
    public final ImageView imgTypeblade;

    @NonNull
    public final ImageView imgTypebutterfly;

    @NonNull
    public final ImageView imgTypechirismis;

    @NonNull
    public final ImageView imgTypeclouds;

    @NonNull
    public final ImageView imgTypedolphin;

    @NonNull
    public final ImageView imgTypedragon;

    @NonNull
    public final ImageView imgTypeemoji;

    @NonNull
    public final ImageView imgTypeflower;

    @NonNull
    public final ImageView imgTypeflowerart1;

    @NonNull
    public final ImageView imgTypeflowerart2;

    @NonNull
    public final ImageView imgTypefoot;

    @NonNull
    public final ImageView imgTypehand;

    @NonNull
    public final ImageView imgTypemoon1;

    @NonNull
    public final ImageView imgTypeskull;

    @NonNull
    public final ImageView imgTypeskull2;

    @NonNull
    public final ImageView imgTypespaceship;

    @NonNull
    public final ImageView imgTypestar;

    @NonNull
    public final ImageView imgTypetree;

    /**
     * Filled from R.id.img_wallPaper_bg, which has an upper-case P, unlike the lower-case ids
     * around it. Java names are case-sensitive, so the id in R must keep exactly that spelling for
     * bind to compile.
     */
    @NonNull
    public final ImageView imgWallpaperBG;

    /**
     * First of 13 LinearLayout fields, filled from R.id.ln_apply through R.id.ln_round. bind sets
     * no listener, visibility or other state on any of them, so every such change comes from the
     * caller.
     */
    @NonNull
    public final LinearLayout lnApply;

    @NonNull
    public final LinearLayout lnBack;

    @NonNull
    public final LinearLayout lnBottom;

    @NonNull
    public final LinearLayout lnControl;

    @NonNull
    public final LinearLayout lnControlHole;

    @NonNull
    public final LinearLayout lnControlInfility;

    @NonNull
    public final LinearLayout lnControlNotch;

    @NonNull
    public final LinearLayout lnCrop;

    @NonNull
    public final LinearLayout lnHole;

    @NonNull
    public final LinearLayout lnInfility;

    @NonNull
    public final LinearLayout lnNotch;

    @NonNull
    public final LinearLayout lnPreview;

    @NonNull
    public final LinearLayout lnRound;

    /**
     * First of 18 SeekBar fields, looked up from R.id.sb_center_x through R.id.sb_width_top. bind
     * reads and writes no progress or maximum, so ranges and starting positions come only from the
     * layout and from the caller.
     */
    @NonNull
    public final SeekBar sbCenterX;

    @NonNull
    public final SeekBar sbCenterY;

    @NonNull
    public final SeekBar sbHeightNotch;

    @NonNull
    public final SeekBar sbHoleCorner;

    @NonNull
    public final SeekBar sbHoleRadius;

    @NonNull
    public final SeekBar sbHoleRadiusY;

    @NonNull
    public final SeekBar sbInfilityHeight;

    @NonNull
    public final SeekBar sbInfilityRadius;

    @NonNull
    public final SeekBar sbInfilityRadiusB;

    @NonNull
    public final SeekBar sbInfilityWidth;

    @NonNull
    public final SeekBar sbNotchRadiusBottom;

    @NonNull
    public final SeekBar sbNotchRadiusTop;

    @NonNull
    public final SeekBar sbRadiusBottom;

    @NonNull
    public final SeekBar sbRadiusTop;

    @NonNull
    public final SeekBar sbSize;

    @NonNull
    public final SeekBar sbSpeed;

    @NonNull
    public final SeekBar sbWidthBottom;

    @NonNull
    public final SeekBar sbWidthTop;

    /**
     * Filled from R.id.sv_control. Views nested inside this ScrollView are still found by the
     * lookups in bind, because each search goes down through descendants, not just the root's
     * direct children.
     */
    @NonNull
    public final ScrollView svControl;

    /**
     * The three Switch fields come from ids with an upper-case letter after sw_: R.id.sw_Hole,
     * R.id.sw_Infility and R.id.sw_Notch. The case must match exactly, the same as for
     * R.id.img_wallPaper_bg.
     */
    @NonNull
    public final Switch swHole;

    @NonNull
    public final Switch swInfility;

    @NonNull
    public final Switch swNotch;

    /**
     * First of seven TextView fields, from R.id.txt_apply through R.id.txt_yes_crop. These are
     * looked up last in bind, so a missing one among them is reported only when every earlier id
     * was found.
     */
    @NonNull
    public final TextView txtApply;

    @NonNull
    public final TextView txtCorner;

    @NonNull
    public final TextView txtInfilityRadiusB;

    @NonNull
    public final TextView txtMoreType;

    @NonNull
    public final TextView txtNoCrop;

    @NonNull
    public final TextView txtRadiusX;

    @NonNull
    public final TextView txtYesCrop;

    private ActivityMainEdgelightBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkCircle,
            @NonNull CheckBox checkInfilityU, @NonNull CheckBox checkInfilityV,
            @NonNull CheckBox checkPreview, @NonNull CheckBox checkRound,
            @NonNull EdgeBorderLightView elvColorLight, @NonNull CustomEdgeImage imgBackground,
            @NonNull SquareEdgeImageView imgColor1, @NonNull SquareEdgeImageView imgColor2,
            @NonNull SquareEdgeImageView imgColor3, @NonNull SquareEdgeImageView imgColor4,
            @NonNull SquareEdgeImageView imgColor5, @NonNull SquareEdgeImageView imgColor6,
            @NonNull ImageView imgColorBg, @NonNull CropImageView imgCrop,
            @NonNull ImageView imgPhotoBg, @NonNull ImageView imgTypeDot,
            @NonNull ImageView imgTypeHeart, @NonNull ImageView imgTypeLine,
            @NonNull ImageView imgTypeMoon, @NonNull ImageView imgTypeSnow,
            @NonNull ImageView imgTypeSun, @NonNull ImageView imgTypeart1,
            @NonNull ImageView imgTypeart2, @NonNull ImageView imgTypeart3,
            @NonNull ImageView imgTypeart4, @NonNull ImageView imgTypebird,
            @NonNull ImageView imgTypeblade, @NonNull ImageView imgTypebutterfly,
            @NonNull ImageView imgTypechirismis, @NonNull ImageView imgTypeclouds,
            @NonNull ImageView imgTypedolphin, @NonNull ImageView imgTypedragon,
            @NonNull ImageView imgTypeemoji, @NonNull ImageView imgTypeflower,
            @NonNull ImageView imgTypeflowerart1, @NonNull ImageView imgTypeflowerart2,
            @NonNull ImageView imgTypefoot, @NonNull ImageView imgTypehand,
            @NonNull ImageView imgTypemoon1, @NonNull ImageView imgTypeskull,
            @NonNull ImageView imgTypeskull2, @NonNull ImageView imgTypespaceship,
            @NonNull ImageView imgTypestar, @NonNull ImageView imgTypetree,
            @NonNull ImageView imgWallpaperBG, @NonNull LinearLayout lnApply,
            @NonNull LinearLayout lnBack, @NonNull LinearLayout lnBottom,
            @NonNull LinearLayout lnControl, @NonNull LinearLayout lnControlHole,
            @NonNull LinearLayout lnControlInfility, @NonNull LinearLayout lnControlNotch,
            @NonNull LinearLayout lnCrop, @NonNull LinearLayout lnHole,
            @NonNull LinearLayout lnInfility, @NonNull LinearLayout lnNotch,
            @NonNull LinearLayout lnPreview, @NonNull LinearLayout lnRound, @NonNull SeekBar sbCenterX,
            @NonNull SeekBar sbCenterY, @NonNull SeekBar sbHeightNotch,
            @NonNull SeekBar sbHoleCorner, @NonNull SeekBar sbHoleRadius,
            @NonNull SeekBar sbHoleRadiusY, @NonNull SeekBar sbInfilityHeight,
            @NonNull SeekBar sbInfilityRadius, @NonNull SeekBar sbInfilityRadiusB,
            @NonNull SeekBar sbInfilityWidth, @NonNull SeekBar sbNotchRadiusBottom,
            @NonNull SeekBar sbNotchRadiusTop, @NonNull SeekBar sbRadiusBottom,
            @NonNull SeekBar sbRadiusTop, @NonNull SeekBar sbSize, @NonNull SeekBar sbSpeed,
            @NonNull SeekBar sbWidthBottom, @NonNull SeekBar sbWidthTop,
            @NonNull ScrollView svControl, @NonNull Switch swHole, @NonNull Switch swInfility,
            @NonNull Switch swNotch, @NonNull TextView txtApply, @NonNull TextView txtCorner,
            @NonNull TextView txtInfilityRadiusB, @NonNull TextView txtMoreType,
            @NonNull TextView txtNoCrop, @NonNull TextView txtRadiusX, @NonNull TextView txtYesCrop) {
        // Each parameter is stored unchanged in the field of the same name. No check or copy is
        // made, so the fields point at the live views of the tree that was passed to bind.
        this.rootView = rootView;
        this.checkCircle = checkCircle;
        this.checkInfilityU = checkInfilityU;
        this.checkInfilityV = checkInfilityV;
        this.checkPreview = checkPreview;
        this.checkRound = checkRound;
        this.elvColorLight = elvColorLight;
        this.imgBackground = imgBackground;
        this.imgColor1 = imgColor1;
        this.imgColor2 = imgColor2;
        this.imgColor3 = imgColor3;
        this.imgColor4 = imgColor4;
        this.imgColor5 = imgColor5;
        this.imgColor6 = imgColor6;
        this.imgColorBg = imgColorBg;
        this.imgCrop = imgCrop;
        this.imgPhotoBg = imgPhotoBg;
        this.imgTypeDot = imgTypeDot;
        this.imgTypeHeart = imgTypeHeart;
        this.imgTypeLine = imgTypeLine;
        this.imgTypeMoon = imgTypeMoon;
        this.imgTypeSnow = imgTypeSnow;
        this.imgTypeSun = imgTypeSun;
        this.imgTypeart1 = imgTypeart1;
        this.imgTypeart2 = imgTypeart2;
        this.imgTypeart3 = imgTypeart3;
        this.imgTypeart4 = imgTypeart4;
        this.imgTypebird = imgTypebird;
        this.imgTypeblade = imgTypeblade;
        this.imgTypebutterfly = imgTypebutterfly;
        this.imgTypechirismis = imgTypechirismis;
        this.imgTypeclouds = imgTypeclouds;
        this.imgTypedolphin = imgTypedolphin;
        this.imgTypedragon = imgTypedragon;
        this.imgTypeemoji = imgTypeemoji;
        this.imgTypeflower = imgTypeflower;
        this.imgTypeflowerart1 = imgTypeflowerart1;
        this.imgTypeflowerart2 = imgTypeflowerart2;
        this.imgTypefoot = imgTypefoot;
        this.imgTypehand = imgTypehand;
        this.imgTypemoon1 = imgTypemoon1;
        this.imgTypeskull = imgTypeskull;
        this.imgTypeskull2 = imgTypeskull2;
        this.imgTypespaceship = imgTypespaceship;
        this.imgTypestar = imgTypestar;
        this.imgTypetree = imgTypetree;
        this.imgWallpaperBG = imgWallpaperBG;
        this.lnApply = lnApply;
        this.lnBack = lnBack;
        this.lnBottom = lnBottom;
        this.lnControl = lnControl;
        this.lnControlHole = lnControlHole;
        this.lnControlInfility = lnControlInfility;
        this.lnControlNotch = lnControlNotch;
        this.lnCrop = lnCrop;
        this.lnHole = lnHole;
        this.lnInfility = lnInfility;
        this.lnNotch = lnNotch;
        this.lnPreview = lnPreview;
        this.lnRound = lnRound;
        this.sbCenterX = sbCenterX;
        this.sbCenterY = sbCenterY;
        this.sbHeightNotch = sbHeightNotch;
        this.sbHoleCorner = sbHoleCorner;
        this.sbHoleRadius = sbHoleRadius;
        this.sbHoleRadiusY = sbHoleRadiusY;
        this.sbInfilityHeight = sbInfilityHeight;
        this.sbInfilityRadius = sbInfilityRadius;
        this.sbInfilityRadiusB = sbInfilityRadiusB;
        this.sbInfilityWidth = sbInfilityWidth;
        this.sbNotchRadiusBottom = sbNotchRadiusBottom;
        this.sbNotchRadiusTop = sbNotchRadiusTop;
        this.sbRadiusBottom = sbRadiusBottom;
        this.sbRadiusTop = sbRadiusTop;
        this.sbSize = sbSize;
        this.sbSpeed = sbSpeed;
        this.sbWidthBottom = sbWidthBottom;
        this.sbWidthTop = sbWidthTop;
        this.svControl = svControl;
        this.swHole = swHole;
        this.swInfility = swInfility;
        this.swNotch = swNotch;
        this.txtApply = txtApply;
        this.txtCorner = txtCorner;
        this.txtInfilityRadiusB = txtInfilityRadiusB;
        this.txtMoreType = txtMoreType;
        this.txtNoCrop = txtNoCrop;
        this.txtRadiusX = txtRadiusX;
        this.txtYesCrop = txtYesCrop;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers get
     * RelativeLayout methods without a cast. Every call returns the same root object.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. LayoutInflater then builds no layout params for
     * the root from a parent, and the root sits in no hierarchy until the caller adds it or sets
     * it as content.
     */
    @NonNull
    public static ActivityMainEdgelightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, LayoutInflater uses it to build the root's layout params even though
     * attachToRoot is passed as false. Attaching is done here by hand because
     * LayoutInflater.inflate with attachToRoot true returns the parent, not the inflated root, and
     * bind needs the root. Passing attachToParent true with a null parent reaches parent.addView
     * and throws a NullPointerException.
     */
    @NonNull
    public static ActivityMainEdgelightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main_edgelight, parent, false);
        // The root is added before bind runs. So if bind throws for a missing id, the root stays
        // attached to parent even though no binding is returned.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view, not only one just inflated here, which lets a caller bind a tree that
     * already exists. Lookups run in field order, from R.id.check_circle to R.id.txt_yes_crop.
     * Example: if both R.id.check_round and R.id.sb_size are absent, the check_round lookup comes
     * first and breaks out. The exception then names check_round, and sb_size is never searched.
     * Each call builds a new binding; nothing is cached.
     */
    @NonNull
    public static ActivityMainEdgelightBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        // A labeled block used as an early exit. The only normal way out is the return at its end,
        // so any break skips construction and falls through to the error path after the block.
        missingId: {
            // ViewBindings.findChildViewById searches below rootView and returns null instead of
            // throwing when no view has the id. Each null check that follows a lookup relies on
            // that null return.
            id = R.id.check_circle;
            CheckBox checkCircle = ViewBindings.findChildViewById(rootView, id);
            if (checkCircle == null) {
                break missingId;
            }

            id = R.id.check_infility_u;
            CheckBox checkInfilityU = ViewBindings.findChildViewById(rootView, id);
            if (checkInfilityU == null) {
                break missingId;
            }

            id = R.id.check_infility_v;
            CheckBox checkInfilityV = ViewBindings.findChildViewById(rootView, id);
            if (checkInfilityV == null) {
                break missingId;
            }

            id = R.id.check_preview;
            CheckBox checkPreview = ViewBindings.findChildViewById(rootView, id);
            if (checkPreview == null) {
                break missingId;
            }

            id = R.id.check_round;
            CheckBox checkRound = ViewBindings.findChildViewById(rootView, id);
            if (checkRound == null) {
                break missingId;
            }

            // The return type is inferred from the declared type of the local, so the cast to
            // EdgeBorderLightView happens at this assignment. A view of another class under this
            // id throws a ClassCastException here; the null check below does not catch it.
            id = R.id.elv_color_light;
            EdgeBorderLightView elvColorLight = ViewBindings.findChildViewById(rootView, id);
            if (elvColorLight == null) {
                break missingId;
            }

            id = R.id.img_background;
            CustomEdgeImage imgBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgBackground == null) {
                break missingId;
            }

            id = R.id.img_color_1;
            SquareEdgeImageView imgColor1 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor1 == null) {
                break missingId;
            }

            id = R.id.img_color_2;
            SquareEdgeImageView imgColor2 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor2 == null) {
                break missingId;
            }

            id = R.id.img_color_3;
            SquareEdgeImageView imgColor3 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor3 == null) {
                break missingId;
            }

            id = R.id.img_color_4;
            SquareEdgeImageView imgColor4 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor4 == null) {
                break missingId;
            }

            id = R.id.img_color_5;
            SquareEdgeImageView imgColor5 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor5 == null) {
                break missingId;
            }

            id = R.id.img_color_6;
            SquareEdgeImageView imgColor6 = ViewBindings.findChildViewById(rootView, id);
            if (imgColor6 == null) {
                break missingId;
            }

            id = R.id.img_color_bg;
            ImageView imgColorBg = ViewBindings.findChildViewById(rootView, id);
            if (imgColorBg == null) {
                break missingId;
            }

            // The CropImageView local must match the class the layout uses at R.id.img_crop. A
            // mismatch ends bind here with a ClassCastException, before any later id is searched.
            id = R.id.img_crop;
            CropImageView imgCrop = ViewBindings.findChildViewById(rootView, id);
            if (imgCrop == null) {
                break missingId;
            }

            id = R.id.img_photo_bg;
            ImageView imgPhotoBg = ViewBindings.findChildViewById(rootView, id);
            if (imgPhotoBg == null) {
                break missingId;
            }

            // The image-type lookups run from here to R.id.img_typetree in field order. Some of
            // their ids have an underscore after img_type, such as R.id.img_type_dot, and others
            // do not, such as R.id.img_typebird, so copy each id exactly when editing.
            id = R.id.img_type_dot;
            ImageView imgTypeDot = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeDot == null) {
                break missingId;
            }

            id = R.id.img_type_heart;
            ImageView imgTypeHeart = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeHeart == null) {
                break missingId;
            }

            id = R.id.img_type_line;
            ImageView imgTypeLine = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeLine == null) {
                break missingId;
            }

            id = R.id.img_type_moon;
            ImageView imgTypeMoon = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeMoon == null) {
                break missingId;
            }

            id = R.id.img_type_snow;
            ImageView imgTypeSnow = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeSnow == null) {
                break missingId;
            }

            id = R.id.img_type_sun;
            ImageView imgTypeSun = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeSun == null) {
                break missingId;
            }

            id = R.id.img_typeart_1;
            ImageView imgTypeart1 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeart1 == null) {
                break missingId;
            }

            id = R.id.img_typeart_2;
            ImageView imgTypeart2 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeart2 == null) {
                break missingId;
            }

            id = R.id.img_typeart_3;
            ImageView imgTypeart3 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeart3 == null) {
                break missingId;
            }

            id = R.id.img_typeart_4;
            ImageView imgTypeart4 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeart4 == null) {
                break missingId;
            }

            id = R.id.img_typebird;
            ImageView imgTypebird = ViewBindings.findChildViewById(rootView, id);
            if (imgTypebird == null) {
                break missingId;
            }

            id = R.id.img_typeblade;
            ImageView imgTypeblade = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeblade == null) {
                break missingId;
            }

            id = R.id.img_typebutterfly;
            ImageView imgTypebutterfly = ViewBindings.findChildViewById(rootView, id);
            if (imgTypebutterfly == null) {
                break missingId;
            }

            id = R.id.img_typechirismis;
            ImageView imgTypechirismis = ViewBindings.findChildViewById(rootView, id);
            if (imgTypechirismis == null) {
                break missingId;
            }

            id = R.id.img_typeclouds;
            ImageView imgTypeclouds = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeclouds == null) {
                break missingId;
            }

            id = R.id.img_typedolphin;
            ImageView imgTypedolphin = ViewBindings.findChildViewById(rootView, id);
            if (imgTypedolphin == null) {
                break missingId;
            }

            id = R.id.img_typedragon;
            ImageView imgTypedragon = ViewBindings.findChildViewById(rootView, id);
            if (imgTypedragon == null) {
                break missingId;
            }

            id = R.id.img_typeemoji;
            ImageView imgTypeemoji = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeemoji == null) {
                break missingId;
            }

            id = R.id.img_typeflower;
            ImageView imgTypeflower = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeflower == null) {
                break missingId;
            }

            id = R.id.img_typeflowerart_1;
            ImageView imgTypeflowerart1 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeflowerart1 == null) {
                break missingId;
            }

            id = R.id.img_typeflowerart_2;
            ImageView imgTypeflowerart2 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeflowerart2 == null) {
                break missingId;
            }

            id = R.id.img_typefoot;
            ImageView imgTypefoot = ViewBindings.findChildViewById(rootView, id);
            if (imgTypefoot == null) {
                break missingId;
            }

            id = R.id.img_typehand;
            ImageView imgTypehand = ViewBindings.findChildViewById(rootView, id);
            if (imgTypehand == null) {
                break missingId;
            }

            id = R.id.img_typemoon_1;
            ImageView imgTypemoon1 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypemoon1 == null) {
                break missingId;
            }

            id = R.id.img_typeskull;
            ImageView imgTypeskull = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeskull == null) {
                break missingId;
            }

            id = R.id.img_typeskull_2;
            ImageView imgTypeskull2 = ViewBindings.findChildViewById(rootView, id);
            if (imgTypeskull2 == null) {
                break missingId;
            }

            id = R.id.img_typespaceship;
            ImageView imgTypespaceship = ViewBindings.findChildViewById(rootView, id);
            if (imgTypespaceship == null) {
                break missingId;
            }

            id = R.id.img_typestar;
            ImageView imgTypestar = ViewBindings.findChildViewById(rootView, id);
            if (imgTypestar == null) {
                break missingId;
            }

            id = R.id.img_typetree;
            ImageView imgTypetree = ViewBindings.findChildViewById(rootView, id);
            if (imgTypetree == null) {
                break missingId;
            }

            // Last image lookup. Its mixed-case id is spelled exactly as in R; changing its case
            // here alone would not compile.
            id = R.id.img_wallPaper_bg;
            ImageView imgWallpaperBG = ViewBindings.findChildViewById(rootView, id);
            if (imgWallpaperBG == null) {
                break missingId;
            }

            // The LinearLayout lookups start here. As everywhere in bind, a missing one stops the
            // method at once, so the later SeekBar, ScrollView, Switch and TextView ids are not
            // searched.
            id = R.id.ln_apply;
            LinearLayout lnApply = ViewBindings.findChildViewById(rootView, id);
            if (lnApply == null) {
                break missingId;
            }

            id = R.id.ln_back;
            LinearLayout lnBack = ViewBindings.findChildViewById(rootView, id);
            if (lnBack == null) {
                break missingId;
            }

            id = R.id.ln_bottom;
            LinearLayout lnBottom = ViewBindings.findChildViewById(rootView, id);
            if (lnBottom == null) {
                break missingId;
            }

            id = R.id.ln_control;
            LinearLayout lnControl = ViewBindings.findChildViewById(rootView, id);
            if (lnControl == null) {
                break missingId;
            }

            id = R.id.ln_control_hole;
            LinearLayout lnControlHole = ViewBindings.findChildViewById(rootView, id);
            if (lnControlHole == null) {
                break missingId;
            }

            id = R.id.ln_control_infility;
            LinearLayout lnControlInfility = ViewBindings.findChildViewById(rootView, id);
            if (lnControlInfility == null) {
                break missingId;
            }

            id = R.id.ln_control_notch;
            LinearLayout lnControlNotch = ViewBindings.findChildViewById(rootView, id);
            if (lnControlNotch == null) {
                break missingId;
            }

            id = R.id.ln_crop;
            LinearLayout lnCrop = ViewBindings.findChildViewById(rootView, id);
            if (lnCrop == null) {
                break missingId;
            }

            id = R.id.ln_hole;
            LinearLayout lnHole = ViewBindings.findChildViewById(rootView, id);
            if (lnHole == null) {
                break missingId;
            }

            id = R.id.ln_infility;
            LinearLayout lnInfility = ViewBindings.findChildViewById(rootView, id);
            if (lnInfility == null) {
                break missingId;
            }

            id = R.id.ln_notch;
            LinearLayout lnNotch = ViewBindings.findChildViewById(rootView, id);
            if (lnNotch == null) {
                break missingId;
            }

            id = R.id.ln_preview;
            LinearLayout lnPreview = ViewBindings.findChildViewById(rootView, id);
            if (lnPreview == null) {
                break missingId;
            }

            id = R.id.ln_round;
            LinearLayout lnRound = ViewBindings.findChildViewById(rootView, id);
            if (lnRound == null) {
                break missingId;
            }

            // SeekBar lookups follow in field order. bind only finds these views and leaves their
            // listeners and values as the layout set them.
            id = R.id.sb_center_x;
            SeekBar sbCenterX = ViewBindings.findChildViewById(rootView, id);
            if (sbCenterX == null) {
                break missingId;
            }

            id = R.id.sb_center_y;
            SeekBar sbCenterY = ViewBindings.findChildViewById(rootView, id);
            if (sbCenterY == null) {
                break missingId;
            }

            id = R.id.sb_height_notch;
            SeekBar sbHeightNotch = ViewBindings.findChildViewById(rootView, id);
            if (sbHeightNotch == null) {
                break missingId;
            }

            id = R.id.sb_hole_corner;
            SeekBar sbHoleCorner = ViewBindings.findChildViewById(rootView, id);
            if (sbHoleCorner == null) {
                break missingId;
            }

            id = R.id.sb_hole_radius;
            SeekBar sbHoleRadius = ViewBindings.findChildViewById(rootView, id);
            if (sbHoleRadius == null) {
                break missingId;
            }

            id = R.id.sb_hole_radius_y;
            SeekBar sbHoleRadiusY = ViewBindings.findChildViewById(rootView, id);
            if (sbHoleRadiusY == null) {
                break missingId;
            }

            id = R.id.sb_infility_height;
            SeekBar sbInfilityHeight = ViewBindings.findChildViewById(rootView, id);
            if (sbInfilityHeight == null) {
                break missingId;
            }

            id = R.id.sb_infility_radius;
            SeekBar sbInfilityRadius = ViewBindings.findChildViewById(rootView, id);
            if (sbInfilityRadius == null) {
                break missingId;
            }

            id = R.id.sb_infility_radius_b;
            SeekBar sbInfilityRadiusB = ViewBindings.findChildViewById(rootView, id);
            if (sbInfilityRadiusB == null) {
                break missingId;
            }

            id = R.id.sb_infility_width;
            SeekBar sbInfilityWidth = ViewBindings.findChildViewById(rootView, id);
            if (sbInfilityWidth == null) {
                break missingId;
            }

            id = R.id.sb_notch_radius_bottom;
            SeekBar sbNotchRadiusBottom = ViewBindings.findChildViewById(rootView, id);
            if (sbNotchRadiusBottom == null) {
                break missingId;
            }

            id = R.id.sb_notch_radius_top;
            SeekBar sbNotchRadiusTop = ViewBindings.findChildViewById(rootView, id);
            if (sbNotchRadiusTop == null) {
                break missingId;
            }

            id = R.id.sb_radius_bottom;
            SeekBar sbRadiusBottom = ViewBindings.findChildViewById(rootView, id);
            if (sbRadiusBottom == null) {
                break missingId;
            }

            id = R.id.sb_radius_top;
            SeekBar sbRadiusTop = ViewBindings.findChildViewById(rootView, id);
            if (sbRadiusTop == null) {
                break missingId;
            }

            id = R.id.sb_size;
            SeekBar sbSize = ViewBindings.findChildViewById(rootView, id);
            if (sbSize == null) {
                break missingId;
            }

            id = R.id.sb_speed;
            SeekBar sbSpeed = ViewBindings.findChildViewById(rootView, id);
            if (sbSpeed == null) {
                break missingId;
            }

            id = R.id.sb_width_bottom;
            SeekBar sbWidthBottom = ViewBindings.findChildViewById(rootView, id);
            if (sbWidthBottom == null) {
                break missingId;
            }

            id = R.id.sb_width_top;
            SeekBar sbWidthTop = ViewBindings.findChildViewById(rootView, id);
            if (sbWidthTop == null) {
                break missingId;
            }

            id = R.id.sv_control;
            ScrollView svControl = ViewBindings.findChildViewById(rootView, id);
            if (svControl == null) {
                break missingId;
            }

            // The id has an upper-case H. A lower-case R.id.sw_hole would be a different name and
            // would not compile unless it were also declared.
            id = R.id.sw_Hole;
            Switch swHole = ViewBindings.findChildViewById(rootView, id);
            if (swHole == null) {
                break missingId;
            }

            id = R.id.sw_Infility;
            Switch swInfility = ViewBindings.findChildViewById(rootView, id);
            if (swInfility == null) {
                break missingId;
            }

            id = R.id.sw_Notch;
            Switch swNotch = ViewBindings.findChildViewById(rootView, id);
            if (swNotch == null) {
                break missingId;
            }

            id = R.id.txt_apply;
            TextView txtApply = ViewBindings.findChildViewById(rootView, id);
            if (txtApply == null) {
                break missingId;
            }

            id = R.id.txt_corner;
            TextView txtCorner = ViewBindings.findChildViewById(rootView, id);
            if (txtCorner == null) {
                break missingId;
            }

            id = R.id.txt_infility_radius_b;
            TextView txtInfilityRadiusB = ViewBindings.findChildViewById(rootView, id);
            if (txtInfilityRadiusB == null) {
                break missingId;
            }

            id = R.id.txt_more_type;
            TextView txtMoreType = ViewBindings.findChildViewById(rootView, id);
            if (txtMoreType == null) {
                break missingId;
            }

            id = R.id.txt_no_crop;
            TextView txtNoCrop = ViewBindings.findChildViewById(rootView, id);
            if (txtNoCrop == null) {
                break missingId;
            }

            id = R.id.txt_radius_x;
            TextView txtRadiusX = ViewBindings.findChildViewById(rootView, id);
            if (txtRadiusX == null) {
                break missingId;
            }

            // Last lookup. Once it succeeds every local is non-null, and control reaches the
            // return below.
            id = R.id.txt_yes_crop;
            TextView txtYesCrop = ViewBindings.findChildViewById(rootView, id);
            if (txtYesCrop == null) {
                break missingId;
            }

            // The cast of rootView to RelativeLayout happens only here, after all the lookups. A
            // root of the wrong type therefore fails with a ClassCastException, not the
            // NullPointerException used for missing ids. The argument order must match the
            // constructor exactly, because many neighbouring parameters share a type.
            return new ActivityMainEdgelightBinding((RelativeLayout) rootView, checkCircle,
                    checkInfilityU, checkInfilityV, checkPreview, checkRound, elvColorLight,
                    imgBackground, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5,
                    imgColor6, imgColorBg, imgCrop, imgPhotoBg, imgTypeDot, imgTypeHeart,
                    imgTypeLine, imgTypeMoon, imgTypeSnow, imgTypeSun, imgTypeart1, imgTypeart2,
                    imgTypeart3, imgTypeart4, imgTypebird, imgTypeblade, imgTypebutterfly,
                    imgTypechirismis, imgTypeclouds, imgTypedolphin, imgTypedragon, imgTypeemoji,
                    imgTypeflower, imgTypeflowerart1, imgTypeflowerart2, imgTypefoot, imgTypehand,
                    imgTypemoon1, imgTypeskull, imgTypeskull2, imgTypespaceship, imgTypestar,
                    imgTypetree, imgWallpaperBG, lnApply, lnBack, lnBottom, lnControl,
                    lnControlHole, lnControlInfility, lnControlNotch, lnCrop, lnHole, lnInfility,
                    lnNotch, lnPreview, lnRound, sbCenterX, sbCenterY, sbHeightNotch, sbHoleCorner,
                    sbHoleRadius, sbHoleRadiusY, sbInfilityHeight, sbInfilityRadius,
                    sbInfilityRadiusB, sbInfilityWidth, sbNotchRadiusBottom, sbNotchRadiusTop,
                    sbRadiusBottom, sbRadiusTop, sbSize, sbSpeed, sbWidthBottom, sbWidthTop,
                    svControl, swHole, swInfility, swNotch, txtApply, txtCorner,
                    txtInfilityRadiusB, txtMoreType, txtNoCrop, txtRadiusX, txtYesCrop);
        }
        // Reached only through a break, with id holding the lookup that failed. getResourceName
        // turns the int into a full name in package:type/entry form, for example
        // <package>:id/check_round, so the message shows the layout id rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // bind throws here rather than returning null. Because inflate calls bind, callers of
        // either method can see this NullPointerException. concat appends the resource name to the
        // fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
