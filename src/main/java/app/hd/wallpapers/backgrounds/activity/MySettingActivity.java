package app.hd.wallpapers.backgrounds.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.hd.wallpapers.backgrounds.fragment.ParamFragment;

/**
 * Album wallpaper settings screen: hosts ParamFragment. Opened from the main screen's settings
 * button and from the home-screen widget, whose action asks the fragment to open the service.
 */
public class MySettingActivity extends AppCompatActivity {
    public static final String ACTION_FROM_WIDGET = "open.setting.from.LIVEWIDGET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            boolean fromWidget = ACTION_FROM_WIDGET.equals(getIntent().getAction());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ParamFragment.newInstance(fromWidget))
                    .commit();
        }
    }
}
