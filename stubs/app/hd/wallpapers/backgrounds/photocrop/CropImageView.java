// Replacement for Android-Image-Cropper's CropImageView (the one image cropper of the app): shows a
// bitmap fitted in the view with a crop rectangle the user moves (drag inside) and resizes (drag a
// corner), optionally held to an aspect ratio; getCroppedImage() cuts the bitmap to that rectangle.
package app.hd.wallpapers.backgrounds.photocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** The outcome of a crop: the cropped image's Uri and the Uri of the image it was cut from. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;

        CropResult(Uri originalUri, Uri uri) {
            this.originalUri = originalUri;
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }
    }

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidePaint = new Paint();
    private final float density;

    private Bitmap bitmap;
    /** The crop rectangle in bitmap pixels. */
    private final RectF crop = new RectF();
    private boolean showCropOverlay = true;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;

    /** The corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), MOVE or NONE. */
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x88FFFFFF);
        guidePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
        invalidate();
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        invalidate();
    }

    /** Holds the crop rectangle to aspectRatioX:aspectRatioY; values of 0 or less are ignored. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        fixedAspectRatio = true;
        resetCrop();
        invalidate();
    }

    /** The part of the bitmap inside the crop rectangle, null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        crop.round(r);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The largest rectangle of the aspect ratio centered in the bitmap, or all of it when free. */
    private void resetCrop() {
        if (bitmap == null) {
            crop.setEmpty();
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            if (bw / bh > ratio) {
                w = bh * ratio;
            } else {
                h = bw / ratio;
            }
        }
        crop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    /** Where the bitmap is drawn in the view (fitted and centered). */
    private RectF imageRect() {
        float s = scale();
        float left = (getWidth() - bitmap.getWidth() * s) / 2;
        float top = (getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(left, top, left + bitmap.getWidth() * s, top + bitmap.getHeight() * s);
    }

    private RectF cropInView() {
        RectF image = imageRect();
        float s = scale();
        return new RectF(image.left + crop.left * s, image.top + crop.top * s,
                image.left + crop.right * s, image.top + crop.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect(), bitmapPaint);
        if (!showCropOverlay) {
            return;
        }
        RectF c = cropInView();
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, w, c.top, dimPaint);
        canvas.drawRect(0, c.bottom, w, h, dimPaint);
        canvas.drawRect(0, c.top, c.left, c.bottom, dimPaint);
        canvas.drawRect(c.right, c.top, w, c.bottom, dimPaint);
        for (int i = 1; i < 3; i++) {
            float x = c.left + c.width() * i / 3;
            float y = c.top + c.height() * i / 3;
            canvas.drawLine(x, c.top, x, c.bottom, guidePaint);
            canvas.drawLine(c.left, y, c.right, y, guidePaint);
        }
        canvas.drawRect(c, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !showCropOverlay || !isEnabled() || getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                if (dragMode == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    move((x - lastX) / scale(), (y - lastY) / scale());
                } else if (dragMode != NONE) {
                    RectF image = imageRect();
                    resize((x - image.left) / scale(), (y - image.top) / scale());
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return dragMode != NONE;
        }
    }

    /** A corner within reach of the touch, else MOVE inside the rectangle, else NONE. */
    private int hit(float x, float y) {
        RectF c = cropInView();
        float reach = 24 * density;
        float[][] corners = {{c.left, c.top}, {c.right, c.top}, {c.right, c.bottom}, {c.left, c.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                return i;
            }
        }
        return c.contains(x, y) ? MOVE : NONE;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
    }

    /** Moves the dragged corner to (px, py) in bitmap pixels; the opposite corner stays. */
    private void resize(float px, float py) {
        int sx = dragMode == 1 || dragMode == 2 ? 1 : -1;
        int sy = dragMode == 2 || dragMode == 3 ? 1 : -1;
        float anchorX = sx > 0 ? crop.left : crop.right;
        float anchorY = sy > 0 ? crop.top : crop.bottom;
        float availW = sx > 0 ? bitmap.getWidth() - anchorX : anchorX;
        float availH = sy > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float min = Math.min(32 * density / scale(), Math.min(availW, availH));
        float w = Math.max(min, Math.min(sx * (px - anchorX), availW));
        float h = Math.max(min, Math.min(sy * (py - anchorY), availH));
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            h = w / ratio;
            if (h > availH) {
                h = availH;
                w = h * ratio;
            }
        }
        float left = sx > 0 ? anchorX : anchorX - w;
        float top = sy > 0 ? anchorY : anchorY - h;
        crop.set(left, top, left + w, top + h);
    }
}
