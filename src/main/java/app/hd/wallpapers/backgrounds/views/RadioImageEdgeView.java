/*
 * Shows a wallpaper preview that WallpaperRenderTask renders at the display size from a mode, a
 * colour and a wallpaper path. changeBitmap starts a new task on each call and applies the result
 * on the main thread. A missing or empty result leaves the current image in place.
 */
package app.hd.wallpapers.backgrounds.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.hd.wallpapers.backgrounds.task.WallpaperRenderTask;

public class RadioImageEdgeView extends AppCompatImageView {

    private static final String TAG = "RadioImageView";

    private int width;
    private int height;

    public RadioImageEdgeView(Context context) {
        super(context);
        init();

    }

    public RadioImageEdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioImageEdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Screen size in pixels, read once at construction and given to every render task.
        width = getContext().getResources().getDisplayMetrics().widthPixels;
        height = getContext().getResources().getDisplayMetrics().heightPixels;

    }
    public void changeBitmap(int mode, String color, String wallpaperPath) {
        WallpaperRenderTask renderTask = new WallpaperRenderTask(getContext(), width, height, mode, color, wallpaperPath, new WallpaperRenderTask.BitmapRenderListener() {
            @Override
            public void onBitmapRendered(Bitmap renderedBitmap) {


                // Posting to the main looper makes setImageBitmap run on the UI thread, whichever
                // thread the task calls the listener on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // A null or zero-sized result is only logged, so the previous image stays.
                        if (renderedBitmap == null || renderedBitmap.getWidth() == 0 || renderedBitmap.getHeight() == 0) {
                            Log.d(TAG, "run: bitmap null");
                        } else {
                            setImageBitmap(renderedBitmap);
                        }
                    }
                });
            }
        });
        renderTask.execute();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = widthMeasureSpec;
        int height = widthMeasureSpec * 16 / 9;
        setMeasuredDimension(width, height);
    }
}
