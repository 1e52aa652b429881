/*
 * Shows the pictures or videos of one clean type and time range as thumbnails with their size and
 * check state, reading the list from SpecialCleanManager's live record on each count and bind.
 * Thumbnails are decoded one at a time on a worker thread and set on the main thread only while
 * the holder still shows the same file. The worker is shut down when the adapter is detached from
 * its RecyclerView and remade when it is attached again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.bridazo.test.view.ThreeStatesCheckBox;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pictures or videos of one QQ type and time range as thumbnails; a tap checks or unchecks
 * one.
 */
public class QQGalleryAdapter extends RecyclerView.Adapter<GalleryDetailViewHolder> {
    private final HSAppCompatActivity activity;
    private final int cleanType;
    private final int timeType;
    /**
     * Not final, because a new executor replaces it when the adapter is reattached.
     */
    private ExecutorService thumbnailLoader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QQGalleryAdapter(HSAppCompatActivity activity, @QQCleanUtils.CleanType int cleanType, int timeType) {
        this.activity = activity;
        this.cleanType = cleanType;
        this.timeType = timeType;
    }

    private List<CleanCategory> items() {
        CleanRecord record = SpecialCleanManager.getInstance().getCleanLiveData(cleanType).getValue();
        return record == null ? Collections.emptyList() : record.getGroup(timeType).items;
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A shut-down executor rejects new tasks, so binding after a reattach needs a fresh one.
        if (thumbnailLoader.isShutdown()) {
            thumbnailLoader = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // shutdownNow drops the queued decodes and interrupts the running one once the list is
        // gone.
        thumbnailLoader.shutdownNow();
    }

    @NonNull
    @Override
    public GalleryDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryDetailViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryDetailViewHolder holder, int position) {
        final CleanCategory item = items().get(position);
        // The old picture is cleared at once so a recycled holder doesn't show the previous file
        // while its thumbnail loads.
        holder.backgroundView.setImageDrawable(null);
        // The tag records which file the holder now shows, and the posted result below is checked
        // against it.
        holder.backgroundView.setTag(item.file);
        thumbnailLoader.execute(() -> {
            Bitmap thumbnail = thumbnailOf(item);
            mainHandler.post(() -> {
                // A holder rebound to another file before the decode finished has a different tag,
                // so the stale bitmap is dropped.
                if (item.file.equals(holder.backgroundView.getTag())) {
                    holder.backgroundView.setImageBitmap(thumbnail);
                }
            });
        });
        holder.playIconView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.sizeUnitView.setText(new FileSizeFormatter(item.size).formatted);
        holder.checkBox.setState(item.checked ? ThreeStatesCheckBox.CHECKED : ThreeStatesCheckBox.UNCHECKED);
        holder.itemView.setOnClickListener(v -> {
            // A tap flips the item's flag and notifies the manager for this clean type.
            item.checked = !item.checked;
            SpecialCleanManager.getInstance().notifyChanged(cleanType);
        });
    }

    /** A small picture of the file: a frame of a video, or the picture read at about 128 px. */
    private static Bitmap thumbnailOf(CleanCategory item) {
        File file = item.file;
        if (item.isVideo()) {
            return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's width and height and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // The sample size shrinks the shorter side to about 128 px. For example, a 4000×3000
        // picture gives 3000/128 = 23, while anything under 256 px on its shorter side gives 0,
        // raised to 1, which means full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 128);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
