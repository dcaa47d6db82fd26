/*
 * Reads the image string, derives the address to load, wires the buttons, reads the favourite
 * state from FavoriteDbHelper and loads the image with Glide, hiding the progress bar on either
 * outcome. Save, share and set-as-wallpaper run as jobs on one background thread. Each job gets a
 * local file through fetchImageFile and posts its result back to the main thread through handler.
 * For non-subscribers, save and share first pass an ad, and the action runs from the ad's
 * callback. A successful save records savedPath, which a later favourite insert stores.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen view of one image, given as extra "imageuri" (a web address or a file path), with
 * favourite, save, share and set-as-wallpaper.
 */
public class Image_Viewer extends BaseActivity {
    /**
     * The image as given. Favourites are stored and looked up under this exact text, which is what
     * the favourites list hands back.
     */
    private String imageUri;
    /**
     * What is loaded: a web address with its spaces encoded, or the file path as given.
     */
    private String loadUri;
    private ImageView imgFull, btnFavourite;
    private ProgressBar progressBar;
    private FavoriteDbHelper favoriteDbHelper;
    /**
     * Mirrors the database after the first lookup; clicks flip it without asking the database
     * again.
     */
    private boolean isFavorite;
    /**
     * Where the last save put the image; stored with a new favourite.
     */
    private String savedPath;
    /**
     * Time of the last accepted save or share click; both buttons share it.
     */
    private long mLastClickTime = 0;
    /**
     * A single thread runs jobs one after another in the order queued, so a save followed by a
     * share never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; background jobs post view changes and toasts through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        imageUri = getIntent().getStringExtra("imageuri");
        // Without an image the screen closes before any view is wired.
        if (imageUri == null || imageUri.isEmpty()) {
            finish();
            return;
        }
        // Only spaces are encoded. A web address ending in "my pic.jpg" loads as "my%20pic.jpg",
        // while a file path is used unchanged.
        loadUri = isRemote() ? imageUri.replace(" ", "%20") : imageUri;

        imgFull = findViewById(R.id.img_full);
        progressBar = findViewById(R.id.progress_viewer);
        btnFavourite = findViewById(R.id.btn_favourite);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        btnFavourite.setOnClickListener(this::onFavouriteClick);
        findViewById(R.id.btn_save).setOnClickListener(this::onSaveClick);
        findViewById(R.id.btn_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v -> showSetWallpaperDialog());

        favoriteDbHelper = new FavoriteDbHelper(this);
        // Looked up by imageUri rather than loadUri, matching the key that onFavouriteClick
        // inserts and removes.
        isFavorite = favoriteDbHelper.isFavorite(imageUri);
        updateFavouriteIcon();

        Glide.with(this).load(loadUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Image_Viewer.this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
                // Returning false leaves Glide's own handling of the failure in place; the
                // progress bar and toast are extra.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imgFull);

        if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
            // The ad configuration is filled before the banner reads the banner ids and switch.
            SetAdDataTimer.getAdDataFromConfig(this, false);
            AdManager.loadBanner(this, findViewById(R.id.banner_container), null, SetAdDataTimer.BANNER_ID_1, SetAdDataTimer.BANNER_ID_2, SetAdDataTimer.BANNER_ID_3, SetAdDataTimer.SHOW_BANNER_IMAGE_PREVIEW_ACTIVITY, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new jobs but lets queued ones finish.
        executor.shutdown();
    }

    private boolean isRemote() {
        // Only these two schemes count as remote; any other text is treated as a file path.
        return imageUri.startsWith("http://") || imageUri.startsWith("https://");
    }

    private boolean isSubscribed() {
        return SharePrefUtils.getData(this, "is_subscribed", false);
    }

    private boolean isDoubleClick() {
        // For example, a click at 5000 ms is accepted and stores 5000; one at 5800 is dropped
        // without moving the time; one at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    private void updateFavouriteIcon() {
        btnFavourite.setImageResource(isFavorite ? R.drawable.ic_favourites_fill : R.drawable.ic_favourites_blank);
    }

    private void onFavouriteClick(View view) {
        if (isFavorite) {
            favoriteDbHelper.removeFavorite(imageUri);
            isFavorite = false;
            Toast.makeText(this, R.string.fav_removed, Toast.LENGTH_SHORT).show();
        } else {
            // savedPath is null until a save in this screen succeeds, so a favourite added before
            // saving is stored without one.
            favoriteDbHelper.insertFavorite(0, imageUri, fileName(), savedPath);
            isFavorite = true;
            Toast.makeText(this, R.string.fav_added, Toast.LENGTH_SHORT).show();
        }
        updateFavouriteIcon();
    }

    /**
     * Non-subscribers watch the download reward first when it is switched on; with no reward to be
     * had the save/share interstitial stands in. A reward closed before it was earned saves nothing.
     */
    private void onSaveClick(View view) {
        if (isDoubleClick()) {
            return;
        }
        // Before Android 10, writing to Pictures needs the storage permission. The click only asks
        // for it and returns, so the user must tap save again once it is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return;
        }
        if (isSubscribed()) {
            saveImage();
        } else if (SetAdDataTimer.GOOGLE.equals(SetAdDataTimer.SHOW_REWARD_DOWNLOAD_WALLPAPER)) {
            // onAdFailed falls back to the same interstitial gate as the plain path.
            AdManager.resetRewardAndLoad(this, SetAdDataTimer.REWARD_ID_1, SetAdDataTimer.REWARD_ID_2, SetAdDataTimer.REWARD_ID_3, SetAdDataTimer.SHOW_REWARD_DOWNLOAD_WALLPAPER, new AdManager.RewardAdCallback() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onRewardClosed(boolean isCompleted) {
                    // A reward closed with isCompleted false saves nothing.
                    if (isCompleted) {
                        saveImage();
                    }
                }

                @Override
                public void onAdFailed() {
                    showInterstitialThen(Image_Viewer.this::saveImage);
                }
            });
        } else {
            showInterstitialThen(this::saveImage);
        }
    }

    private void onShareClick(View view) {
        if (isDoubleClick()) {
            return;
        }
        if (isSubscribed()) {
            shareImage();
        } else {
            showInterstitialThen(this::shareImage);
        }
    }

    private void showInterstitialThen(Runnable action) {
        // The runnable handed to AdManager starts loading the next interstitial before it runs the
        // action.
        AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_IMAGE_PREVIEW_ACTIVITY_SAVE_SHARE_CLICK, () -> {
            AdManager.loadInterstitial(Image_Viewer.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
            action.run();
        });
    }

    /**
     * Home, lock or both, with a native ad under the choices for non-subscribers.
     */
    private void showSetWallpaperDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_set_wallpaper);
        if (!isSubscribed()) {
            // The shimmer layout is handed to the native loader with the container; subscribers
            // have the shimmer hidden instead.
            AdManager.loadNative(this, dialog.findViewById(R.id.native_ad_container), dialog.findViewById(R.id.shimmer_ad_layout), SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_IMAGE_PREVIEW_DOWNLOAD_AND_SET_WALLPAPER_DIALOG, R.layout.layout_native_ad_big, null);
        } else {
            dialog.findViewById(R.id.shimmer_ad_layout).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.txt_set_home).setOnClickListener(v -> {
            // Each choice dismisses the dialog before the work starts.
            dialog.dismiss();
            setWallpaper(WallpaperManager.FLAG_SYSTEM);
        });
        dialog.findViewById(R.id.txt_set_lock).setOnClickListener(v -> {
            dialog.dismiss();
            setWallpaper(WallpaperManager.FLAG_LOCK);
        });
        dialog.findViewById(R.id.txt_set_both).setOnClickListener(v -> {
            dialog.dismiss();
            setWallpaper(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
        });
        dialog.show();
    }

    /**
     * Before Android 7 there is one wallpaper for both screens, so which is ignored there.
     */
    private void setWallpaper(int which) {
        // Shown on the main thread before the job is queued; the job hides it again through
        // handler.
        progressBar.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            boolean done = false;
            try {
                // A remote image is downloaded first by fetchImageFile and then decoded at full
                // size.
                Bitmap bitmap = BitmapFactory.decodeFile(fetchImageFile().getPath());
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7 the which flags pick home, lock or both; the null crop uses
                    // the whole bitmap.
                    wallpaperManager.setBitmap(bitmap, null, true, which);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
                // Reached only when nothing threw; any exception, including from the download,
                // gives the failure toast.
                done = true;
            } catch (Exception e) {
                Logger.error("Image_Viewer", "setWallpaper: " + e);
            }
            final boolean success = done;
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, success ? R.string.wallpaper_set : R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
            });
        });
    }

    private void saveImage() {
        progressBar.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            String path = null;
            try {
                path = saveToPictures(fetchImageFile(), fileName());
            } catch (Exception e) {
                Logger.error("Image_Viewer", "saveImage: " + e);
            }
            final String saved = path;
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                // A failed save keeps the path from an earlier successful save.
                if (saved != null) {
                    savedPath = saved;
                }
                Toast.makeText(this, saved != null ? R.string.image_saved : R.string.image_save_failed, Toast.LENGTH_SHORT).show();
            });
        });
    }

    private void shareImage() {
        executor.execute(() -> {
            try {
                // The share copy lives in the app cache. getUriForFile throws when the provider's
                // paths do not cover this folder, and the exception lands in the catch below.
                File dir = new File(getCacheDir(), "shared_images");
                dir.mkdirs();
                // The same image always gets the same name, so a new share overwrites the last
                // copy.
                File copy = new File(dir, fileName());
                try (InputStream in = new FileInputStream(fetchImageFile()); OutputStream out = new FileOutputStream(copy)) {
                    copyStream(in, out);
                }
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", copy);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mimeType());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content address.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser is started on the main thread.
                handler.post(() -> startActivity(Intent.createChooser(intent, getString(R.string.viewer_share_via))));
            } catch (Exception e) {
                Logger.error("Image_Viewer", "shareImage: " + e);
                handler.post(() -> Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * The image as a local file: the path itself, or Glide's downloaded copy of a web address.
     * Runs off the main thread.
     */
    private File fetchImageFile() throws Exception {
        if (!isRemote()) {
            return new File(imageUri);
        }
        // downloadOnly blocks until Glide has the file, so it is called only from executor jobs.
        return Glide.with(getApplicationContext()).downloadOnly().load(loadUri).submit().get();
    }

    /**
     * Into Pictures/<app name>: through MediaStore from Android 10, as a plain file before.
     * Returns where the image went.
     */
    private String saveToPictures(File source, String name) throws IOException {
        String folder = getString(R.string.app_name);
        // From Android 10 the file goes through a MediaStore insert under RELATIVE_PATH, which is
        // why onSaveClick asks for the permission only below that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert becomes an IOException, which saveImage reports as a failed save.
            if (uri == null) {
                throw new IOException("MediaStore refused " + name);
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = getContentResolver().openOutputStream(uri)) {
                copyStream(in, out);
            }
            // Returns a content address from Android 10 and a file path before it; either becomes
            // savedPath.
            return uri.toString();
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File target = new File(dir, name);
        // FileOutputStream overwrites an existing file of the same name in the folder.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
        // The scan makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{target.getPath()}, null, null);
        return target.getPath();
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at end of stream; each chunk writes only the bytes read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The last part of the address or path; one without an image extension gets ".jpg".
     */
    private String fileName() {
        // getLastPathSegment decodes the segment: a loadUri ending in "my%20pic.png" gives "my
        // pic.png", which the next steps turn into "my_pic.png".
        String name = Uri.parse(loadUri).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            // The fallback name includes the current time, so two calls on the same image can give
            // different names.
            name = "wallpaper_" + System.currentTimeMillis();
        }
        // Any character other than a letter, digit, dot, underscore or hyphen becomes "_";
        // "photo(1).JPG" becomes "photo_1_.JPG".
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String lower = name.toLowerCase();
        // The check is case-insensitive, so "photo_1_.JPG" is kept as is. "12345" becomes
        // "12345.jpg", and "anim.gif" becomes "anim.gif.jpg".
        if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".webp")) {
            name = name + ".jpg";
        }
        return name;
    }

    private String mimeType() {
        // Derived from fileName so the type agrees with the extension; ".jpg", ".jpeg" and any
        // added ".jpg" all give image/jpeg.
        String lower = fileName().toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
