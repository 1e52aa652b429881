/*
 * Runs the photo-cleaner scan screen. Once storage permission is available, it registers four
 * listeners with the shared CleanerManager singleton and starts the scan while a sweep image loops
 * across the title. As each category finishes, its listener hides that category's progress bar,
 * shows the category size and calls updateSummary, which also runs on every resume. When
 * CleanerManager reports the scan finished, updateSummary fades the sweep image out, opens
 * PhotoCleanerMainActivity and finishes this screen. onDestroy stops the looping animator and
 * removes the same listener instances that startScan added.
 */
package com.bridazo.test.module.photocleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PhotoScanRecord;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.Set;

public class PhotoCleanerScanActivity extends HSAppCompatActivity {
    public ProgressBar cacheProgressBar;
    public ProgressBar similarProgressBar;
    public ProgressBar blurryProgressBar;
    public ProgressBar screenshotsProgressBar;
    public TextView cacheTextView;
    public TextView similarTextView;
    public TextView blurryTextView;
    public TextView screenshotsTextView;
    public RelativeLayout titleLayout;
    /**
     * Drives the repeating sweep; onDestroy sets it to null, and the end listener restarts the
     * animation only while it is non-null, so clearing it ends the loop.
     */
    public ValueAnimator scanAnimator;
    public RelativeLayout cleanScanImage;

    public TextView sizeTextView;
    public TextView descriptionTextView;

    /**
     * Kept in fields because onDestroy must pass the same instances to the remove calls that
     * startScan passed to the add calls.
     */
    public CleanerManager.CacheListener cacheListener;
    public CleanerManager.BlurryListener blurryListener;
    public CleanerManager.ScreenshotsListener screenshotsListener;
    public CleanerManager.SimilarListener similarListener;

    /**
     * The work is posted to the title layout so both widths are read after the views are laid out,
     * not inside onCreate where they would still be zero.
     */
    public final void startEnterAnimation() {
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                float titleWidth = titleLayout.getWidth();
                // The image is moved 180dp to the left before it is shown, so it does not sit at
                // rest in view during the 500 ms start delay before the first update.
                cleanScanImage.setTranslationX(-DensityUtils.dpToPx(180));
                cleanScanImage.setVisibility(View.VISIBLE);
                scanAnimator = ValueAnimator.ofFloat(0f, 1f);
                scanAnimator.addUpdateListener(animation -> {
                    // Maps progress 0..1 to a translation from minus the image width, fully left
                    // of the title, to the title width, fully past its right edge. Example: title
                    // 1000 px and image 200 px give -200 at 0, -200 + 0.5 * 1200 = 400 at 0.5, and
                    // 1000 at 1.
                    cleanScanImage.setTranslationX(-cleanScanImage.getWidth() + (Float) animation.getAnimatedValue() * (titleWidth + cleanScanImage.getWidth()));
                });
                scanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (scanAnimator != null) {
                            scanAnimator.start();
                        }
                    }
                });
                scanAnimator.setInterpolator(new LinearInterpolator());
                scanAnimator.setDuration(1000);
                scanAnimator.setStartDelay(500L);
                scanAnimator.start();
            }
        });
    }

    /**
     * Called from onResume and from each listener's finish callback. Until isScanFinished is true
     * it only refreshes the count and size texts, which are computed by CleanerManager across all
     * categories.
     */
    public final void updateSummary() {
        sizeTextView.setText(String.valueOf(CleanerManager.getInstance().getTotalCount()));

        String totalSize = new ReadableSize(CleanerManager.getInstance().getTotalSize()).sizeText;
        String description = this.getString(R.string.photo_clean_image_size, totalSize);
        descriptionTextView.setText(description);

        if (!CleanerManager.getInstance().isScanFinished()) { // Some modules are still scanning.
            return;
        }

        // Fades the sweep image from opaque to transparent over 1000 ms after a 500 ms delay; the
        // handover to the result screen happens only when the fade ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cleanScanImage, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the user has already left during the fade, the result screen is not opened.
                if (PhotoCleanerScanActivity.this.isFinishing()) {
                    return;
                }

                Intent startResult = new Intent(PhotoCleanerScanActivity.this, PhotoCleanerMainActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses an existing PhotoCleanerMainActivity on the
                // back stack and clears the activities above it, instead of stacking a new copy.
                startResult.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startResult);
                // With no transition animation, the fade is the only visible change; finishing
                // removes the scan screen, so Back does not return to it.
                overridePendingTransition(0, 0);
                finish();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setStartDelay(500L);
        animator.start();
    }

    /**
     * Ignores the requested resource and always applies the photo cleaner style.
     */
    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cleaner_scan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        cacheProgressBar = (ProgressBar) findViewById(R.id.cache_photos_progress_bar);
        similarProgressBar = (ProgressBar) findViewById(R.id.similar_progress_bar);
        blurryProgressBar = (ProgressBar) findViewById(R.id.blurry_progress_bar);
        screenshotsProgressBar = (ProgressBar) findViewById(R.id.screenshots_progress_bar);

        cacheTextView = (TextView) findViewById(R.id.cache_text_view);
        similarTextView = (TextView) findViewById(R.id.similar_text_view);
        blurryTextView = (TextView) findViewById(R.id.blurry_text_view);
        screenshotsTextView = (TextView) findViewById(R.id.screenshots_text_view);

        descriptionTextView = (TextView) findViewById(R.id.photo_manager_photos_des);
        titleLayout = (RelativeLayout) findViewById(R.id.photo_manager_title);
        cleanScanImage = (RelativeLayout) findViewById(R.id.clean_scan_image);

        // These run before the permission check, so the visit is recorded even if the scan never
        // starts.
        PhotoScanRecord.recordViewTime(System.currentTimeMillis());
        UsageTracker.recordUsage("DuplicatePhotos");

        sizeTextView = (TextView) findViewById(R.id.photo_manager_photos_size);
        cacheListener = new CleanerManager.CacheListener() {
            @Override
            public void onScanFinished(List<ImageInfo> items) {
                // Alpha 0 hides the bar but keeps its layout space, so neighbouring views stay in
                // place.
                cacheProgressBar.setAlpha(0f);
                ReadableSize formattedSize = new ReadableSize((CleanerManager.getInstance().getCacheSize()));
                // The size comes from CleanerManager's cache total, not from the items list passed
                // to this callback.
                getCacheTextView(PhotoCleanerScanActivity.this).setText(formattedSize.sizeText);
                refreshSummary(PhotoCleanerScanActivity.this);
            }

            @Override
            public void onImageAdded(ImageInfo imageInfo) {
                // Cache images refresh the summary as each one arrives; the other three categories
                // refresh it only when their scan finishes.
                refreshSummary(PhotoCleanerScanActivity.this);
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removed) {

            }
        };
        blurryListener = new CleanerManager.BlurryListener() {
            @Override
            public void onScanFinished() {
                blurryProgressBar.setAlpha(0f);
                ReadableSize formattedSize = new ReadableSize(CleanerManager.getInstance().getBlurrySize());
                getBlurryTextView(PhotoCleanerScanActivity.this).setText(formattedSize.sizeText);
                refreshSummary(PhotoCleanerScanActivity.this);
            }

            @Override
            public void onImageAdded(ImageInfo imageInfo) {
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removed) {

            }
        };
        similarListener = new CleanerManager.SimilarListener() {
            @Override
            public void onScanFinished() {
                similarProgressBar.setAlpha(0f);
                ReadableSize formattedSize = new ReadableSize(CleanerManager.getInstance().getSimilarSize());
                getSimilarTextView(PhotoCleanerScanActivity.this).setText(formattedSize.sizeText);
                refreshSummary(PhotoCleanerScanActivity.this);
            }

            @Override
            public void onGroupAdded(ImageInfoGroup group) {
            }

            @Override
            public void onImageAddedToGroup(ImageInfo image, ImageInfoGroup group) {
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removed) {

            }
        };
        screenshotsListener = new CleanerManager.ScreenshotsListener() {
            @Override
            public void onScanFinished() {
                screenshotsProgressBar.setAlpha(0f);
                ReadableSize formattedSize = new ReadableSize(CleanerManager.getInstance().getScreenshotsSize());
                getScreenshotsTextView(PhotoCleanerScanActivity.this).setText(formattedSize.sizeText);
                refreshSummary(PhotoCleanerScanActivity.this);
            }

            @Override
            public void onImageAdded(ImageInfo imageInfo) {
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removed) {

            }
        };

        // Without storage permission, the scan is deferred: startScan and finish are handed to the
        // requester as its two outcomes. With permission, the scan starts at once.
        if (!PermissionChecker2.hasStoragePermission(this)) {
            PermissionRequester.getInstance().request(
                    PhotoCleanerScanActivity.this::startScan,
                    PhotoCleanerScanActivity.this::finish,
                    true,
                    getString(R.string.duplicate_photo_cleaner_storage_request_title),
                    getString(R.string.duplicate_photo_cleaner_storage_request_description, getString(R.string.app_name)),
                    "DuplicatePhotos");
        } else {
            startScan();
        }
    }

    /**
     * Listeners are added after prepareScan and before startScanning, so all four are registered
     * when scanning begins. The sweep animation starts together with the scan.
     */
    public final void startScan() {
        CleanerManager.getInstance().prepareScan();
        CleanerManager.getInstance().addCacheListener(cacheListener);
        CleanerManager.getInstance().addBlurryListener(blurryListener);
        CleanerManager.getInstance().addScreenshotsListener(screenshotsListener);
        CleanerManager.getInstance().addSimilarListener(similarListener);
        CleanerManager.getInstance().startScanning();
        startEnterAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared before cancel because cancel also triggers onAnimationEnd, and that
        // listener restarts the animator whenever the field is non-null.
        ValueAnimator animator = scanAnimator;
        scanAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        // CleanerManager is a singleton, so listeners left registered would keep calling into this
        // destroyed activity's views.
        CleanerManager.getInstance().removeCacheListener(cacheListener);
        CleanerManager.getInstance().removeBlurryListener(blurryListener);
        CleanerManager.getInstance().removeScreenshotsListener(screenshotsListener);
        CleanerManager.getInstance().removeSimilarListener(similarListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the summary reflects progress made while the screen was in the
        // background; if the scan has already finished, this also starts the handover.
        updateSummary();

        AnalyticsTracker.logSimpleEvent("DuplicatePhotos_MainPage_Viewed");
    }

    /**
     * Static helpers that take the activity explicitly; the listener callbacks use refreshSummary
     * and the text view getters.
     */
    public static void refreshSummary(PhotoCleanerScanActivity scanActivity) {
        scanActivity.updateSummary();
    }

    public static TextView getCacheTextView(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.cacheTextView;
    }

    public static TextView getBlurryTextView(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.blurryTextView;
    }

    public static TextView getSimilarTextView(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.similarTextView;
    }

    public static TextView getScreenshotsTextView(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.screenshotsTextView;
    }

    public static ProgressBar getCacheProgressBar(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.cacheProgressBar;
    }

    public static ProgressBar getBlurryProgressBar(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.blurryProgressBar;
    }

    public static ProgressBar getSimilarProgressBar(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.similarProgressBar;
    }

    public static ProgressBar getScreenshotsProgressBar(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.screenshotsProgressBar;
    }

    public static RelativeLayout getTitleLayout(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.titleLayout;
    }

    public static RelativeLayout getCleanScanImage(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.cleanScanImage;
    }

    public static ValueAnimator getScanAnimator(PhotoCleanerScanActivity scanActivity) {
        return scanActivity.scanAnimator;
    }

    public static ValueAnimator setScanAnimator(PhotoCleanerScanActivity scanActivity, ValueAnimator animator) {
        return scanActivity.scanAnimator = animator;
    }
}
