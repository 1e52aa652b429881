/*
 * Lists the apps whose caches PhotoCleanManager found, one row each, with a check, and shows a
 * loaded ad as an extra first row. The checked caches are kept in selected. Each change to
 * selected calls the listener so the caller can update totals from getSelectedCount and
 * getSelectedSize. deleteSelectedImages removes the checked rows at once and hands them to
 * PhotoCleanManager to delete. Positions are shifted by one while the ad is shown, so
 * onBindViewHolder subtracts it before indexing caches.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo manager's list of apps whose caches hold photos: each app with its cache size and a
 * check; the checked caches are deleted together. Once loaded, the list's ad takes the first row.
 */
public class CachePhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<HSAppSysCache> caches;
    /**
     * Membership rests on HSAppSysCache's equals and hashCode.
     */
    public final Set<HSAppSysCache> selected = new HashSet<>();
    public final SelectionChangeListener listener;
    public AutoSwitchAd ad;
    public boolean adShown;

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    public CachePhotosAdapter(Context context, SelectionChangeListener listener) {
        this.context = context;
        this.listener = listener;
        // Taken once here; after that the list changes only through deleteSelectedImages.
        this.caches = PhotoCleanManager.getInstance().getCachesCopy();
    }

    public boolean isEmpty() {
        return caches.isEmpty();
    }

    public boolean isAllSelected() {
        // Compares sizes only, so an empty list with nothing checked also counts as all selected.
        return selected.size() == caches.size();
    }

    public void selectAll() {
        selected.addAll(caches);
        notifyDataSetChanged();
        // Called after the rows refresh so the caller's totals match the checks shown.
        listener.onSelectionChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public long getSelectedSize() {
        long size = 0;
        for (HSAppSysCache cache : selected) {
            // Example: two checked caches of 2 MB and 3 MB give 5 MB in bytes.
            size += cache.getSize();
        }
        return size;
    }

    public void deleteSelectedImages(PhotoCleanManager.CompletionCallback callback) {
        // Copied before selected is cleared, so the delete call still gets the checked caches.
        List<HSAppSysCache> deleting = new ArrayList<>(selected);
        // Rows leave the list at once, before PhotoCleanManager reports through the callback.
        caches.removeAll(deleting);
        selected.clear();
        notifyDataSetChanged();
        listener.onSelectionChanged();
        PhotoCleanManager.getInstance().deleteCaches(deleting, callback);
    }

    public void reportPlacement(String placement, String content) {
        // Only one ad per adapter; later calls do nothing until release clears it.
        if (ad != null) {
            return;
        }
        ad = new AutoSwitchAd(context, placement, false);
        ad.loadAd(new AutoSwitchAd.Listener() {
            @Override
            public void onAdFailed(AutoSwitchAd view, AcbError error) {
            }

            @Override
            public void onAdLoaded(AutoSwitchAd view, float timeSeconds) {
                // The ad becomes row 0 and shifts every app row down by one, so the whole list is
                // refreshed.
                adShown = true;
                notifyDataSetChanged();
            }
        });
    }

    public void release() {
        if (ad != null) {
            ad.release();
            ad = null;
        }
        adShown = false;
    }

    @Override
    public int getItemCount() {
        return caches.size() + (adShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the ad at position 0 while shown; every other row is type 1, an app.
        return adShown && position == 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            // A view can have only one parent, so the ad is detached from any earlier holder
            // before it is reused.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            view = ad;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_cache_photos_app, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            return;
        }
        // Example: with the ad shown, position 1 is caches[0].
        final HSAppSysCache cache = caches.get(position - (adShown ? 1 : 0));
        ImageLoader.with(context).load(cache.getPackageName()).into((ImageView) holder.itemView.findViewById(R.id.cache_photos_app_icon));
        ((TextView) holder.itemView.findViewById(R.id.cache_photos_app_name)).setText(cache.getAppName());
        ((TextView) holder.itemView.findViewById(R.id.cache_photos_app_size)).setText(new ReadableSize(cache.getSize()).text);
        final CheckBox check = holder.itemView.findViewById(R.id.cache_photos_app_check);
        check.setChecked(selected.contains(cache));
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the cache was not checked, and it is then added, so a tap
            // toggles it.
            if (!selected.remove(cache)) {
                selected.add(cache);
            }
            // Only this row's box is updated; other rows are not redrawn.
            check.setChecked(selected.contains(cache));
            listener.onSelectionChanged();
        });
    }
}
