// Replacement for Android-Image-Cropper's CropImage entry point (the one image cropper of the app):
// CropImage.activity(uri).start(context, fragment) opens CropImageActivity for that image under
// request code 203, and getActivityResult reads the cropped and the original Uri from its result.
package app.hd.wallpapers.backgrounds.photocrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop's result from the activity's result data; null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri original = data.getParcelableExtra(EXTRA_SOURCE);
        Uri cropped = data.getParcelableExtra(EXTRA_RESULT);
        return cropped == null ? null : new CropImageView.CropResult(original, cropped);
    }

    public static final class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Starts the crop screen; the result comes to fragment.onActivityResult. */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
