package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Animators for list rows.
 */
public class AnimationHelper {

    /** The row slides in from the left by the given share of the list's width. */
    public static void addSlideInAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        float distance = (recyclerView != null ? recyclerView.getWidth() : view.getWidth()) * percent;
        animators.add(ObjectAnimator.ofFloat(view, "translationX", -distance, 0).setDuration(300));
    }
}
