// Stand-in for the content SDK's news detail activity (the SDK can't be had): a plain
// FragmentActivity that hosts a detail page and can turn its swipe-back gesture off and on.
package com.bytedance.sdk.dp.act;

import androidx.fragment.app.FragmentActivity;

public class DPNewsDetailActivity extends FragmentActivity {
    public boolean swipeBackEnabled = true;

    /** Turns the swipe-back gesture on or off, e.g. off while a comment panel or full screen shows. */
    public void OOO(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }
}
