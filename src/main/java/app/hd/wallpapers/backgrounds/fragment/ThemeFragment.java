/*
 * Builds a two-tab screen. On creation it sizes a spacer to the system status bar height and
 * places a ThemeEdgeLightFragment in frame_theme through the child fragment manager, with
 * checkFragment tracking the current tab. The theme tab re-shows the list and posts a
 * FunctionAppliedEvent when it is not already current, and the setting tab builds a default Theme
 * from the screen width and opens MainEdgeLightActivity with it. The lifecycle callbacks talk to
 * the live wallpaper by broadcast: onStop sends "run" unless a one-shot skip preference is set,
 * and onResume clears the loading dialog and sends "stop" when this app's live wallpaper is
 * active.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MainEdgeLightActivity;
import app.hd.wallpapers.backgrounds.databinding.ActivityShowThemesEdgelightBinding;
import app.hd.wallpapers.backgrounds.flag.FunctionAppliedEvent;
import app.hd.wallpapers.backgrounds.model.Theme;
import app.hd.wallpapers.backgrounds.utils.ActionNames;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.utils.LoadingDialogHelper;
import app.hd.wallpapers.backgrounds.utils.WindowUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the theme list in frame_theme and opens the editor with a default theme.
 */
public class ThemeFragment extends Fragment {
    /**
     * Binding for the whole screen; it is created in onCreateView and read by every tab handler.
     */
    private ActivityShowThemesEdgelightBinding binding;
    /**
     * Current tab. chooseFragment reads it before callers update it, so while the animation is
     * being chosen it still holds the previous tab.
     */
    public String checkFragment = "start";
    public ThemeEdgeLightFragment themeEdgeLightFragment;
    /**
     * Static, so the value is shared across instances; onDestroy sets it back to true.
     */
    public static boolean firstLoadData = true;
    View view;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;
    private long lastClick = 0;
    /**
     * Screen width in pixels, captured in init. The setting tab derives the default Theme's
     * positions from it.
     */
    public int width = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Install and window setup run before inflating. init needs the binding, so it comes after
        // inflate, and eventClick comes after init because its handlers use width and
        // themeEdgeLightFragment.
        MultiDex.install(requireActivity());
        binding = ActivityShowThemesEdgelightBinding.inflate(getLayoutInflater());

        WindowUtils.setupWindow(requireActivity());
        init();
        eventClick();
        return binding.getRoot();
    }
    private void init() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // The spacer's height is the platform's status_bar_height dimension, looked up by name, so
        // the content starts below the status bar.
        binding.viewStatusbar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(getResources()
                        .getIdentifier("status_bar_height", "dimen", "android"))));
        // A single list fragment instance is kept and reused each time the theme tab is chosen.
        themeEdgeLightFragment = new ThemeEdgeLightFragment();
        chooseCotrol("theme");
        chooseFirstTimeFragment(themeEdgeLightFragment);
        checkFragment = "theme";
    }
    private void eventClick() {
        binding.lnTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when another tab is current, so a repeat tap neither replaces the
                // fragment nor posts the event again.
                if (!checkFragment.equals("theme")) {
                    chooseCotrol("theme");
                    chooseFragment(themeEdgeLightFragment);
                    checkFragment = "theme";
                    EventBus.getDefault().post(new FunctionAppliedEvent(true));
                }
            }
        });


        binding.lnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the screen width captured in init. For example, 1080 px gives 1080 / 2 -
                // 200 = 340, used for both the notch top and the notch bottom.
                int notchStart = width / 2 - 200;
                // Seven colours, with red at both ends, passed to the Theme as its colour array.
                int[] color = new int[]{
                        ContextCompat.getColor(requireActivity(), R.color.colorRed),
                        ContextCompat.getColor(requireActivity(), R.color.colorYellow),
                        ContextCompat.getColor(requireActivity(),R.color.colorBlue3),
                        ContextCompat.getColor(requireActivity(), R.color.colorTeal),
                        ContextCompat.getColor(requireActivity(), R.color.colorGreen1),
                        ContextCompat.getColor(requireActivity(), R.color.colorBlue2),
                        ContextCompat.getColor(requireActivity(), R.color.colorRed)
                };
                // width / 2 is the horizontal centre of the screen, 540 for a 1080 px width; the
                // other arguments are fixed values.
                Theme theme = new Theme(0, getResources().getString(R.string.default_text), 5, 20, 0, 0, color
                        , "line", 0, "#000000", "", notchStart, notchStart, 150, 50, 50, false, width / 2, 100, 60
                        , 60, 50, "No", 100, 50, 30, 30, "No");

                Intent intent = new Intent(requireActivity(), MainEdgeLightActivity.class);
                Bundle bundle = new Bundle();
                // The Theme goes inside a nested Bundle stored under "bundle", so the receiver
                // must read that Bundle first and then "theme". putSerializable requires Theme to
                // be Serializable.
                bundle.putSerializable("theme", theme);
                intent.putExtra("bundle", bundle);
                intent.putExtra("active", "create");
                getActivity().startActivity(intent);
            }
        });
    }
    /**
     * For any action, both labels end up visible and the theme icon ends up as ic_cut_out.
     */
    public void chooseCotrol(String action) {
        binding.txtTheme.setVisibility(View.VISIBLE);
        binding.imgTheme.setImageResource(R.drawable.ic_cut_out);
        binding.txtSetting.setVisibility(View.VISIBLE);
        if (action.equals("theme")) {
            binding.txtTheme.setVisibility(View.VISIBLE);
            binding.imgTheme.setImageResource(R.drawable.ic_cut_out);
        } else {
            binding.txtSetting.setVisibility(View.VISIBLE);
        }
    }
    public void chooseFragment(Fragment currentFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Animation
        if (!checkFragment.equals("theme")) {
            // The direction depends on the tab that was current before the switch: leaving a
            // non-theme tab slides in from the left, otherwise from the right.
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // end animation
        ft.replace(R.id.frame_theme, currentFragment);
        // commit is asynchronous, so the fragment is attached when the manager next runs its
        // pending transactions.
        ft.commit();
    }
    private void chooseFirstTimeFragment(Fragment currentFragment) {
        // The list goes into this fragment's own frame_theme, through the child fragment manager.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // No animation is used for the first placement.
        ft.replace(R.id.frame_theme, currentFragment);
        ft.commit();
    }
    /**
     * The loading dialog is shown only when an ad is loaded, and is shown just before it. It goes
     * when this screen resumes after the ad.
     */
    public void admobShow() {
        if (mInterstitialAd != null) {
            LoadingDialogHelper.getInstance().showDialog(getActivity());
            mInterstitialAd.show(getActivity());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The skip flag suppresses one "run" broadcast and is then cleared, so each later stop
        // sends it again unless the flag is set anew.
        if (!EdgeLightPrefs.getBoolean(EdgeLightPrefs.KEY_SKIP_RUN, requireActivity())) {
            Intent intent = new Intent(ActionNames.setLiveWallpaperAction);
            intent.putExtra(ActionNames.stopLiveWallpaperAction, "run");
            getActivity().sendBroadcast(intent);
        }
        EdgeLightPrefs.putBoolean(EdgeLightPrefs.KEY_SKIP_RUN, false, requireActivity());
    }

    private void checkSetupLiveWallpaper() {
        WallpaperManager wallpaperManager;
        WallpaperInfo wallpaperInfo;
        wallpaperManager = WallpaperManager.getInstance(requireActivity());
        wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // getWallpaperInfo is null when a static wallpaper is set. The "stop" broadcast goes out
        // only when the live wallpaper comes from this app's package.
        if (wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(getActivity().getPackageName())) {
            // Live wallpaper is not set
        } else {
            Intent intent = new Intent(ActionNames.setLiveWallpaperAction);
            intent.putExtra(ActionNames.stopLiveWallpaperAction, "stop");
            requireActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the dialog admobShow left up before the ad, then sends "stop" while this
        // screen is shown, the counterpart of the "run" sent in onStop.
        LoadingDialogHelper.getInstance().dismissDialog();
        checkSetupLiveWallpaper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static flag goes back to true when this fragment is destroyed and keeps that value
        // for the next instance.
        firstLoadData = true;
    }
}
