// Stand-in for the content SDK's related-news list (the SDK can't be had): a plain vertical
// LinearLayout with one title row per item, up to maxShow (-1 shows all); a long press on a row
// asks the listener to remove it.
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.support.FeedItem;
import com.drabevik.max.cleaner.booster.support.RelatedNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DPNewsRelatedView extends LinearLayout {
    public final List<Object> items = new ArrayList<>();
    public int maxShow = -1;
    public RelatedNewsAdapter.RelatedAdListener listener;

    public DPNewsRelatedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DPNewsRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxShow(int maxShow) {
        this.maxShow = maxShow;
        showRows();
    }

    public void setListener(RelatedNewsAdapter.RelatedAdListener listener) {
        this.listener = listener;
    }

    /** Shows these items. */
    public void oo(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        showRows();
    }

    /** Removes the item at position. */
    public void o(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            showRows();
        }
    }

    /** True when some items are not shown. */
    public boolean ooo() {
        return maxShow >= 0 && items.size() > maxShow;
    }

    public void showRows() {
        removeAllViews();
        int count = maxShow < 0 ? items.size() : Math.min(maxShow, items.size());
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            TextView row = new TextView(getContext());
            row.setPadding(0, 16, 0, 16);
            row.setText(item instanceof FeedItem ? ((FeedItem) item).title : String.valueOf(item));
            final int position = i;
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemRemoved(v, position);
                    }
                    return true;
                }
            });
            addView(row);
        }
    }
}
