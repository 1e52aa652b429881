/*
 * Replaces the default removal animation with a staggered one while keeping the default adds,
 * moves and changes. Removals wait in a pending list until runPendingAnimations starts each one
 * with a rising delay and moves it to the running list. A subclass's animation must call
 * onRemoveFinished when it ends. endAnimation and endAnimations finish both lists early, and
 * isRunning stays true while either list holds a holder.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list's item animator: removed cards run the animation that animateItem gives them, one
 * after another (delay grows by 50 ms a card), and end through onRemoveFinished; adds, moves and
 * changes are the default ones.
 */
public abstract class CardItemAnimator extends DefaultItemAnimator {
    public final Interpolator interpolator = new AccelerateInterpolator();
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();

    /** Animates a removed card; the animation's end calls onRemoveFinished(holder). */
    public abstract void animateItem(RecyclerView.ViewHolder holder, int delay);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Returning true makes RecyclerView call runPendingAnimations later, which is where the
        // animation actually starts.
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // With three removals, animateItem receives delays of 0, 50 and 100.
        int delay = 0;
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            runningRemovals.add(holder);
            dispatchRemoveStarting(holder);
            animateItem(holder, delay);
            delay += 50;
        }
        pendingRemovals.clear();
        // Runs the default adds, moves and changes that DefaultItemAnimator queued.
        super.runPendingAnimations();
    }

    public void onRemoveFinished(RecyclerView.ViewHolder holder) {
        // A holder that is not running is ignored. This keeps a late animation end after
        // endAnimation from dispatching the removal a second time.
        if (!runningRemovals.remove(holder)) {
            return;
        }
        // Resets the slide so the view shows in place when it is recycled.
        holder.itemView.setTranslationX(0);
        dispatchRemoveFinished(holder);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (runningRemovals.contains(item)) {
            // Stops the view's property animation before the removal is finished by hand.
            ViewCompat.animate(item.itemView).cancel();
            onRemoveFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // The lists are copied because endAnimation removes holders from them during the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningRemovals)) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !runningRemovals.isEmpty() || super.isRunning();
    }
}
