package app.hd.wallpapers.backgrounds.activity;

import android.os.Bundle;

import app.hd.wallpapers.backgrounds.R;

/**
 * First-launch intro, shown once over the main screen; its button returns to the main screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_get_started).setOnClickListener(v -> finish());
    }
}
