package com.bridazo.test.permission;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * The bottom hint shown over a settings page: what to switch on there, and a close icon. tipType is
 * the hint's code (1001 usage access, 1002 notifications, 1008 float window, 1011 background start,
 * 1012 auto start, 1013 background running, 1014 show on lock, 1003 accessibility).
 */
public class PermissionHintTip extends FrameLayout {
    public final int tipType;
    public final TextView descriptionView;

    public PermissionHintTip(Context context, int tipType) {
        super(context);
        this.tipType = tipType;
        View.inflate(context, R.layout.layout_permission_hint_tip, this);
        descriptionView = findViewById(R.id.permission_hint_tip_description);
        setAlpha(0f);
        animate().alpha(1f).setDuration(300);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * Stops the fade-in before the tip leaves its window.
     */
    public void release() {
        animate().cancel();
    }
}
