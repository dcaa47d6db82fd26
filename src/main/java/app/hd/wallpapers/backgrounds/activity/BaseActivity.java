package app.hd.wallpapers.backgrounds.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.hd.wallpapers.backgrounds.R;

/**
 * Base for screens that need the display size; subclasses read it through getWidth and getHeight
 * once onCreate has run.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and null before then.
     */
    Context context;
    int deviceWidth, deviceHeight;

    // Getter method to access device height
    public int getHeight() {
        // Zero until onCreate has stored the display size.
        return deviceHeight;
    }

    // Getter method to access device width
    public int getWidth() {
        return deviceWidth;
    }

    // Lifecycle method called when the activity is first created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Store the current context for use in other methods
        context = this;

        // Hide the status bar for a full-screen experience
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set the navigation bar color to match the app's theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because setNavigationBarColor exists only from Lollipop onward.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBack));
        }

        // Adjust the soft keyboard behavior
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Retrieve and store the device's width and height
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Use different methods based on Android version for screen size retrieval
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // Both values are read inside onCreate, so the size reflects the display when the
            // screen was created.
            deviceWidth = wm.getDefaultDisplay().getWidth();
            deviceHeight = wm.getDefaultDisplay().getHeight();
        } else {
            // Otherwise read the size through a Point
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            deviceWidth = size.x;
            deviceHeight = size.y;
        }
    }
}
