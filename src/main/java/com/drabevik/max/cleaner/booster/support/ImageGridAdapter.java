/*
 * Holds two lists, the shown files and the picked subset, and sends every change to either through
 * onSelectionChanged, which redraws the whole grid and then tells the listener. A tap toggles
 * whether a file is picked. deleteSelectedFiles removes the picked files from disk, reports the
 * removed ones to BigFilesDataManager and drops them from this adapter, while refreshView reloads
 * this adapter's file type from the data manager. Files are matched with equals through List
 * contains, remove and retainAll.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.R;
import com.bridazo.test.module.bigfiles.BigFilesDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The big videos (type 0) or big images (type 5) in a grid; a tap picks a file. Picked images are
 * deleted into the photo recycle bin.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int fileType;
    /**
     * Holds a copy of the given files, so later changes to the caller's list only show after
     * setFiles or refreshFiles.
     */
    public final List<HSCommonFileCache> files = new ArrayList<>();
    /**
     * Meant to stay a subset of files. Taps remove a picked file before they would add it, so no
     * file is picked twice.
     */
    public final List<HSCommonFileCache> selected = new ArrayList<>();
    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public ImageGridAdapter(Context context, List<HSCommonFileCache> files, int fileType) {
        this.context = context;
        this.fileType = fileType;
        this.files.addAll(files);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void onSelectionChanged() {
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    public List<HSCommonFileCache> getFiles() {
        return files;
    }

    public List<HSCommonFileCache> getSelectedFiles() {
        return selected;
    }

    public boolean isAllSelected() {
        // An empty grid counts as not all selected, so a select-all control reads as off when
        // there is nothing to pick.
        return !files.isEmpty() && selected.containsAll(files);
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(files);
        onSelectionChanged();
    }

    public void deselectAll() {
        selected.clear();
        onSelectionChanged();
    }

    public void setFiles(List<HSCommonFileCache> files) {
        this.files.clear();
        this.files.addAll(files);
        // Drops picks that are no longer listed, so a stale pick is never counted. Example: picks
        // A and B with new files B and C leave only B picked.
        selected.retainAll(files);
        onSelectionChanged();
    }

    /** The files as the data manager holds them now, after a change made elsewhere. */
    public void refreshFiles(List<HSCommonFileCache> files) {
        setFiles(files);
    }

    /** The files left after the picked ones were deleted. */
    public void refreshView() {
        selected.clear();
        setFiles(BigFilesDataManager.getInstance().getFiles(fileType));
    }

    /** Moves the picked files to the recycle bin. */
    public void deleteSelectedFiles() {
        List<HSCommonFileCache> deleted = new ArrayList<>();
        for (HSCommonFileCache file : selected) {
            // Only files that the deleter reports as removed go to the data manager and leave the
            // grid. A file that failed stays listed, but it is unpicked by the clear below.
            if (FileDeleter.deleteFile(file.ooo())) {
                deleted.add(file);
            }
        }
        BigFilesDataManager.getInstance().deleteImageFiles(deleted);
        files.removeAll(deleted);
        selected.clear();
        onSelectionChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        // Sets each cell's height to a third of the parent's width, which gives square cells when
        // the grid has three columns.
        view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HSCommonFileCache file = files.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.photo_grid_check)).setImageResource(selected.contains(file)
                ? R.drawable.photo_manager_select_icon_selected : R.drawable.photo_manager_select_icon_unselected_large);
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the file was not picked, so the same tap picks an unpicked
            // file and unpicks a picked one.
            if (!selected.remove(file)) {
                selected.add(file);
            }
            onSelectionChanged();
        });
        Glide.with(context).load(file.ooo()).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.photo_grid_image));
    }
}
