package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bridazo.test.R;

/**
 * The Wi-Fi scan's dialog: an icon, a title, a subtitle, the main button (labelled by
 * setPrimaryButtonText, it runs the secondary action, the one that stays with the scan) and an
 * exit button that runs the primary action, which leaves the scan. Either button closes the dialog
 * first.
 */
public class WifiSafeDialog extends AppCompatDialog {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final Button mainButton;
    private final Button exitButton;
    private Runnable primaryAction;
    private Runnable secondaryAction;

    public WifiSafeDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wifi_safe);
        iconView = findViewById(R.id.dialog_icon);
        titleView = findViewById(R.id.dialog_title);
        subtitleView = findViewById(R.id.dialog_subtitle);
        mainButton = findViewById(R.id.dialog_main_button);
        exitButton = findViewById(R.id.dialog_exit_button);
        mainButton.setOnClickListener(v -> run(secondaryAction));
        exitButton.setOnClickListener(v -> run(primaryAction));
    }

    private void run(Runnable action) {
        dismiss();
        if (action != null) {
            action.run();
        }
    }

    public void setIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setPrimaryButtonText(String text) {
        mainButton.setText(text);
    }

    public void setPrimaryAction(Runnable action) {
        primaryAction = action;
    }

    public void setSecondaryAction(Runnable action) {
        secondaryAction = action;
    }
}
