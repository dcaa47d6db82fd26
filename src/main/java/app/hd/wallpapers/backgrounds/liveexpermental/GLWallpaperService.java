/*
 * Each engine remembers the card it last tried to play and owns at most one MediaPlayer, which
 * play releases before building the next. The surface holder gates playback: a player is made only
 * while a surface exists and is released when the surface goes away. Preparation is asynchronous,
 * so the prepared and visible flags together decide whether the player starts when it becomes
 * ready or when the wallpaper is next shown.
 */
package app.hd.wallpapers.backgrounds.liveexpermental;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.utils.Logger;

import java.io.File;

/**
 * The video live wallpaper. Its engine plays one card's video looped, muted and cropped to fill the
 * surface: the pending card while the system chooser previews it, the current card once it is set.
 * Playback pauses while hidden, and a card changed in the meantime is picked up when shown again.
 */
public class GLWallpaperService extends WallpaperService {
    private static final String TAG = "GLWallpaperService";

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The card this engine should play, or null when there is none yet.
     */
    protected WallpaperCard pickCard(boolean preview) {
        WallpaperCard pending = App.getPendingWallpaper();
        // Only a preview engine shows the pending card; otherwise, or with nothing pending, the
        // current card is used.
        if (preview && pending != null) {
            return pending;
        }
        return App.getCurrentWallpaper(getApplicationContext());
    }

    class VideoEngine extends Engine {
        private boolean preview;
        private boolean visible;
        private boolean prepared;
        private MediaPlayer player;
        private WallpaperCard card;
        private SurfaceHolder holder;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Read once, because whether this engine drives the chooser's preview is fixed for its
            // life.
            preview = isPreview();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            holder = surfaceHolder;
            play(pickCard(preview));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            // Before a surface exists there is nowhere to draw; onSurfaceCreated starts playback
            // later.
            if (holder == null) {
                return;
            }
            if (!visible) {
                // A player still preparing is not touched here; its prepared callback sees visible
                // as false and does not start.
                if (prepared && player.isPlaying()) {
                    player.pause();
                }
                return;
            }
            WallpaperCard wanted = pickCard(preview);
            // A new player is built when there is none, for example after a missing file, or when
            // a different card is wanted. A null wanted card leaves an existing player running.
            if (player == null || wanted != null && !wanted.equals(card)) {
                play(wanted);
            } else if (prepared) {
                player.start();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            // The player renders into this surface, so it is released before the surface goes.
            release();
            holder = null;
            super.onSurfaceDestroyed(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            release();
            super.onDestroy();
        }

        private void play(WallpaperCard wanted) {
            release();
            card = wanted;
            // A null card or missing file leaves player null, so the next time the wallpaper is
            // shown, play is tried again.
            if (wanted == null || wanted.getPath() == null || !new File(wanted.getPath()).exists()) {
                Logger.debug(TAG, "nothing to play: " + (wanted == null ? null : wanted.getPath()));
                return;
            }
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setSurface(holder.getSurface());
                mp.setDataSource(wanted.getPath());
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
                mp.setOnPreparedListener(ready -> {
                    prepared = true;
                    // Crops the video to fill the surface while keeping its aspect ratio.
                    ready.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    if (visible) {
                        ready.start();
                    }
                });
                mp.prepareAsync();
                // Assigned only after setup succeeds; on an exception the half-made player is
                // released and player stays null.
                player = mp;
            } catch (Exception e) {
                Logger.error(TAG, "cannot play " + wanted.getPath() + ": " + e);
                mp.release();
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            // Reset so onVisibilityChanged does not call pause or start on a player that is not
            // prepared.
            prepared = false;
        }
    }
}
