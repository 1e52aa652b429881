// Stand-in for the content SDK's web view (the SDK can't be had): a plain WebView that reports
// scrolling to one listener.
package com.bytedance.sdk.dp.core.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DPWebView extends WebView {
    public a_2 scrollListener;

    public DPWebView(Context context) {
        super(context);
    }

    public DPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(a_2 listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.OOo(t, oldt, l, oldl);
        }
    }

    /** Told the new and old vertical, then horizontal, scroll positions. */
    public interface a_2 {
        void OOo(int t, int oldT, int l, int oldL);
    }
}
