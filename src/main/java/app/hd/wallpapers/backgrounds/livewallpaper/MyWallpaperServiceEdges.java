/*
 * Draws the edge lighting wallpaper as a frame loop on the main thread. drawFrame paints the
 * background, either a centre-cropped bitmap or a flat colour. It then lets EdgeRenderer draw the
 * border over it and reposts itself 30 ms later while the engine is visible and not paused. reload
 * copies the LIVE_ settings from EdgeLightPrefs into the renderer and the background fields, on
 * engine creation, on every show, on each surface change and on a "run" broadcast. Nothing is
 * drawn until onSurfaceChanged has supplied the holder and a non-zero size.
 */
package app.hd.wallpapers.backgrounds.livewallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.hd.wallpapers.backgrounds.edge.EdgeRenderer;
import app.hd.wallpapers.backgrounds.listener.BitmapConverter;
import app.hd.wallpapers.backgrounds.utils.ActionNames;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;

import java.io.File;

/**
 * The edge lighting live wallpaper: the background (colour, system wallpaper or image file) with
 * the animated border on top, both from the LIVE_ keys. "stop" pauses the drawing while the app's
 * own screens are in front, "run" reloads the keys and goes on.
 */
public class MyWallpaperServiceEdges extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call gets a new engine with its own renderer, receiver and frame loop.
        return new EdgeEngine();
    }

    class EdgeEngine extends Engine {
        /**
         * Bound to the main looper, so drawRunner runs on the same thread as stateReceiver, which
         * is registered without a handler and so also gets onReceive on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final EdgeRenderer renderer = new EdgeRenderer(MyWallpaperServiceEdges.this);
        private SurfaceHolder holder;
        private Bitmap background;
        private int backgroundColor = Color.BLACK;
        /**
         * Zero until onSurfaceChanged; drawFrame returns early while either is zero.
         */
        private int width, height;
        /**
         * A frame is reposted only while visible is true and paused is false; "stop" sets paused,
         * while onVisibilityChanged and onSurfaceDestroyed set visible.
         */
        private boolean visible, paused;

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent.getStringExtra(ActionNames.stopLiveWallpaperAction);
                // The state can come under either extra name; the first extra is used whenever it
                // is present.
                if (state == null) state = intent.getStringExtra(ActionNames.EXTRA_APP_STATE);
                if ("stop".equals(state)) {
                    paused = true;
                    // Dropping the queued frame ends the loop, since drawFrame reposts only while
                    // paused is false; states other than "stop" and "run" are ignored.
                    handler.removeCallbacks(drawRunner);
                } else if ("run".equals(state)) {
                    paused = false;
                    // Settings may have changed while the app's screens were in front, so they are
                    // read again before the loop restarts.
                    reload();
                    drawFrame();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter filter = new IntentFilter(ActionNames.setLiveWallpaperAction);
            // Adds the app-state action only when it differs from the first one, so the filter
            // never lists the same action twice.
            if (!ActionNames.ACTION_APP_STATE.equals(ActionNames.setLiveWallpaperAction)) {
                filter.addAction(ActionNames.ACTION_APP_STATE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the receiver is registered not exported, so broadcasts from
                // other apps do not reach it.
                registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stateReceiver, filter);
            }
            reload();
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawRunner);
            unregisterReceiver(stateReceiver);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Re-reads the settings on every show, so changes made while hidden appear in the
                // first frame.
                reload();
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            this.width = width;
            this.height = height;
            renderer.setSize(width, height);
            reload();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Clearing visible and holder stops the loop: a queued drawFrame returns at once and
            // does not repost.
            visible = false;
            this.holder = null;
            handler.removeCallbacks(drawRunner);
            super.onSurfaceDestroyed(holder);
        }

        /** Reads the LIVE_ keys: border settings to the renderer, background to a bitmap or colour. */
        private void reload() {
            Context context = MyWallpaperServiceEdges.this;
            EdgeLightPrefs.applyTheme(context, EdgeLightPrefs.LIVE, "All", renderer);
            String color = EdgeLightPrefs.getString(EdgeLightPrefs.LIVE_COLOR_BG, context);
            backgroundColor = color == null ? Color.BLACK : Color.parseColor(color);
            // Cleared first so a switch back to a colour drops the old bitmap; any mode other than
            // 1 or 2 draws the colour.
            background = null;
            int mode = EdgeLightPrefs.getInt(EdgeLightPrefs.LIVE_CHECK_BACKGROUND, context);
            if (mode == 1) {
                try {
                    background = BitmapConverter.drawableToBitmap(WallpaperManager.getInstance(context).getDrawable());
                } catch (RuntimeException e) {
                    // The system wallpaper may be withheld (newer Android versions): the colour stays.
                }
            } else if (mode == 2) {
                String path = EdgeLightPrefs.getString(EdgeLightPrefs.LIVE_LINK_BG, context);
                // A missing file, or one BitmapFactory cannot decode, leaves background null, so
                // the colour is drawn.
                if (path != null && new File(path).exists()) background = BitmapFactory.decodeFile(path);
            }
        }

        private void drawFrame() {
            // Removes any queued frame first, so calls from the callbacks and from the runner
            // never leave two frames pending.
            handler.removeCallbacks(drawRunner);
            if (holder == null || width <= 0 || height <= 0) return;
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready; the frame is then
                // skipped but still rescheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (background != null) {
                        canvas.drawBitmap(background, centerCrop(background), new Rect(0, 0, width, height), null);
                    } else {
                        canvas.drawColor(backgroundColor);
                    }
                    renderer.draw(canvas);
                }
            } finally {
                // Posting in finally releases the surface even if drawing throws.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // 30 ms between frames gives at most about 33 frames a second.
            if (visible && !paused) handler.postDelayed(drawRunner, 30);
        }

        /** The part of the bitmap with the surface's aspect ratio, centred. */
        private Rect centerCrop(Bitmap bitmap) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Compares aspect ratios by cross-multiplying in long, with no division and no int
            // overflow. For a 1000x1000 bitmap on a 500x1000 surface, 1000*1000 > 1000*500, so w =
            // 1000*500/1000 = 500 and the rect is (250, 0, 750, 1000), cutting the sides.
            if ((long) bw * height > (long) bh * width) {
                int w = (int) ((long) bh * width / height);
                return new Rect((bw - w) / 2, 0, (bw + w) / 2, bh);
            }
            // Otherwise top and bottom are cut: a 500x1000 bitmap on a 1000x1000 surface gives h =
            // 500*1000/1000 = 500 and the rect (0, 250, 500, 750).
            int h = (int) ((long) bw * height / width);
            return new Rect(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
    }
}
