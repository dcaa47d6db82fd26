/*
 * A dialog with two tappable rows that reports a theme and its position back to a listener.
 * Callers set the listener and the theme/position pair before the user taps. Each tap forwards
 * those stored values to the matching callback and then dismisses the dialog.
 */
package app.hd.wallpapers.backgrounds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.model.Theme;

public class ThemeOptionsDialog extends Dialog {
    private RelativeLayout firstButton;
    private RelativeLayout secondButton;
    public ThemeOptionsListener listener;
    public Theme theme;
    public int position;

    public ThemeOptionsDialog(@NonNull Context context) {
        super(context, R.style.Theme_Wallpaper);
        setContentView(R.layout.customize_wallpaper_layout);
        // The views must be found after setContentView and before the listeners are attached,
        // since setButtonListeners dereferences both buttons.
        initViews();
        setButtonListeners();
    }

    private void initViews() {
        firstButton = findViewById(R.id.first_button_relative);
        secondButton = findViewById(R.id.second_button_relative);
    }

    private void setButtonListeners() {
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads listener, theme and position when the tap happens, not when the click
                // listener was attached, so a later setThemeAndPosition call takes effect. A null
                // listener throws here, and the dialog stays open.
                listener.onSecondOptionSelected(theme, position);
                dismiss();
            }
        });

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstOptionSelected(theme, position);
                dismiss();
            }
        });
    }

    /**
     * These values are passed back unchanged on either button, and nothing checks position.
     */
    public void setThemeAndPosition(Theme theme, int position) {
        this.theme = theme;
        this.position = position;
    }

    public void setListener(ThemeOptionsListener listener) {
        this.listener = listener;
    }

    public interface ThemeOptionsListener {
        void onFirstOptionSelected(Theme theme, int position);

        void onSecondOptionSelected(Theme theme, int position);
    }
}
