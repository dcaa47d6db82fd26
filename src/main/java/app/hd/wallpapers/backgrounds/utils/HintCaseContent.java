/*
 * Builds the view tree for one tooltip shown by the HintCase library and keeps it aimed at the
 * highlighted shape. Builder fills the fields, converting dimension resource ids to pixels. The
 * library calls getView first, which stores the HintCase and parent and chooses layout rules and
 * margins from the block position in configureByPosition. It then creates the pointer in
 * setupTriangle and assembles the card. onLayout runs once sizes are known, translates the pointer
 * and, for side positions, may shift the card. onLayout depends on fields set in getView, so that
 * order must hold.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.utils.DimenUtils;
import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;

import java.util.ArrayList;

import app.hd.wallpapers.backgrounds.R;

/**
 * Tooltip view: a rounded card holding title, divider, optional image, message and OK button, plus
 * a triangle pointer. The card side and pointer direction follow hintCase.getBlockInfoPosition().
 */
public class HintCaseContent extends HintContentHolder {
    /**
     * Pixel size of the pointer triangle. configureByPosition also uses layoutHeight as the card's
     * margin on the pointer side, leaving room for the triangle.
     */
    private int layoutWidth;
    private int layoutHeight;
    private int backgroundColor;
    private int gravity;
    private CharSequence title;
    private CharSequence message;
    private int titleStyle;
    private int messageStyle;
    /**
     * Offsets of the whole hint from the parent, passed to getParentLayoutParams;
     * configureByPosition zeroes the one on the pointer side.
     */
    private int offsetLeft;
    private int offsetTop;
    private int offsetRight;
    private int offsetBottom;
    /**
     * Inner padding of the card, added on top of stroke width and shadow size in getView.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Rebuilt by configureByPosition on each getView, so rules never accumulate across calls.
     */
    private ArrayList<Integer> contentRules;
    private ArrayList<Integer> triangleRules;
    /**
     * Margins of the card inside the outer layout, set per position by configureByPosition.
     */
    private int contentTopMargin;
    private int contentBottomMargin;
    private int contentRightMargin;
    private int contentLeftMargin;
    private TriangleShapeView.Direction triangleDirection;
    /**
     * An image is shown when either this view is set or imageResId is not -1; the Builder starts
     * imageResId at -1.
     */
    private ImageView image;

    private int imageResId;
    private boolean hasStroke;
    private int strokeColor;
    private int strokeWidth;
    /**
     * Shadow inset in pixels. It is also passed to the triangle and, with the stroke width,
     * subtracted from the top or bottom card margin, so the pointer overlaps the card's inset by
     * that amount.
     */
    private int shadowSize;

    private TriangleShapeView triangleView;
    /**
     * Translation offsets from the triangle's rule-centered position, computed in
     * updateTrianglePosition.
     */
    private float triangleX;
    private float triangleY;

    /**
     * Set in getView and read later by onLayout and the OK button.
     */
    private HintCase hintCase;
    private ViewGroup parentView;
    private LinearLayout contentLayout;
    /**
     * Height is the dp_2 dimension in pixels; the 10 px bottom margin is raw pixels, not dp.
     */
    private View createDivider(Context context){
        float dividerHeight = context.getResources().getDimension(R.dimen.dp_2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dividerHeight);
        layoutParams.setMargins(0, 0, 0, 10);
        View view = new View(context);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.parseColor("#757B8E"));
        return view;
    }

    /**
     * Reuses the passed ImageView if present and otherwise creates one; a resource id of -1 leaves
     * its drawable as it is. Weight 1 lets it take the spare height in the vertical card.
     */
    private ImageView createImage(Context context, ImageView image, int imageResId){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMargins(0, 20, 0, 50);
        if(image == null){
            image = new ImageView(context);
        }
        if(imageResId != -1) {
            image.setImageResource(imageResId);
        }
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setAdjustViewBounds(true);
        image.setLayoutParams(layoutParams);
        return image;
    }

    /**
     * A TextAppearanceSpan over the whole text applies messageStyle. getView skips this view when
     * message is null. The font is loaded from assets on each call.
     */
    private View createMessageView(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 20);
        TextView view = new TextView(context);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_regular.ttf");
        view.setTypeface(customFont);
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        SpannableString spannable = new SpannableString(message);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, messageStyle);
        spannable.setSpan(textAppearanceSpan, 0, spannable.length(), 0);
        view.setText(spannable);
        return view;
    }

    /**
     * Works like createMessageView but uses titleStyle and has no top margin.
     */
    private View createTitleView(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 20);
        TextView view = new TextView(context);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_regular.ttf");
        view.setTypeface(customFont);
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        SpannableString spannable = new SpannableString(title);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, titleStyle);
        spannable.setSpan(textAppearanceSpan, 0, spannable.length(), 0);
        view.setText(spannable);
        return view;
    }

    /**
     * Must run after configureByPosition, which supplies triangleRules and triangleDirection. The
     * triangle takes the card's background color and stroke, so the two draw as one shape.
     */
    private void setupTriangle(Context context){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        for (Integer rule : triangleRules) {
            layoutParams.addRule(rule);
        }
        triangleView = new TriangleShapeView(context);
        triangleView.setBackgroundColor(backgroundColor);
        if(hasStroke){
            triangleView.setStroke(strokeWidth, strokeColor);
        }
        triangleView.setDirection(triangleDirection);
        triangleView.setShadowSize(shadowSize);
        triangleView.setLayoutParams(layoutParams);
    }

    /**
     * The triangle is centered along one axis by its layout rule, so translation is measured from
     * the parent's center. For example, parent width 1080 and getCenterX() 300 give triangleX = 300 - 540 =
     * -240. Cases 0 and 2 also subtract the status bar height from the vertical offset.
     */
    private void updateTrianglePosition(){
        switch (hintCase.getBlockInfoPosition()) {
            case 1:
                triangleX = hintCase.getShape().getCenterX() - parentView.getWidth() / 2;
                triangleY = 0f;
                break;
            case 0:
                triangleX = 0f;
                triangleY = hintCase.getShape().getCenterY() - parentView.getHeight() / 2 - DimenUtils.getStatusBarHeight(hintCase.getView().getContext());
                break;
            case 3:
                triangleX = hintCase.getShape().getCenterX() - parentView.getWidth() / 2;
                triangleY = 0f;
                break;
            case 2:
                triangleX = 0f;
                triangleY = hintCase.getShape().getCenterY() - parentView.getHeight() / 2 - DimenUtils.getStatusBarHeight(hintCase.getView().getContext());
                break;
            default:
                triangleX = 0f;
                triangleY = 0f;
                break;
        }
    }

    /**
     * Maps the block position to card and pointer placement. Position 0 puts the card at the right
     * with the pointer facing right, 1 at the bottom facing down, 2 at the left facing left and 3
     * at the top facing up; any other value centers the card. For example, layoutHeight 50,
     * strokeWidth 0 and shadowSize 11 give a bottom margin of 39 for position 1.
     */
    private void configureByPosition(HintCase hintCase) {
        int position = hintCase.getBlockInfoPosition();
        triangleRules = new ArrayList<>();
        contentRules = new ArrayList<>();
        switch (position) {
            case 0:
                contentRules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
                triangleRules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
                triangleRules.add(RelativeLayout.CENTER_VERTICAL);
                gravity = Gravity.RIGHT;
                contentRightMargin = layoutHeight;
                contentLeftMargin = 0;
                contentTopMargin = 0;
                contentBottomMargin = 0;
                triangleDirection = TriangleShapeView.Direction.RIGHT;
                offsetRight = 0;
                break;
            case 1:
                contentRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                triangleRules.add(RelativeLayout.CENTER_HORIZONTAL);
                triangleRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gravity = Gravity.BOTTOM;
                contentRightMargin = 0;
                contentLeftMargin = 0;
                contentTopMargin = 0;
                contentBottomMargin = layoutHeight - strokeWidth - shadowSize;
                triangleDirection = TriangleShapeView.Direction.DOWN;
                offsetBottom = 0;
                break;
            case 2:
                contentRules.add(RelativeLayout.ALIGN_PARENT_LEFT);
                triangleRules.add(RelativeLayout.ALIGN_PARENT_LEFT);
                triangleRules.add(RelativeLayout.CENTER_VERTICAL);
                gravity = Gravity.LEFT;
                contentRightMargin = 0;
                contentLeftMargin = layoutHeight;
                contentTopMargin = 0;
                contentBottomMargin = 0;
                triangleDirection = TriangleShapeView.Direction.LEFT;
                offsetLeft = 0;
                break;
            case 3:
                contentRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                triangleRules.add(RelativeLayout.CENTER_HORIZONTAL);
                triangleRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                gravity = Gravity.TOP;
                contentRightMargin = 0;
                contentLeftMargin = 0;
                contentTopMargin = layoutHeight - strokeWidth - shadowSize;
                contentBottomMargin = 0;
                triangleDirection = TriangleShapeView.Direction.UP;
                offsetTop = 0;
                break;
            default:
                contentRules.add(RelativeLayout.CENTER_HORIZONTAL);
                triangleRules.add(RelativeLayout.CENTER_IN_PARENT);
                gravity = Gravity.CENTER;
                contentRightMargin = 0;
                contentLeftMargin = 0;
                contentTopMargin = 0;
                contentBottomMargin = 0;
                triangleX = 0f;
                triangleY = 0f;
                break;
        }
    }

    private boolean hasImage() {
        return image != null || imageResId != -1;
    }



    /**
     * Fills the card width. Any exception from hintCase.hide() is logged and swallowed, so a click
     * never crashes.
     */
    private View createOkButton(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(50, 20, 30, 50);
        Button view = new Button(context);
        view.setText("  OK  ");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_medium.ttf");
        view.setTypeface(customFont);
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_cta));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(hintCase!=null){
                        hintCase.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }



    /**
     * Stores hintCase and the parent for onLayout, then rebuilds the rules and the triangle. The
     * outer RelativeLayout fills the parent with the chosen gravity and offsets, and the card
     * spans its width, pinned to the side the rules select.
     */
    @Override
    public View getView(Context context, HintCase hintCase, ViewGroup parent) {
        this.hintCase = hintCase;
        parentView = parent;
        configureByPosition(hintCase);
        setupTriangle(context);
        FrameLayout.LayoutParams params = getParentLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity, offsetLeft, offsetTop, offsetRight, offsetBottom);
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (Integer rule : contentRules) {
            layoutParams.addRule(rule);
        }
        layoutParams.topMargin = contentTopMargin;
        layoutParams.bottomMargin = contentBottomMargin;
        layoutParams.rightMargin = contentRightMargin;
        layoutParams.leftMargin = contentLeftMargin;
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundResource(R.drawable.round_triangle);
        // round_triangle must be a LayerDrawable whose last layer is a GradientDrawable, or these
        // casts throw. That layer takes the background color and the optional stroke.
        LayerDrawable layerDrawable = (LayerDrawable) contentLayout.getBackground().getCurrent();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(layerDrawable.getNumberOfLayers()-1);
        gradientDrawable.setColor(backgroundColor);
        if(hasStroke){
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setGravity(Gravity.CENTER);
        // Each side's padding adds the stroke and shadow insets to the configured padding; for
        // example, stroke 0, shadow 11 and padding 33 give 44 px.
        int totalPaddingLeft = strokeWidth + shadowSize + paddingLeft;
        int totalPaddingTop = strokeWidth + shadowSize + paddingTop;
        int totalPaddingRight = strokeWidth + shadowSize + paddingRight;
        int totalPaddingBottom = strokeWidth + shadowSize + paddingBottom;
        contentLayout.setPadding(totalPaddingLeft,totalPaddingTop,totalPaddingRight,totalPaddingBottom);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        if (title != null) {
            contentLayout.addView(createTitleView(context));
        }

        // The divider and OK button are always added; the title, image and message are added only
        // when set.
        contentLayout.addView(createDivider(context));
        if(hasImage()){
            contentLayout.addView(createImage(context, image, imageResId));
        }
        if (message != null) {
            contentLayout.addView(createMessageView(context));
        }

        contentLayout.addView(createOkButton(context));

        mainLayout.addView(contentLayout);
        // Added after the card, so the triangle is drawn over the card's edge.
        mainLayout.addView(triangleView);

        return mainLayout;
    }

    /**
     * Runs after layout, when the parent and card have sizes, to translate the pointer toward the
     * shape's center. For side positions, if the pointer's bottom reaches the card's bottom, the
     * card is moved so both centers align. For example, pointer y 800 and height 50 give a center
     * of 825, and card y 400 and height 300 give 550, so the card shifts by 275.
     */
    @Override
    public void onLayout() {
        updateTrianglePosition();
        triangleView.setTranslationX(triangleX);
        triangleView.setTranslationY(triangleY);
        if ((hintCase.getBlockInfoPosition()==2 || hintCase.getBlockInfoPosition()==0)&& triangleView.getBottom() >= contentLayout.getBottom()) {
            float offset = triangleView.getY() + triangleView.getHeight() / 2 - contentLayout.getY() - contentLayout.getHeight() / 2;
            contentLayout.setTranslationY(offset);
        }
    }



    /**
     * Writes straight into one HintCaseContent. build returns that same object on each call, so
     * later setter calls change an already built instance.
     */
    public static class Builder {
        private HintCaseContent hintContent;
        private Context context;
        /**
         * Defaults: no image (-1), a 50 by 50 px pointer, no stroke, and a shadow of the dp_4
         * dimension.
         */
        public Builder(Context context){
            this.context = context;
            hintContent = new HintCaseContent();
            hintContent.imageResId = -1;
            hintContent.layoutWidth = 50;
            hintContent.layoutHeight = 50;
            hintContent.hasStroke = false;
            hintContent.shadowSize = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        }

        public HintCaseContent build(){
            return hintContent;
        }

        /**
         * Takes dimension resource ids, not pixels.
         */
        public Builder setSize(int width, int height){
            hintContent.layoutWidth = context.getResources().getDimensionPixelSize(width);
            hintContent.layoutHeight = context.getResources().getDimensionPixelSize(height);
            return this;
        }


        /**
         * Takes a color int, used for both the card's layer and the triangle.
         */
        public Builder setBackgroundColor(int color){
            hintContent.backgroundColor = color;
            return  this;
        }

        /**
         * Resource ids converted to pixels; getView adds the stroke and shadow on top of them.
         */
        public Builder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom){
            hintContent.paddingLeft = context.getResources().getDimensionPixelSize(paddingLeft);
            hintContent.paddingTop = context.getResources().getDimensionPixelSize(paddingTop);
            hintContent.paddingRight = context.getResources().getDimensionPixelSize(paddingRight);
            hintContent.paddingBottom = context.getResources().getDimensionPixelSize(paddingBottom);
            return this;
        }

        /**
         * Style resource applied to the message through a TextAppearanceSpan.
         */
        public Builder setMessageStyle(int messageStyle){
            hintContent.messageStyle = messageStyle;
            return this;
        }

        public Builder setMessage(CharSequence message){
            hintContent.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title){
            hintContent.title = title;
            return this;
        }

        /**
         * Dimension ids for the outer offsets; configureByPosition zeroes the pointer side's value
         * during getView.
         */
        public Builder setMargins(int left, int top, int right, int bottom){
            hintContent.offsetLeft = context.getResources().getDimensionPixelSize(left);
            hintContent.offsetTop = context.getResources().getDimensionPixelSize(top);
            hintContent.offsetRight = context.getResources().getDimensionPixelSize(right);
            hintContent.offsetBottom = context.getResources().getDimensionPixelSize(bottom);
            return this;
        }

        public Builder setTitleStyle(int titleStyle){
            hintContent.titleStyle = titleStyle;
            return this;
        }


    }
}
