// Replacement for the HintCase library: shows a hint over an activity. An overlay is added over the
// given root view (the activity's decor view); it dims everything but the target, places the content
// holder's view in a block on the side of the target with the most room, and closes on a tap (unless
// switched off) or on hide().
package com.joanfuentes.hintcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.joanfuentes.hintcase.utils.DimenUtils;

/**
 * Shows a hint over a root view that must already be laid out, since show() reads its width and
 * height; before layout both are zero, every free area is zero and the block lands at BOTTOM.
 * show() measures the target in the root's coordinates, grown by the offset dimen, then picks the
 * side with the largest free area, with ties going to BOTTOM, then TOP, RIGHT, LEFT. It sizes a
 * block to that side, fills it from the content holder and adds the overlay. A repeated show() is
 * ignored; hide() animates out, removes the overlay, then calls the closed listener.
 */
public class HintCase {
    /** Block positions returned by getBlockInfoPosition: the side of the target the content is on. */
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    public interface OnClosedListener {
        void onClosed();
    }

    private final ViewGroup root;
    private final Shape shape = new Shape();
    private int backgroundColor = 0xCC000000;
    private View target;
    private boolean targetClickable;
    private int offsetDimenRes;
    private ContentHolder contentHolder;
    private ContentHolderAnimator showAnimator;
    private ContentHolderAnimator hideAnimator;
    private boolean closeOnTouchView = true;
    private OnClosedListener onClosedListener;
    private int blockPosition = TOP;
    private OverlayView overlay;
    private View content;
    private boolean hiding;

    public HintCase(View rootView) {
        root = (ViewGroup) rootView;
    }

    public HintCase setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** offsetDimenRes: a dimen resource by which the highlighted area exceeds the target (0 for none). */
    public HintCase setTarget(View target, boolean isTargetClickable, int offsetDimenRes) {
        this.target = target;
        this.targetClickable = isTargetClickable;
        this.offsetDimenRes = offsetDimenRes;
        return this;
    }

    public HintCase setHintBlock(ContentHolder contentHolder, ContentHolderAnimator showAnimator, ContentHolderAnimator hideAnimator) {
        this.contentHolder = contentHolder;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
        return this;
    }

    public HintCase setCloseOnTouchView(boolean closeOnTouchView) {
        this.closeOnTouchView = closeOnTouchView;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener onClosedListener) {
        this.onClosedListener = onClosedListener;
        return this;
    }

    /** 0 left, 1 top, 2 right, 3 bottom of the target. */
    public int getBlockInfoPosition() {
        return blockPosition;
    }

    public Shape getShape() {
        return shape;
    }

    /** The overlay view (null until shown). */
    public View getView() {
        return overlay;
    }

    public void show() {
        if (overlay != null) {
            return;
        }
        Context context = root.getContext();
        int width = root.getWidth();
        int height = root.getHeight();
        int statusBar = DimenUtils.getStatusBarHeight(context);
        measureTarget(width, height);
        blockPosition = chooseBlockPosition(width, height, statusBar);

        overlay = new OverlayView(context);
        FrameLayout block = new FrameLayout(context);
        FrameLayout.LayoutParams blockParams;
        switch (blockPosition) {
            case LEFT:
                blockParams = blockParams(0, statusBar, shape.bounds.left, height);
                break;
            case RIGHT:
                blockParams = blockParams(shape.bounds.right, statusBar, width, height);
                break;
            case BOTTOM:
                blockParams = blockParams(0, shape.bounds.bottom, width, height);
                break;
            default:
                blockParams = blockParams(0, statusBar, width, shape.bounds.top);
                break;
        }
        overlay.addView(block, blockParams);
        if (contentHolder != null) {
            content = contentHolder.getView(context, this, block);
            if (content.getLayoutParams() == null) {
                content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            block.addView(content);
        }
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (contentHolder != null) {
                    contentHolder.onLayout();
                }
            }
        });
        if (showAnimator != null && content != null) {
            showAnimator.animate(content, null);
        }
    }

    public void hide() {
        if (overlay == null || hiding) {
            return;
        }
        hiding = true;
        Runnable close = () -> {
            root.removeView(overlay);
            overlay = null;
            content = null;
            hiding = false;
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        };
        if (hideAnimator != null && content != null) {
            hideAnimator.animate(content, close);
        } else {
            close.run();
        }
    }

    /** The target's bounds in the root's coordinates, grown by the offset; the root's center if none. */
    private void measureTarget(int width, int height) {
        if (target == null) {
            shape.bounds.set(width / 2f, height / 2f, width / 2f, height / 2f);
            return;
        }
        int[] rootLocation = new int[2];
        int[] targetLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        target.getLocationInWindow(targetLocation);
        int offset = offsetDimenRes != 0 ? root.getResources().getDimensionPixelSize(offsetDimenRes) : 0;
        float left = targetLocation[0] - rootLocation[0];
        float top = targetLocation[1] - rootLocation[1];
        shape.bounds.set(left - offset, top - offset, left + target.getWidth() + offset, top + target.getHeight() + offset);
    }

    /** The side of the target with the largest free area (below the status bar). */
    private int chooseBlockPosition(int width, int height, int statusBar) {
        float usableHeight = Math.max(0, height - statusBar);
        float[] areas = new float[4];
        areas[LEFT] = usableHeight * Math.max(0, shape.bounds.left);
        areas[TOP] = width * Math.max(0, shape.bounds.top - statusBar);
        areas[RIGHT] = usableHeight * Math.max(0, width - shape.bounds.right);
        areas[BOTTOM] = width * Math.max(0, height - shape.bounds.bottom);
        int best = BOTTOM;
        for (int position : new int[]{TOP, RIGHT, LEFT}) {
            if (areas[position] > areas[best]) {
                best = position;
            }
        }
        return best;
    }

    private static FrameLayout.LayoutParams blockParams(float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.max(0, Math.round(right - left)), Math.max(0, Math.round(bottom - top)));
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);
        return params;
    }

    /** Dims all but the highlighted area, and takes the touches that do not reach the content. */
    private class OverlayView extends FrameLayout {
        private final Paint paint = new Paint();

        OverlayView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if ((backgroundColor >>> 24) == 0) {
                return;
            }
            paint.setColor(backgroundColor);
            float w = getWidth();
            float h = getHeight();
            // Only a rectangular cut-out is drawn, as four dimmed bands around the bounds, while
            // the HintCase library also offers other shapes such as a circle.
            canvas.drawRect(0, 0, w, shape.bounds.top, paint);
            canvas.drawRect(0, shape.bounds.bottom, w, h, paint);
            canvas.drawRect(0, shape.bounds.top, shape.bounds.left, shape.bounds.bottom, paint);
            canvas.drawRect(shape.bounds.right, shape.bounds.top, w, shape.bounds.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (targetClickable && shape.bounds.contains(event.getX(), event.getY())) {
                // Left to the target below the overlay.
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && closeOnTouchView) {
                hide();
            }
            return true;
        }
    }
}
