/*
 * Contract for applying RecyclerView partial-update payloads to the holder at a position.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface PayloadBinder {
    void onBindPayload(RecyclerView.ViewHolder holder, int position, List<Object> payloads);
}
