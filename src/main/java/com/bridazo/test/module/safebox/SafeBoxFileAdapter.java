/*
 * Backs a four-column grid of files by path, used both for grouped hidden files and for the flat
 * gallery picker. items holds every row in display order, and titlePositions marks which indexes
 * are day titles. setGroups and setFiles therefore rebuild both together, and view type and span
 * size are read from that same set. Taps go to the FileListener; in select mode a tap instead
 * toggles the path in selected and reports the new count.
 */
package com.bridazo.test.module.safebox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bumptech.glide.Glide;
import com.drabevik.max.cleaner.booster.support.FileGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A grid of photo or video thumbnails by path, under day titles where it shows groups. In select
 * mode a tap checks a file instead of opening it.
 */
public class SafeBoxFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int SPAN_COUNT = 4;

    public interface FileListener {
        void onFileClicked(String path);

        void onFileLongClicked(String path);

        void onSelectionChanged(int count);
    }

    /** Day titles and file paths, in the order shown. */
    public final List<String> items = new ArrayList<>();
    /**
     * These are the indexes into items that hold a group title rather than a path. The set has to
     * be rebuilt whenever items changes, or titles and files get bound with the wrong layout.
     */
    public final Set<Integer> titlePositions = new HashSet<>();
    /**
     * Checks are keyed by path, not position, and neither setGroups nor setFiles clears them. The
     * LinkedHashSet keeps paths in the order they were checked, which is the order hideSelected
     * walks them.
     */
    public final Set<String> selected = new LinkedHashSet<>();
    public boolean selectMode;
    public FileListener fileListener;

    public SafeBoxFileAdapter(FileListener fileListener) {
        this.fileListener = fileListener;
    }

    public void setGroups(List<FileGroup> groups) {
        items.clear();
        titlePositions.clear();
        for (FileGroup group : groups) {
            // Each title's index is the list size before the title is added. For example, two
            // groups of 3 and 2 files put titles at 0 and 4, giving 7 items in all.
            titlePositions.add(items.size());
            items.add(group.title);
            for (FileInfo fileInfo : group.files) {
                items.add(fileInfo.path);
            }
        }
        notifyDataSetChanged();
    }

    public void setFiles(List<String> paths) {
        items.clear();
        titlePositions.clear();
        items.addAll(paths);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Switching mode either way drops all checks, so each select session starts empty.
        selected.clear();
        notifyDataSetChanged();
    }

    /** Titles take a whole row of the grid. */
    public GridLayoutManager newLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title fills all 4 columns, so it sits alone on its row; a file takes one cell.
                return titlePositions.contains(position) ? SPAN_COUNT : 1;
            }
        });
        return layoutManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the title layout and 1 the file layout, matching the choice in
        // onCreateViewHolder.
        return titlePositions.contains(position) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_safe_box_group_title : R.layout.item_safe_box_file;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final String item = items.get(position);
        if (titlePositions.contains(position)) {
            ((TextView) holder.itemView).setText(item);
            return;
        }
        ImageView imageView = holder.itemView.findViewById(R.id.safe_box_file_image);
        Glide.with(imageView.getContext()).load(item).centerCrop().into(imageView);
        CheckBox checkBox = holder.itemView.findViewById(R.id.safe_box_file_check);
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {
                    fileListener.onFileClicked(item);
                    return;
                }
                // Set.remove returns false when the path was not checked, so this one branch
                // toggles the check either way.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                // The position is read at click time, because the one bound here may have moved
                // since.
                notifyItemChanged(holder.getAdapterPosition());
                fileListener.onSelectionChanged(selected.size());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fileListener.onFileLongClicked(item);
                return true;
            }
        });
    }
}
