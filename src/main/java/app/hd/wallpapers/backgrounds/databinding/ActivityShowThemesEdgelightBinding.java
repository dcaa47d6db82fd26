/*
 * Wraps the views of the edge-light themes screen layout in typed, final fields so callers reach
 * them without repeated lookups. Callers get an instance from inflate, which builds the view tree
 * and hands it to bind, or they call bind directly on a tree that is already inflated. bind
 * resolves every required child by id and fails fast if one is absent. The constructor is private,
 * so these static methods are the only way to obtain a binding, and each field is set once.
 */
package app.hd.wallpapers.backgrounds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.hd.wallpapers.backgrounds.R;

public final class ActivityShowThemesEdgelightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final LinearLayout btnlay;

  @NonNull
  public final FrameLayout frameTheme;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgTheme;

  /**
   * Filled by casting the root itself rather than by a child lookup, so this field and getRoot
   * return one view.
   */
  @NonNull
  public final RelativeLayout lnControlFragment;

  @NonNull
  public final LinearLayout lnSetting;

  @NonNull
  public final LinearLayout lnTheme;

  @NonNull
  public final TextView txtSetting;

  @NonNull
  public final TextView txtTheme;

  @NonNull
  public final View viewStatusbar;

  private ActivityShowThemesEdgelightBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adView, @NonNull LinearLayout btnlay, @NonNull FrameLayout frameTheme,
      @NonNull ImageView imgSetting, @NonNull ImageView imgTheme,
      @NonNull RelativeLayout lnControlFragment, @NonNull LinearLayout lnSetting,
      @NonNull LinearLayout lnTheme, @NonNull TextView txtSetting, @NonNull TextView txtTheme,
      @NonNull View viewStatusbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnlay = btnlay;
    this.frameTheme = frameTheme;
    this.imgSetting = imgSetting;
    this.imgTheme = imgTheme;
    this.lnControlFragment = lnControlFragment;
    this.lnSetting = lnSetting;
    this.lnTheme = lnTheme;
    this.txtSetting = txtSetting;
    this.txtTheme = txtTheme;
    this.viewStatusbar = viewStatusbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowThemesEdgelightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent there are no parent layout params, and nothing is added to
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowThemesEdgelightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when attachToParent is true, so the parent's layout params are
    // still applied while the single addView below is the only attach step. parent must be
    // non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_show_themes_edgelight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowThemesEdgelightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first
    // missing view. When several views are absent, the order of the lookups decides which one is
    // reported.
    missingId: {
      id = R.id.adView;
      LinearLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btnlay;
      LinearLayout btnlay = ViewBindings.findChildViewById(rootView, id);
      if (btnlay == null) {
        break missingId;
      }

      id = R.id.frame_theme;
      FrameLayout frameTheme = ViewBindings.findChildViewById(rootView, id);
      if (frameTheme == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.img_theme;
      ImageView imgTheme = ViewBindings.findChildViewById(rootView, id);
      if (imgTheme == null) {
        break missingId;
      }

      // Requires the root itself to be a RelativeLayout. Any other root type throws
      // ClassCastException here, before the remaining lookups run.
      RelativeLayout lnControlFragment = (RelativeLayout) rootView;

      id = R.id.ln_setting;
      LinearLayout lnSetting = ViewBindings.findChildViewById(rootView, id);
      if (lnSetting == null) {
        break missingId;
      }

      id = R.id.ln_theme;
      LinearLayout lnTheme = ViewBindings.findChildViewById(rootView, id);
      if (lnTheme == null) {
        break missingId;
      }

      id = R.id.txt_setting;
      TextView txtSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtSetting == null) {
        break missingId;
      }

      id = R.id.txt_theme;
      TextView txtTheme = ViewBindings.findChildViewById(rootView, id);
      if (txtTheme == null) {
        break missingId;
      }

      id = R.id.view_statusbar;
      View viewStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusbar == null) {
        break missingId;
      }

      return new ActivityShowThemesEdgelightBinding((RelativeLayout) rootView, adView, btnlay,
          frameTheme, imgSetting, imgTheme, lnControlFragment, lnSetting, lnTheme, txtSetting,
          txtTheme, viewStatusbar);
    }
    // Turns the id left by the break into its resource name. For example, a layout without
    // img_setting passes the first four lookups, breaks at the fifth, and produces a message
    // naming img_setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
