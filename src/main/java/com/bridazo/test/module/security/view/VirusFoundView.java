/*
 * A card view that forwards its three buttons, the back key and the home key to one ViewListener,
 * and each does nothing while no listener is set. The buttons are wired in onFinishInflate, so
 * their views must be in the inflated layout. The home key arrives as a system broadcast through a
 * receiver that is registered only while the view is attached to a window. setSecurityInfo and
 * setPrimaryButton fill in the text and the primary button's label and color.
 */
package com.bridazo.test.module.security.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.ihs.device.clean.security.HSSecurityInfo;

/**
 * The virus alert's card: which app carries which virus, and its buttons. It reports the buttons,
 * the back key and the home key to its listener.
 */
public class VirusFoundView extends LinearLayout {

    /**
     * A button can send more than one call: ignore sends onIgnoreClicked then onCloseClicked,
     * close sends onCloseAlert then onCloseClicked, and the primary button sends only
     * onUninstallClicked.
     */
    public interface ViewListener {
        void onUninstallClicked();

        void onCloseClicked();

        void onIgnoreClicked();

        void onBackClicked();

        void onHomeClicked();

        void onCloseAlert();
    }

    private ViewListener viewListener;

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when its "reason" extra is "homekey"; broadcasts
     * with other reasons are ignored.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason")) && viewListener != null) {
                viewListener.onHomeClicked();
            }
        }
    };

    public VirusFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike the other two buttons, this one does not also send onCloseClicked.
        findViewById(R.id.virus_found_primary_button).setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onUninstallClicked();
            }
        });
        findViewById(R.id.virus_found_ignore_button).setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onIgnoreClicked();
                viewListener.onCloseClicked();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onCloseAlert();
                viewListener.onCloseClicked();
            }
        });
    }

    public void setSecurityInfo(HSSecurityInfo info) {
        ((TextView) findViewById(R.id.virus_found_app_name)).setText(info.getAppName());
        ((TextView) findViewById(R.id.virus_found_virus_name)).setText(info.getVirusName());
        ((TextView) findViewById(R.id.virus_found_description)).setText(info.getDescription());
    }

    public void setPrimaryButton(String text, int color) {
        Button button = findViewById(R.id.virus_found_primary_button);
        button.setText(text);
        // A tint recolors the button's existing background rather than replacing it, so its shape
        // stays.
        button.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key's ACTION_UP is reported, so one press gives one onBackClicked; the event is
        // still passed on to super either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && viewListener != null) {
            viewListener.onBackClicked();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach as a pair, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(homeReceiver);
    }
}
