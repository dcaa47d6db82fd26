/*
 * Binds the theme list fragment layout: a LinearLayout root holding a RecyclerView and an
 * ImageView, exposed as final typed fields. inflate builds the tree and delegates to bind. bind
 * looks up both children by id and throws if either is missing, so a returned binding always holds
 * both views.
 */
package app.hd.wallpapers.backgrounds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.hd.wallpapers.backgrounds.R;

public final class FragmentThemeEdgelightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rclTheme;

  @NonNull
  public final ImageView swEnableWallpaper;

  private FragmentThemeEdgelightBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rclTheme, @NonNull ImageView swEnableWallpaper) {
    this.rootView = rootView;
    this.rclTheme = rclTheme;
    this.swEnableWallpaper = swEnableWallpaper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThemeEdgelightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThemeEdgelightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that the parent's layout params still apply. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_theme_edgelight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThemeEdgelightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after a break it identifies the view that was not
    // found: rclTheme is checked first, then sw_enable_wallpaper.
    missingId: {
      id = R.id.rclTheme;
      RecyclerView rclTheme = ViewBindings.findChildViewById(rootView, id);
      if (rclTheme == null) {
        break missingId;
      }

      id = R.id.sw_enable_wallpaper;
      ImageView swEnableWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (swEnableWallpaper == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new FragmentThemeEdgelightBinding((LinearLayout) rootView, rclTheme,
          swEnableWallpaper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
