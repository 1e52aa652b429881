/*
 * Backs a list of the big files of one type. setFiles copies the given list and sorts it by oo0()
 * descending. getView binds each row and keeps checked files in selected, telling the selection
 * listener of every change so the caller can read getSelectedFiles and getSelectedTotalSize.
 * refreshList reloads the type's files from BigFilesDataManager and empties the selection.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.R;
import com.bridazo.test.module.bigfiles.BigFilesDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The big files of one kind, largest first: a tap shows the file's details, the check picks it
 * for deletion.
 */
public class FileListAdapter extends BaseAdapter {
    public final Context context;
    public final int fileType;
    public final ActionListener actionListener;
    public final SelectionListener selectionListener;
    public final List<HSCommonFileCache> files = new ArrayList<>();
    /**
     * Holds the same objects as files; List.contains and List.remove match them with equals.
     */
    public final List<HSCommonFileCache> selected = new ArrayList<>();

    public interface ActionListener {
        void onAction(HSCommonFileCache file);
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public FileListAdapter(Context context, int fileType, ActionListener actionListener, SelectionListener selectionListener) {
        this.context = context;
        this.fileType = fileType;
        this.actionListener = actionListener;
        this.selectionListener = selectionListener;
    }

    public void setFiles(List<HSCommonFileCache> files) {
        this.files.clear();
        this.files.addAll(files);
        // Sorts by oo0() descending, so sizes 5, 20 and 10 come out as 20, 10 and 5.
        java.util.Collections.sort(this.files, (a, b) -> Long.compare(b.oo0(), a.oo0()));
        notifyDataSetChanged();
    }

    /** The files left after a deletion, none picked. */
    public void refreshList() {
        // Cleared before the reload, so the listener, called last, sees an empty selection.
        selected.clear();
        setFiles(BigFilesDataManager.getInstance().getFiles(fileType));
        selectionListener.onSelectionChanged();
    }

    public List<HSCommonFileCache> getSelectedFiles() {
        return selected;
    }

    public long getSelectedTotalSize() {
        long size = 0;
        for (HSCommonFileCache file : selected) {
            // The total adds oo0() of every picked file; with nothing picked it is 0.
            size += file.oo0();
        }
        return size;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public HSCommonFileCache getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever setFiles reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_big_file, parent, false);
        final HSCommonFileCache file = files.get(position);
        File path = new File(file.ooo());
        ((TextView) view.findViewById(R.id.big_file_name)).setText(path.getName());
        ((TextView) view.findViewById(R.id.big_file_size)).setText(new ReadableSize(file.oo0()).text
                + "  " + DateFormat.getDateFormat(context).format(path.lastModified()));
        CheckBox check = view.findViewById(R.id.big_file_check);
        // A recycled row still carries the previous file's listener. setChecked would fire that
        // listener and add or remove the wrong file, so it is detached first.
        check.setOnCheckedChangeListener(null);
        // The check shows whether this row's file is in selected, not the state left over from a
        // recycled view.
        check.setChecked(selected.contains(file));
        // The listener fires only when the check actually flips, so each tap adds or removes the
        // file once.
        check.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                selected.add(file);
            } else {
                selected.remove(file);
            }
            selectionListener.onSelectionChanged();
        });
        // A tap on the row, outside the check box, hands the file over for its details without
        // changing the selection.
        view.setOnClickListener(v -> actionListener.onAction(file));
        return view;
    }
}
