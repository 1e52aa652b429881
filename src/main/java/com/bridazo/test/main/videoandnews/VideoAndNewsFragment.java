/*
 * Builds a vertical RecyclerView whose FeedAdapter puts a LoadMoreAdapter footer after the rows,
 * then asks NewsApi for the feed once the view exists. Either answer goes through setItems, which
 * keeps only the items that a row kind matches and takes the footer out of its loading state. The
 * index of a row kind in rowKinds is also its view type, so creating and binding a row both look
 * up the same kind.
 */
package com.bridazo.test.main.videoandnews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.ApiCallback;
import com.drabevik.max.cleaner.booster.support.AppContextHolder;
import com.drabevik.max.cleaner.booster.support.BaseNewsItem;
import com.drabevik.max.cleaner.booster.support.FeedItem;
import com.drabevik.max.cleaner.booster.support.ItemViewHolder;
import com.drabevik.max.cleaner.booster.support.LoadMoreAdapter;
import com.drabevik.max.cleaner.booster.support.NewsApi;
import com.drabevik.max.cleaner.booster.support.NewsVideoItem;
import com.drabevik.max.cleaner.booster.support.SmallVideoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The video tab: the news and video feed, a list of video rows (big or small cover) that ends in the
 * load-more footer. The footer says "loading" while the feed is asked for and "no more" once the
 * content service has answered.
 */
public class VideoAndNewsFragment extends Fragment {
    /**
     * The category the feed is requested for.
     */
    public static final String CATEGORY = "news_video";

    public RecyclerView feedView;
    public FeedAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This runs on attach, so it comes before the view is created and the feed is asked for.
        AppContextHolder.init(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        feedView = new RecyclerView(inflater.getContext());
        feedView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new FeedAdapter(new LoadMoreAdapter(true));
        feedView.setAdapter(adapter);
        return feedView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after onCreateView has set adapter, which both callbacks use.
        NewsApi.getInstance().requestFeed(CATEGORY, new ApiCallback<List<FeedItem>>() {
            @Override
            public void onFailure(int code, String message, List<FeedItem> response) {
                // A failure is shown like an empty feed: no rows, and only the footer, no longer
                // loading.
                adapter.setItems(null);
            }

            @Override
            public void onSuccess(List<FeedItem> response) {
                adapter.setItems(response);
            }
        });
    }

    /** Feed rows, each shown by the first row kind that matches it, then the footer. */
    public static class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Real view types are indexes into rowKinds, from 0 up, so -1 never clashes with them.
         */
        public static final int TYPE_FOOTER = -1;

        /**
         * The order matters: the first kind whose matches accepts an item wins.
         */
        public final List<BaseNewsItem> rowKinds = new ArrayList<>();
        public final List<FeedItem> items = new ArrayList<>();
        public final LoadMoreAdapter footer;

        public FeedAdapter(LoadMoreAdapter footer) {
            this.footer = footer;
            // NewsVideoItem is checked before SmallVideoHolder, so it takes any item that both
            // accept.
            rowKinds.add(new NewsVideoItem());
            rowKinds.add(new SmallVideoHolder());
        }

        /** Shows the feed's items that a row kind matches; the footer stops saying "loading". */
        public void setItems(List<FeedItem> feed) {
            items.clear();
            if (feed != null) {
                for (FeedItem item : feed) {
                    // The match is tested at the position the item will take once it is added, so
                    // getItemViewType later sees the same kind. Take A, B and C where B matches
                    // nothing: A is tested at 0, B at 1 and dropped, and C is tested at 1 and
                    // lands at 1.
                    if (rowKindOf(item, items.size()) != TYPE_FOOTER) {
                        items.add(item);
                    }
                }
            }
            // The answer has come, so the footer stops showing that it is loading.
            footer.showLoading = false;
            // The whole list is rebound, because any number of rows may have changed.
            notifyDataSetChanged();
        }

        /**
         * Returns the index of the first matching kind, or TYPE_FOOTER when no kind matches.
         */
        public int rowKindOf(Object item, int position) {
            for (int i = 0; i < rowKinds.size(); i++) {
                if (rowKinds.get(i).matches(item, position)) {
                    return i;
                }
            }
            return TYPE_FOOTER;
        }

        @Override
        public int getItemCount() {
            // The extra slot is the footer, so an empty feed still has one row.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The only position past the items is the footer's.
            return position < items.size() ? rowKindOf(items.get(position), position) : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                RecyclerView.ViewHolder holder = footer.createViewHolder(parent.getContext());
                // The footer's view is built outside the parent, so it gets full-width layout
                // params here.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            }
            // getItemLayout gives the layout resource id as an Object, and the cast unboxes it.
            int layout = (Integer) rowKinds.get(viewType).getItemLayout();
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < items.size()) {
                // The kind's index is worked out again from the item, and that kind binds the row
                // its own layout made.
                rowKinds.get(getItemViewType(position)).bindItem((ItemViewHolder) holder, items.get(position), position);
            } else {
                // The footer binds its own view, so it can show its current state.
                footer.bindViewHolder(holder.itemView.getContext(), holder, position);
            }
        }
    }
}
