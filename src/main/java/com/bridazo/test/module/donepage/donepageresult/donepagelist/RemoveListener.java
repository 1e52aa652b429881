/*
 * Listens to a removed card's view animation and, when it ends or is cancelled, detaches itself
 * and reports the removal to the list's animator, but only if that animator is a CardItemAnimator.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.CardItemAnimator;

/**
 * Ends a removed card's slide-out: once the card's animation ends or is cancelled, the list's
 * CardItemAnimator is told the removal has finished.
 */
public class RemoveListener implements ViewPropertyAnimatorListener {
    public final RecyclerView.ViewHolder holder;
    public final RecyclerView.ItemAnimator animator;

    public RemoveListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
        // The animator is looked up once, from the item's parent at construction; a view with no
        // parent gives null, and the end callback then reports nothing.
        RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
        animator = recyclerView == null ? null : recyclerView.getItemAnimator();
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // Clearing the listener stops it firing again when this view is animated later.
        ViewCompat.animate(view).setListener(null);
        if (animator instanceof CardItemAnimator) {
            ((CardItemAnimator) animator).onRemoveFinished(holder);
        }
    }

    @Override
    public void onAnimationCancel(View view) {
        onAnimationEnd(view);
    }
}
