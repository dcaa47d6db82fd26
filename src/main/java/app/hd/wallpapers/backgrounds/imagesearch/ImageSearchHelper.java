package app.hd.wallpapers.backgrounds.imagesearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

/**
 * Builds the web image-search address and tells whether an image view still shows its placeholder.
 */
public class ImageSearchHelper {

    /**
     * The search page address stored by the start screen under "search_link" (it ends with the
     * query parameter, e.g. ".../search?tbm=isch&q=") followed by the encoded query. isSetQuery
     * marks a category's own search key rather than typed text; both are sent the same way.
     * Returns "" when no address is stored or the query is empty.
     */
    public static String buildSearchUrl(Context context, String query, boolean isSetQuery) {
        SharePrefUtils.init(context);
        String searchLink = SharePrefUtils.getString(AppSettings.searchLinkKey, "");
        if (searchLink == null || searchLink.isEmpty() || query == null || query.trim().isEmpty()) {
            return "";
        }
        return searchLink + Uri.encode(query.trim());
    }

    /**
     * True while the view shows the given drawable resource (same constant state), so nothing
     * else has been loaded into it yet.
     */
    public static boolean isShowingPlaceholder(Context context, ImageView imageView, @DrawableRes int placeholder) {
        Drawable current = imageView.getDrawable();
        Drawable expected = ContextCompat.getDrawable(context, placeholder);
        if (current == null || expected == null || current.getConstantState() == null) {
            return false;
        }
        return current.getConstantState().equals(expected.getConstantState());
    }

    public static boolean isPlaceholderShown(Context context, ImageView imageView, @DrawableRes int placeholder) {
        return isShowingPlaceholder(context, imageView, placeholder);
    }
}
