// Stand-in for the content SDK's comment status view (the SDK can't be had): a plain FrameLayout
// showing a spinner while loading, a tip with retry on error, and nothing once loaded.
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bridazo.test.R;

public class DPNewsStatusView extends FrameLayout {
    public final ProgressBar progressBar;
    public final Button retryButton;

    public DPNewsStatusView(Context context) {
        this(context, null);
    }

    public DPNewsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        retryButton = new Button(context);
        retryButton.setText(R.string.ttdp_str_retry);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        o0();
    }

    /** Loading. */
    public void o0() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
    }

    /** Loaded. */
    public void o00() {
        setVisibility(GONE);
    }

    /** Failed, with retry. */
    public void ooo() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        retryButton.setVisibility(VISIBLE);
    }

    public void setRetryListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
