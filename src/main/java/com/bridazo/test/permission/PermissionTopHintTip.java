package com.bridazo.test.permission;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * The hint shown at the top of the usage access page: find the app and allow it.
 */
public class PermissionTopHintTip extends FrameLayout {

    public PermissionTopHintTip(Context context) {
        super(context);
        View.inflate(context, R.layout.layout_permission_hint_tip, this);
        findViewById(R.id.close_icon).setVisibility(View.GONE);
        TextView descriptionView = findViewById(R.id.permission_hint_tip_description);
        descriptionView.setText(context.getString(R.string.permission_hint_tip_usage_access_text, context.getString(R.string.app_name)));
        setAlpha(0f);
        animate().alpha(1f).setDuration(300);
    }

    public void release() {
        animate().cancel();
    }
}
