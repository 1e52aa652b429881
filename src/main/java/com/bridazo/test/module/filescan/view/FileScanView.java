/*
 * Displays the file scan's progress and is driven by repeated updateProgress calls. Before
 * completion each call sets the percentage directly. The first call marked completed starts a 500
 * ms animation from the bar's current value to 100, which then calls the listener. From then on
 * only the counts change, and release detaches and cancels that animation.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * The file scan's progress: a ring, the percentage, the files scanned and the threats found. Once
 * the scan completes, the ring fills to 100% and the listener hears that the scan is over.
 */
public class FileScanView extends FrameLayout {

    public interface ScanListener {
        void onScanFinished();
    }

    private final ProgressBar progressBar;
    private final TextView percentText;
    private final TextView scannedText;
    private final TextView threatText;
    private ScanListener scanListener;
    private ValueAnimator finishAnimator;

    public FileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.file_scan_view, this, true);
        progressBar = findViewById(R.id.file_scan_progress);
        percentText = findViewById(R.id.file_scan_percent);
        scannedText = findViewById(R.id.file_scan_scanned_count);
        threatText = findViewById(R.id.file_scan_threat_count);
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Shows the ratio (0..1) as a percentage; on completion, animates to 100% and then tells the
     * listener, once.
     */
    public void updateProgress(int threatCount, int scannedCount, float percentage, boolean isCompleted) {
        threatText.setText(getResources().getQuantityString(R.plurals.file_scan_threats_found, threatCount, threatCount));
        scannedText.setText(getResources().getString(R.string.file_scan_scanned_count, scannedCount));
        // Once the finishing animation exists, the percentage is left to it, so late updates
        // cannot pull the ring back.
        if (finishAnimator != null) {
            return;
        }
        // Ratios above 1 are capped and the int cast truncates: 0.987 gives 98, 1.2 gives 100.
        int percent = (int) (Math.min(1f, percentage) * 100);
        if (!isCompleted) {
            showPercent(percent);
            return;
        }
        // Starts from whatever the bar already shows, e.g. 98, so the ring moves on rather than
        // jumping back.
        finishAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 100);
        finishAnimator.setDuration(500);
        finishAnimator.addUpdateListener(animation -> showPercent((int) animation.getAnimatedValue()));
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanListener != null) {
                    scanListener.onScanFinished();
                }
            }
        });
        finishAnimator.start();
    }

    private void showPercent(int percent) {
        progressBar.setProgress(percent);
        percentText.setText(getResources().getString(R.string.file_scan_percent, percent));
    }

    public void release() {
        if (finishAnimator != null) {
            // Listeners are removed first, so the cancel, which also ends the animator, does not
            // reach onAnimationEnd and the listener.
            finishAnimator.removeAllListeners();
            finishAnimator.cancel();
        }
    }
}
