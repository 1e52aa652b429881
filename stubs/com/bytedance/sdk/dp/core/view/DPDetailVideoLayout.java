// Stand-in for the content SDK's detail page layout (the SDK can't be had): a plain vertical
// LinearLayout whose first child, the player, fills it in full screen while the rest hide.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DPDetailVideoLayout extends LinearLayout {
    public int playerHeight = -1;

    public DPDetailVideoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DPDetailVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enters or leaves full screen. */
    public void o0(boolean fullScreen) {
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = getChildAt(0).getLayoutParams();
        if (playerHeight == -1) {
            playerHeight = params.height;
        }
        params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
        getChildAt(0).setLayoutParams(params);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(fullScreen ? GONE : VISIBLE);
        }
    }
}
