/*
 * Lists text lines for a RecyclerView, with the newest line inserted at position 0. Rows below the
 * top are always shown enabled. The top row is shown enabled only once the scan is marked
 * finished.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the Wi-Fi scan's steps, newest on top. The top line is the running step until the
 * scan finishes; the lines below it are done.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.LineHolder> {

    private final List<String> items = new ArrayList<>();
    private boolean scanFinished;

    public void addItem(String text) {
        // Newest first.
        items.add(0, text);
        notifyItemInserted(0);
        // The old top row moves to position 1 and is rebound, so it is drawn enabled as a finished
        // step.
        if (items.size() > 1) {
            notifyItemChanged(1);
        }
    }

    public boolean containsDevice(String text) {
        // An exact match on the whole string, used to avoid adding the same line twice.
        return items.contains(text);
    }

    /**
     * Replaces the running step's line, e.g. the count of devices found so far.
     */
    public void setScanningText(String text) {
        // Does nothing on an empty list.
        if (!items.isEmpty()) {
            items.set(0, text);
            notifyItemChanged(0);
        }
    }

    public void clear() {
        items.clear();
        // Also resets the finished state, so the next scan's top line starts out disabled.
        scanFinished = false;
        notifyDataSetChanged();
    }

    public void setScanFinished(boolean finished) {
        scanFinished = finished;
    }

    public boolean isScanComplete() {
        return scanFinished;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_safe_scan_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        holder.textView.setText(items.get(position));
        // The top row stays disabled while the scan runs.
        holder.textView.setEnabled(position > 0 || scanFinished);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LineHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public LineHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.scan_line_text);
        }
    }
}
