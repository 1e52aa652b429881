/*
 * Lists the files of one clean type and time range as rows showing name, size, date and a check
 * box. The list is read afresh from SpecialCleanManager's live record on every count and every
 * bind, so the rows follow that record. Ticking a row writes the item's checked flag and notifies
 * the manager for this clean type.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The files of one QQ type and time range, each with its size, date and check box.
 */
public class QQFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HSAppCompatActivity activity;
    private final int cleanType;
    private final int timeType;

    public QQFileAdapter(HSAppCompatActivity activity, @QQCleanUtils.CleanType int cleanType, int timeType) {
        this.activity = activity;
        this.cleanType = cleanType;
        this.timeType = timeType;
    }

    /**
     * When the live data holds no record yet, this returns an empty list and the adapter shows no
     * rows.
     */
    private List<CleanCategory> items() {
        CleanRecord record = SpecialCleanManager.getInstance().getCleanLiveData(cleanType).getValue();
        return record == null ? Collections.emptyList() : record.getGroup(timeType).items;
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.specific_clean_item_file, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CleanCategory item = items().get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.titleView)).setText(item.file.getName());
        ((TextView) view.findViewById(R.id.sizeUnitView)).setText(new FileSizeFormatter(item.size).formatted
                + " · " + DateFormat.getDateInstance().format(new Date(item.lastModified)));
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous item's listener. Left in place, it would copy this state into that other item
        // and notify the manager.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        // Each bind installs a listener bound to this row's own item, so a tick changes only that
        // item.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            item.checked = checked;
            SpecialCleanManager.getInstance().notifyChanged(cleanType);
        });
        // A tap anywhere on the row toggles the box, which runs the listener above.
        view.setOnClickListener(v -> checkBox.toggle());
    }
}
