/*
 * Holds the views of one gallery detail cell in a RecyclerView: background image, size text, play
 * icon and three-state checkbox, looked up once when the holder is created.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.view.ThreeStatesCheckBox;

public class GalleryDetailViewHolder extends RecyclerView.ViewHolder {
    public final ImageView backgroundView;
    public final TextView sizeUnitView;
    public final ImageView playIconView;
    public final ThreeStatesCheckBox checkBox;

    public GalleryDetailViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false, so the parent only supplies layout params and the
        // RecyclerView attaches the item itself.
        this(LayoutInflater.from(context).inflate(R.layout.specific_clean_item_gallery_detail,
                parent, false));
    }

    public GalleryDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        // A view id missing from the inflated layout leaves its field null.
        backgroundView = itemView.findViewById(R.id.backgroundView);
        playIconView = itemView.findViewById(R.id.playIconView);
        sizeUnitView = itemView.findViewById(R.id.sizeUnitView);
        checkBox = itemView.findViewById(R.id.checkBox);
    }
}
