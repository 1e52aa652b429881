/*
 * RecyclerView calls animateRemove and animateAdd to queue rows, then runPendingAnimations, which
 * moves both queues into running and hands each row to the subclass. Rows leave running in finish,
 * called from the listeners' end callbacks. dispatchAnimationsFinished is sent only once the two
 * queues and running are all empty. The subclass must attach this class's listeners to its
 * animations for rows to leave running.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView item animator in which removed rows slide out and added rows slide in; a
 * subclass says how (animateSlideOut, animateSlideIn, with the SlideOutListener or SlideInListener
 * of the row), and may place an added row before it slides in (preAnimateAdd). Moves and changes
 * take their places at once.
 */
public abstract class SlideItemAnimator extends SimpleItemAnimator {
    protected Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Rows queued by animateRemove and animateAdd until runPendingAnimations starts them.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Rows whose slides have started and not yet finished; isRunning counts them along with the
     * queues.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public abstract void animateSlideOut(RecyclerView.ViewHolder holder, int direction);

    public abstract void animateSlideIn(RecyclerView.ViewHolder holder, int direction);

    /** Whether the added row is to slide in. */
    public boolean preAnimateAdd(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation on a recycled holder is ended first, so the holder is not left
        // offset or queued twice.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // When the subclass declines, the add is reported finished at once, and returning false
        // tells RecyclerView this row needs no runPendingAnimations call.
        if (!preAnimateAdd(holder)) {
            dispatchAddFinished(holder);
            return false;
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves are not animated: reporting them finished and returning false makes the row jump
        // to its new place.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Both sides of a change are reported finished, the new holder only when it is a different
        // one, so one holder is never reported twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // The queues are copied and cleared before any subclass call, so a row queued while a
        // slide starts waits for the next pass.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
        pendingRemovals.clear();
        pendingAdditions.clear();
        running.addAll(removals);
        running.addAll(additions);
        // Every slide gets direction 0, and removals start before additions.
        for (RecyclerView.ViewHolder holder : removals) {
            animateSlideOut(holder, 0);
        }
        for (RecyclerView.ViewHolder holder : additions) {
            animateSlideIn(holder, 0);
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        // The translation is reset because a cancelled slide may stop part way and leave the row
        // offset.
        holder.itemView.setTranslationX(0);
        if (pendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            dispatchAddFinished(holder);
        }
        // Queued rows are reported finished without ever animating; then the global finish is sent
        // if nothing else is pending.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        // Running slides are only cancelled here; removing them from running is left to finish.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !running.isEmpty();
    }

    /**
     * Sends the all-finished signal only when no row is queued or running.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /** Whether the row's animation was still running, now that it has ended. */
    private boolean finish(RecyclerView.ViewHolder holder, View view) {
        // Clearing the listener keeps it from firing for a later animation on the same view.
        ViewCompat.animate(view).setListener(null);
        view.setTranslationX(0);
        // False means the row had already left running, so callers skip the dispatch and no holder
        // is reported twice.
        return running.remove(holder);
    }

    public class SlideOutListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public SlideOutListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // finish has already taken the row out of running, so the check that follows can see
            // the last row end and send the global finish.
            if (finish(holder, view)) {
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    public class SlideInListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public SlideInListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // Same order as the slide-out end: leave running, report the add, then check for the
            // global finish.
            if (finish(holder, view)) {
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
