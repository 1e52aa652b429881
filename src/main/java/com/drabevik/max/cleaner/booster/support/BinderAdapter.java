/*
 * Each added ViewBinder becomes one row at its own index, and the binder at a position answers
 * that row's view type and binding. Holders are created by the first binder whose type matches, so
 * binders that share a type must make holders the others can bind. After each bind, the item
 * view's enabled state is copied from the row's binder. release passes on to every binder in the
 * list.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are ViewBinders, one row each, in the order added.
 */
public class BinderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<ViewBinder<?>> binders = new ArrayList<>();

    public BinderAdapter(Context context) {
        this.context = context;
    }

    public void addBinder(ViewBinder<?> binder) {
        binders.add(binder);
        // Rows are only ever appended, so only the new last index is announced.
        notifyItemInserted(binders.size() - 1);
    }

    public void release() {
        for (ViewBinder<?> binder : binders) {
            binder.release();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return binders.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first binder reporting this type builds the holder, and any binder of the same type
        // may later bind it.
        for (ViewBinder<?> binder : binders) {
            if (binder.getViewType() == viewType) {
                return binder.createViewHolder(context, this, parent);
            }
        }
        // Thrown only when no binder in the list reports the requested type.
        throw new IllegalArgumentException("No binder for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewBinder<?> binder = binders.get(position);
        binder.bindViewHolder(context, this, holder, position);
        // Set on every bind because recycled holders move between rows, and a disabled state would
        // otherwise carry over.
        holder.itemView.setEnabled(binder.isEnabled());
    }

    @Override
    public int getItemCount() {
        return binders.size();
    }
}
