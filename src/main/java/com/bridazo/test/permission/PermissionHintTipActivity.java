package com.bridazo.test.permission;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The hint for ROMs whose settings pages cover overlay windows: a see-through screen with the
 * bottom hint, brought over the settings page. A tap closes it, and with EXTRA_IS_HIDE_FOR_A_TIME
 * it closes by itself after 5 s, uncovering the page.
 */
public class PermissionHintTipActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTip();
    }

    @Override
    public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTip();
    }

    public final void showTip() {
        handler.removeCallbacksAndMessages(null);
        PermissionHintTip tip = new PermissionHintTip(this, getIntent().getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 0));
        String description = getIntent().getStringExtra("EXTRA_PERMISSION_HINT_DESCRIPTION");
        tip.setDescription(description == null ? "" : description);
        FrameLayout root = new FrameLayout(this);
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(v -> finish());
        tip.setOnClickListener(v -> finish());
        setContentView(root);
        if (getIntent().getBooleanExtra("EXTRA_IS_HIDE_FOR_A_TIME", false)) {
            handler.postDelayed(this::finish, 5000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
