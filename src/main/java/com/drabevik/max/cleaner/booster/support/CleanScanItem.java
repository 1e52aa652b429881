/*
 * A list row that shows the scan progress of one clean type. It reads its title, icon background
 * and scan state from a view model scoped to the activity. On bind it stores the view holder,
 * renders the current state, and registers one LiveData observer per item, tied to the activity's
 * lifecycle. Each later state change re-renders the icon. A null or unknown state shows the
 * scanning icon, state 1 spins it with an endless animator, and state 2 stops the spin and shows a
 * check mark. release() cancels the animator.
 */
package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.List;

public class CleanScanItem extends BaseAdapterItem<CleanScanItem.ScanViewHolder> {
    @QQCleanUtils.CleanType
    public int cleanType;
    public AppCompatActivity activity;
    public ScanViewHolder viewHolder;
    public Observer<ScanResult> scanStateObserver;

    public ValueAnimator rotateAnimator;

    public CleanScanItem(AppCompatActivity activity, @QQCleanUtils.CleanType int cleanType) {
        this.activity = activity;
        this.cleanType = cleanType;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity, so two rows for the same clean type still count as distinct
        // items.
        return this == obj;
    }

    @Override
    public int getLayoutId() {
        return R.layout.specific_clean_qq_item_scan;
    }

    @Override
    public ScanViewHolder onCreateViewHolder(FlexAdapter adapter, LayoutInflater inflater,
                                             ViewGroup parent) {
        return new ScanViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(FlexAdapter adapter, ScanViewHolder viewHolder, int position, List payloads) {
        // The holder is kept so that observer callbacks and animator updates, which run later, can
        // reach the views. They always use the holder bound most recently.
        this.viewHolder = viewHolder;
        SpecificCleanViewModel viewModel = ViewModelProviders.of(activity).get(SpecificCleanViewModel.class);
        viewHolder.contentText.setText(viewModel.getTitle(cleanType));
        viewHolder.bgView.setBackgroundResource(viewModel.getIconBackground(cleanType));
        MutableLiveData<ScanResult> scanStateLiveData = viewModel.getScanState(cleanType);
        updateScanState(scanStateLiveData.getValue());
        // The observer is created only once per item. Rebinding reuses it, so repeated binds don't
        // stack observers on the same LiveData.
        if (scanStateObserver == null) {
            scanStateObserver = scanResult -> onScanStateChanged(scanStateLiveData, scanResult);
            scanStateLiveData.observe(activity, scanStateObserver);
        }
    }

    public void release() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
    }

    private void onScanStateChanged(MutableLiveData<ScanResult> liveData, ScanResult scanResult) {
        // The LiveData's current value is read instead of the delivered argument.
        updateScanState(liveData.getValue());
    }

    public final void updateScanState(ScanResult state) {
        if (state == null) {
            viewHolder.iconView.setImageResource(R.drawable.specific_clean_ic_scanning);
            return;
        }

        switch (state.getState()) {
            case 2:
                // finished: stop spinning and show the check mark
                if (rotateAnimator != null) {
                    rotateAnimator.removeAllListeners();
                    rotateAnimator.cancel();
                }
                // After cancelling, the rotation is reset to 0 so the check mark is drawn upright.
                viewHolder.iconView.setRotation(0);
                viewHolder.iconView.setImageResource(R.drawable.specific_clean_ic_round_checked);
                return;
            case 1:
                // scanning: spin the icon unless already spinning
                if (rotateAnimator == null || !rotateAnimator.isStarted()) {
                    viewHolder.iconView.setImageResource(R.drawable.specific_clean_ic_scanning);
                    rotateAnimator = ValueAnimator.ofFloat(0f, 1f);
                    // The value runs from 0 to 1 linearly every 700 ms and repeats forever.
                    // onRotateUpdate turns that into 0 to 360 degrees, so the icon makes one full
                    // turn per 700 ms.
                    rotateAnimator.setDuration(700);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.addUpdateListener(animation -> onRotateUpdate(animation));
                    rotateAnimator.start();
                }
                return;
            // Any other state shows the scanning icon. Cancel stops the spin but keeps the current
            // rotation, since it is not reset here.
            default:
                viewHolder.iconView.setImageResource(R.drawable.specific_clean_ic_scanning);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                break;

        }
    }

    private void onRotateUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // For example, an animated value of 0.25 rotates the icon 90 degrees.
        viewHolder.iconView.setRotation(360 * value);
    }

    /**
     * Note the id mapping: the background view is found by id icon and the state icon by id image.
     */
    public static class ScanViewHolder extends BaseViewHolder {
        public TextView contentText;
        public AppCompatImageView bgView;
        public AppCompatImageView iconView;

        public ScanViewHolder(View itemView, FlexAdapter adapter) {
            super(itemView, adapter);
            contentText = itemView.findViewById(R.id.content);
            bgView = itemView.findViewById(R.id.icon);
            iconView = itemView.findViewById(R.id.image);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> anims, int position,
                                  boolean isScrollUp) {
            // Every row gets the same slide-in animator with factor 0.2, whatever its position or
            // scroll direction.
            AnimationHelper.addSlideInAnimator(anims, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }

}
