// Stand-in for the content SDK's detail page scroller (the SDK can't be had): a plain ScrollView.
package com.bytedance.sdk.dp.core.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DPScrollerLayout extends ScrollView {

    public DPScrollerLayout(Context context) {
        super(context);
    }

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the content out again after a part of it changed size. */
    public void OOO() {
        requestLayout();
    }
}
