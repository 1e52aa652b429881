/*
 * Shows a storage breakdown screen. It gets storage permission and starts a file scan, and
 * fileCacheListener sorts each reported entry into video, image, audio, document and rarely-used
 * buckets while the size labels update live. When that pass completes, the buckets go to
 * BigFilesDataManager and the cards become clickable. Next either the app pass runs through
 * HSAppInfoManager and appInfoListener, or, on Android O and later without usage-stats permission,
 * the scan is marked finished at once. Both listeners and refreshViews share totalSize, which
 * feeds the percentage bar and the "other" memory figure, and onDestroy resets the shared data so
 * a new instance scans again.
 */
package com.bridazo.test.module.bigfiles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ihs.device.clean.junk.appinfo.HSAppInfoManager;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;
import com.ihs.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.support.AppFilterHelper;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.BigFilesScanState;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DebugUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.ImageLoader;
import com.drabevik.max.cleaner.booster.support.JunkCleanManager;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.view.PercentageProgressBar;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.view.DetectScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Activity that also acts as the click listener for the five category cards and the two heavy-app
 * text views; onClick tells them apart by view id and picks the screen to open.
 */
public class BigFilesHomeActivity extends HSAppCompatActivity implements View.OnClickListener {
    /**
     * Running byte total of everything found. fileCacheListener.oOO and appInfoListener.q add to
     * it as results arrive, and refreshViews recomputes it from the stored buckets. It is the
     * numerator of the progress-bar ratio and is subtracted from used storage in
     * animateOtherMemory.
     */
    public long totalSize;
    public View topBackgroundLayout;
    public View toolbarBackground;
    public TextView sdcardUsedNumberTextView;
    public PercentageProgressBar numberProgressBar;
    public TextView otherMemoryTextView;
    public TextView freeMemoryTextView;

    public View videoProgressView;
    public TextView videoUsedNumberTextView;
    public TextView videoNoFoundTextView;
    public View videoImageViewContainer;
    /**
     * Four thumbnail slots per media card, filled in list order. The fill loops stop when the
     * index reaches 4, so these arrays must keep that length or the loops will index past them.
     */
    public ImageView[] videoImageViews = new ImageView[4];
    public AppCompatImageView[] videoIcons = new AppCompatImageView[4];
    public View[] videoMaskViews = new View[4];
    public TextView videoImageView4TextView;
    public CardView videoCard;

    public TextView imageUsedNumberTextView;
    public TextView imageNoFoundTextView;
    public View imageViewContainer;
    public ImageView[] imageViews = new ImageView[4];
    public TextView imageView4TextView;
    public CardView imageCard;
    public View imageProgressView;

    public TextView audioUsedNumberTextView;
    public CardView audioCard;

    public TextView documentsUsedNumberTextView;
    public CardView documentsCard;

    public TextView heavyAppsUsedNumberTextView;
    public TextView heavyAppsDescribeTextView;
    public TextView heavyAppsNoFoundTextView;
    public RecyclerView heavyFilesRecyclerView;
    /**
     * Created in onCreate but attached to the RecyclerView only in appInfoListener.oo, after it
     * has been given the app list.
     */
    public HeavyAppsAdapter heavyAppsAdapter;
    public CardView heavyAppsCard;
    public View heavyAppsProgressView;

    public TextView rarelyUsedNumberTextView;
    public CardView rarelyFilesCard;
    public AutoSwitchAd adController;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only flips packageChanged.
     */
    public BroadcastReceiver packageRemovedReceiver;
    /**
     * Set when a package is removed and cleared in appInfoListener.oo; while true, refreshViews
     * reruns the app pass instead of redrawing the bar from the buckets.
     */
    public boolean packageChanged;
    /**
     * Sum of the app sizes reported through appInfoListener.q. It is reset in o0 and taken out of
     * totalSize before the app pass is rerun.
     */
    public long heavyAppsSize;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Adds up oo0() over every entry in the list; an empty list gives 0.
     */
    public final long sumSize(List<HSCommonFileCache> caches) {
        long size = 0L;
        for (HSCommonFileCache cache : caches) {
            size += cache.oo0();
        }
        return size;
    }

    /**
     * Converts the summed bytes to MiB (divides by 1048576) and buckets the result for analytics.
     * Each upper bound is exclusive: 250 MiB gives "100-300", exactly 100 MiB also gives
     * "100-300", and anything from 900 up reaches the last branch.
     */
    public final String getSizeCategory(List<HSCommonFileCache> caches) {
        long size = sumSize(caches);
        final float MB = 1024.0f * 1024.0f;
        float sizeMb = size / MB;
        // An empty list, or one whose values sum to zero or less, reports "0".
        if (sizeMb <= 0) {
            return "0";
        } else if (sizeMb < 100) {
            return "0-100";
        } else if (sizeMb < 300) {
            return "100-300";
        } else if (sizeMb < 500) {
            return "300-500";
        } else if (sizeMb < 700) {
            return "500-700";
        } else if (sizeMb < 900) {
            return "700-900";
        } else {
            return "900以上";
        }
    }

    /**
     * Divides by 1024 three times, so 2147483648 bytes gives 2.0. Float precision is ample for the
     * two decimals the labels show.
     */
    public final float bytesToGb(float bytes) {
        float k = 1024.0f;
        return bytes / k / k / k;
    }

    /**
     * Binds every view field. It must run after setContentView and before any listener callback or
     * refreshViews touches these fields.
     */
    public final void initViews() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolBar);
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarBackground = findViewById(R.id.big_files_tool_bar_background);
        // Starts fully transparent; updateToolbarAlpha fades it in as the page scrolls.
        toolbarBackground.setAlpha(0f);
        topBackgroundLayout = findViewById(R.id.big_files_top_background_layout);
        sdcardUsedNumberTextView = findViewById(R.id.big_files_sdcard_used_number_text_view);
        numberProgressBar = findViewById(R.id.big_files_number_progress_bar);
        videoUsedNumberTextView = findViewById(R.id.big_files_video_used_number);
        videoNoFoundTextView = findViewById(R.id.big_files_video_files_no_found_text_view);
        videoImageViewContainer = findViewById(R.id.big_files_video_image_view_container);
        videoImageViews[0] = findViewById(R.id.big_files_video_image_view_1);
        videoImageViews[1] = findViewById(R.id.big_files_video_image_view_2);
        videoImageViews[2] = findViewById(R.id.big_files_video_image_view_3);
        videoImageViews[3] = findViewById(R.id.big_files_video_image_view_4);
        videoIcons[0] = findViewById(R.id.video_icon_1);
        videoIcons[1] = findViewById(R.id.video_icon_2);
        videoIcons[2] = findViewById(R.id.video_icon_3);
        videoIcons[3] = findViewById(R.id.video_icon_4);
        videoMaskViews[0] = findViewById(R.id.video_mask_view_1);
        videoMaskViews[1] = findViewById(R.id.video_mask_view_2);
        videoMaskViews[2] = findViewById(R.id.video_mask_view_3);
        videoMaskViews[3] = findViewById(R.id.video_mask_view_4);
        imageUsedNumberTextView = findViewById(R.id.big_files_image_used_number);
        imageNoFoundTextView = findViewById(R.id.big_files_image_files_no_found_text_view);
        imageViewContainer = findViewById(R.id.big_files_image_view_container);
        imageViews[0] = findViewById(R.id.big_files_image_view_1);
        imageViews[1] = findViewById(R.id.big_files_image_view_2);
        imageViews[2] = findViewById(R.id.big_files_image_view_3);
        imageViews[3] = findViewById(R.id.big_files_image_view_4);
        imageView4TextView = findViewById(R.id.big_files_image_view_4_text_view);
        otherMemoryTextView = findViewById(R.id.big_files_other_memory_text_view);
        // Until results arrive, both memory labels show zero used out of total storage;
        // animateOtherMemory and animateFreeMemory later count up from 0.
        otherMemoryTextView.setText(String.format("0.0GB / %1.2fGB", bytesToGb(
                JunkCleanManager.getTotalStorage())));
        freeMemoryTextView = findViewById(R.id.big_files_free_memory_text_view);
        freeMemoryTextView.setText(String.format("0.0GB / %1.2fGB", bytesToGb(JunkCleanManager.getTotalStorage())));
        videoImageView4TextView = findViewById(R.id.big_files_video_image_view_4_text_view);
        videoProgressView = findViewById(R.id.big_files_video_progress_view);
        // The spinner stays visible until fileCacheListener.oo or fileCacheListener.o hides it.
        videoProgressView.setVisibility(View.VISIBLE);
        videoCard = findViewById(R.id.big_files_video_card);
        videoCard.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it.
        // The cards stay inert until fileCacheListener.oo sets them clickable once the buckets are
        // stored.
        videoCard.setClickable(false);
        imageProgressView = findViewById(R.id.big_files_image_progress_view);
        imageProgressView.setVisibility(View.VISIBLE);
        imageCard = findViewById(R.id.big_files_image_card);
        imageCard.setOnClickListener(this);
        imageCard.setClickable(false);
        audioUsedNumberTextView = findViewById(R.id.big_files_audio_used_number);
        audioCard = findViewById(R.id.big_files_audio_card);
        audioCard.setOnClickListener(this);
        audioCard.setClickable(false);
        documentsUsedNumberTextView = findViewById(R.id.big_files_documents_used_number);
        documentsCard = findViewById(R.id.big_files_documents_card);
        documentsCard.setOnClickListener(this);
        documentsCard.setClickable(false);
        heavyAppsUsedNumberTextView = findViewById(R.id.big_files_heavy_apps_used_number);
        heavyAppsDescribeTextView = findViewById(R.id.big_files_heavy_apps_describe_text_view);
        // These two text views are never made unclickable, so they open the app manager even
        // before the app pass finishes.
        heavyAppsDescribeTextView.setOnClickListener(this);
        heavyAppsNoFoundTextView = findViewById(R.id.big_files_heavy_apps_no_found_text_view);
        heavyAppsNoFoundTextView.setOnClickListener(this);
        heavyFilesRecyclerView = findViewById(R.id.big_files_heavy_files_recycle_view);
        heavyFilesRecyclerView.setHasFixedSize(true);
        heavyAppsProgressView = findViewById(R.id.big_files_heavy_apps_progress_view);
        heavyAppsProgressView.setVisibility(View.VISIBLE);
        heavyAppsCard = findViewById(R.id.big_files_heavy_apps_card);
        heavyAppsCard.setOnClickListener(this);
        heavyAppsCard.setClickable(false);
        // On API 26 and later without usage-stats permission, the heavy-apps card is removed. The
        // same check in fileCacheListener.oo then skips the app pass entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionChecker2.hasUsageStatsPermission()) {
            heavyAppsCard.setVisibility(View.GONE);
        }
        rarelyUsedNumberTextView = findViewById(R.id.big_files_rarely_used_number);
        rarelyFilesCard = findViewById(R.id.big_files_rarely_files_card);
        rarelyFilesCard.setOnClickListener(this);
        rarelyFilesCard.setClickable(false);

        DetectScrollView scrollView = findViewById(R.id.big_files_scroll_view);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Parallax: the header moves up at a third of the scroll speed
                FrameLayout.LayoutParams backgroundImageViewLayoutParams = (FrameLayout.LayoutParams) topBackgroundLayout.getLayoutParams();
                // For example, scrollY 300 gives topMargin -100.
                backgroundImageViewLayoutParams.topMargin = -1 * scrollY / 3;
                topBackgroundLayout.setLayoutParams(backgroundImageViewLayoutParams);
                updateToolbarAlpha(scrollY);
                // With a 600 px header, the progress bar hides once scrollY passes 300 and returns
                // when scrolling back above it.
                if (scrollY > topBackgroundLayout.getHeight() / 2) {
                    numberProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    numberProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.recycle_bin_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BigFilesHomeActivity.this, PhotoRecycleBinActivity.class);
                startActivity(i);
                // Logs the entrance with the fixed value "space manager" each time the recycle bin
                // text is tapped.
                AnalyticsTracker.logEvent("Photo_RecycleBin_Page_Viewed", "entrance", "space manager");
            }
        });

    }

    /**
     * Fades the toolbar background across the band from 37 dp to 74 dp of scroll: 0 below it, 1
     * above it, linear in between. If dpToPx(37) returns 100, scrollY 150 gives (150-100)/100 =
     * 0.5.
     */
    public final void updateToolbarAlpha(int scrollY) {
        if (scrollY < DensityUtils.dpToPx(37)) {
            toolbarBackground.setAlpha(0f);
        } else if (scrollY > DensityUtils.dpToPx(74)) {
            toolbarBackground.setAlpha(1f);
        } else {
            float alpha = (scrollY - DensityUtils.dpToPx(37)) * 1.0f / DensityUtils.dpToPx(37);
            toolbarBackground.setAlpha(alpha);
        }
    }

    /**
     * Reads the skipped paths and MIN_SIZE from BigFilesDataManager and hands them, with
     * fileCacheListener, to oo0 on HSCommonFileCacheManager.o(). Everything else the screen shows
     * during the file pass is done in that listener's callbacks.
     */
    public final void startScan() {
        List<String> filterList = BigFilesDataManager.getInstance().getSkippedPaths();
        HSCommonFileCacheManager.o().oo0(filterList, BigFilesDataManager.MIN_SIZE, fileCacheListener);
    }

    /**
     * Counts the free-space figure from 0 to the current free GB over one second, reading total
     * storage again on every frame. animateOtherMemory starts it when its own animation ends.
     */
    public final void animateFreeMemory() {
        ValueAnimator freeMemoryAnimator = ValueAnimator.ofFloat(0, bytesToGb(
                JunkCleanManager.getFreeStorage()));
        freeMemoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                freeMemoryTextView.setText(String.format("%1.2fGB / %1.2fGB",
                        animation.getAnimatedValue(), bytesToGb(
                                JunkCleanManager.getTotalStorage())));
            }
        });
        freeMemoryAnimator.setDuration(1000).start();
    }

    /**
     * "Other" is used storage that the scan did not account for: total minus free minus totalSize.
     * For example, 64 GB total, 20 GB free and 10 GB found gives 34 GB. When this one-second
     * animation ends it starts animateFreeMemory, so the two labels count up one after the other.
     */
    public final void animateOtherMemory() {
        ValueAnimator otherMemoryAnimator = ValueAnimator.ofFloat(0, bytesToGb(
                JunkCleanManager.getTotalStorage() - JunkCleanManager.getFreeStorage() - totalSize));
        otherMemoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                otherMemoryTextView.setText(String.format("%1.2fGB / %1.2fGB",
                        animation.getAnimatedValue(), bytesToGb(
                                JunkCleanManager.getTotalStorage())));
            }
        });
        otherMemoryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateFreeMemory();
            }
        });
        otherMemoryAnimator.setDuration(1000).start();
    }

    public final void refreshViews() {
        // Returns without touching any view until BigFilesDataManager.getInstance().isScanFinished() is true.
        // onResume calls this on every return to the screen, so this check gates each redraw.
        if (!BigFilesDataManager.getInstance().isScanFinished()) {
            return;
        }

        // Resets both memory labels to zero so that the animations started at the end of this
        // method count up from 0 again on every return to the screen.
        freeMemoryTextView.setText(String.format("0.0GB / %1.2fGB", bytesToGb(JunkCleanManager.getTotalStorage())));
        otherMemoryTextView.setText(String.format("0.0GB / %1.2fGB", bytesToGb(JunkCleanManager.getTotalStorage())));

        FileSizeFormatter fileSizeFormatter;
        // The buckets read here are the lists that fileCacheListener.oo stored, already sorted
        // largest first for video and image.
        long videoFileSize = sumSize(BigFilesDataManager.getInstance().getVideoFiles());
        fileSizeFormatter = new FileSizeFormatter(videoFileSize);
        videoUsedNumberTextView.setText(fileSizeFormatter.text);

        int videoImageIndex = 0;
        // Loads at most the first four entries, which are the four largest because of the sort in
        // fileCacheListener.oo.
        for (HSCommonFileCache videoCache : BigFilesDataManager.getInstance().getVideoFiles()) {
            Glide.with(this).load(videoCache.ooo())
                    .transform(new CenterCrop(this))
                    .error(VectorDrawableCompat.create(getResources(),
                            R.drawable.big_files_media_error_icon, null))
                    .into(videoImageViews[videoImageIndex]);
            videoImageIndex++;
            if (videoImageIndex == 4) {
                break;
            }
        }
        // Count cases: 0 swaps the thumbnails for the no-found text; 1 to 3 hides the unused slots
        // with their icons and masks; 5 to 99 shows the count over the fourth slot; above 99 shows
        // "99+"; exactly 4 reaches the else branch and hides the count label.
        int videoCount = BigFilesDataManager.getInstance().getVideoFiles().size();
        if (videoCount == 0) {
            videoImageViewContainer.setVisibility(View.GONE);
            videoNoFoundTextView.setVisibility(View.VISIBLE);
        } else if (videoCount < 4) {
            // With 2 videos, slots 2 and 3 are removed together with their play icons and masks.
            for (int i = videoCount; i < 4; i++) {
                videoImageViews[i].setVisibility(View.GONE);
                videoIcons[i].setVisibility(View.GONE);
                videoMaskViews[i].setVisibility(View.GONE);
            }
        } else if (videoCount > 4 && videoCount <= 99) {
            videoImageView4TextView.setVisibility(View.VISIBLE);
            videoImageView4TextView.setText(String.valueOf(videoCount));
        } else if (videoCount > 99) {
            videoImageView4TextView.setVisibility(View.VISIBLE);
            videoImageView4TextView.setText("99+");
        } else {
            videoImageView4TextView.setVisibility(View.INVISIBLE);
        }

        long imageFileSize = sumSize(BigFilesDataManager.getInstance().getImageFiles());
        fileSizeFormatter = new FileSizeFormatter(imageFileSize);
        imageUsedNumberTextView.setText(fileSizeFormatter.text);
        int imageImageIndex = 0;
        for (HSCommonFileCache imageCache : BigFilesDataManager.getInstance().getImageFiles()) {
            Glide.with(this).load(imageCache.ooo())
                    .transform(new CenterCrop(this))
                    .error(VectorDrawableCompat.create(getResources(),
                            R.drawable.big_files_media_error_icon, null))
                    .into(imageViews[imageImageIndex]);
            imageImageIndex++;
            if (imageImageIndex == 4) {
                break;
            }
        }
        int imageCount = BigFilesDataManager.getInstance().getImageFiles().size();
        if (imageCount == 0) {
            imageViewContainer.setVisibility(View.GONE);
            imageNoFoundTextView.setVisibility(View.VISIBLE);
        } else if (imageCount < 4) {
            for (int i = imageCount; i < 4; i++) {
                // Image slots use INVISIBLE rather than GONE, so the slots that remain keep their
                // layout positions.
                imageViews[i].setVisibility(View.INVISIBLE);
            }
        } else if (imageCount > 4 && imageCount <= 99) {
            imageView4TextView.setVisibility(View.VISIBLE);
            imageView4TextView.setText(String.valueOf(imageCount));
        } else if (imageCount > 99) {
            imageView4TextView.setVisibility(View.VISIBLE);
            imageView4TextView.setText("99+");
        } else {
            imageView4TextView.setVisibility(View.INVISIBLE);
        }

        long audioFileSize = sumSize(BigFilesDataManager.getInstance().getAudioFiles());
        fileSizeFormatter = new FileSizeFormatter(audioFileSize);
        audioUsedNumberTextView.setText(fileSizeFormatter.text);

        long documentsFileSize = sumSize(BigFilesDataManager.getInstance().getDocumentFiles());
        fileSizeFormatter = new FileSizeFormatter(documentsFileSize);
        documentsUsedNumberTextView.setText(fileSizeFormatter.text);

        long rarelyFileSize = sumSize(BigFilesDataManager.getInstance().getRarelyUsedFiles());
        fileSizeFormatter = new FileSizeFormatter(rarelyFileSize);
        rarelyUsedNumberTextView.setText(fileSizeFormatter.text);

        // After a package removal, the old heavy-app bytes are taken out of totalSize and the app
        // pass restarts. appInfoListener then adds the new sizes back through q and redraws the
        // bar in oo. The file buckets are not rescanned here.
        if (packageChanged) {
            totalSize -= heavyAppsSize;
            HSAppInfoManager.o().o0(AppFilterHelper.getAppFilter());
            HSAppInfoManager.o().ooo(appInfoListener);
        } else {
            // Recomputes totalSize from the stored buckets plus the last heavy-app sum, which
            // replaces whatever the live callbacks accumulated.
            totalSize = videoFileSize + imageFileSize + audioFileSize + documentsFileSize + rarelyFileSize + heavyAppsSize;
            sdcardUsedNumberTextView.setText(String.format("%1.2f", bytesToGb(totalSize)));

            // Share of used storage that belongs to found files; for example, 8 GB found out of 32
            // GB used gives 0.25.
            final float ratio = totalSize * 1.0f / (JunkCleanManager.getTotalStorage() - JunkCleanManager.getFreeStorage());
            double storageUsageRatioPercent = JunkCleanManager.getStorageUsageRatio() * 100;
            // The +0.5 rounds to the nearest percent. With a usage ratio of 0.6 the animation runs
            // 0 to 60, and with ratio 0.25 the last frame passes 15 and 45 to setProgress.
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (storageUsageRatioPercent + 0.5));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    numberProgressBar.setProgress((int) (value * ratio), (int) (value * (1 - ratio)));
                }
            });
            animator.setDuration(1000).start();
            animateOtherMemory();
        }
    }

    @Override
    public void onClick(View v) {
        // Default target, reused by the audio, documents and rarely-used cards. Those cards differ
        // only in the type extra they add.
        Intent intent = new Intent(BigFilesHomeActivity.this, BigFilesDetailActivity.class);
        switch (v.getId()) {
            case R.id.big_files_video_card:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesImageDetailActivity.class);
                // Each EXTRA_BIG_FILES_TYPE value matches the getFileType code that
                // fileCacheListener.oOO uses for the same bucket: 0 video, 1 document, 2 audio, 4
                // rarely used, 5 image.
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 0);
                AnalyticsTracker.logEvent("BigFile_MainPage_Card_Clicked", "WhichCard", "1");
                AnalyticsTracker.logEvent("BigFile_MediaCard_DetailPage_Viewed",
                        "Size", getSizeCategory(BigFilesDataManager.getInstance().getVideoFiles()));
                break;
            case R.id.big_files_image_card:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesImageDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 5);
                break;
            case R.id.big_files_audio_card:
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 2);
                AnalyticsTracker.logEvent("BigFile_MainPage_Card_Clicked", "WhichCard", "2");
                AnalyticsTracker.logEvent("BigFile_AudioCard_DetailPage_Viewed",
                        "Size", getSizeCategory(BigFilesDataManager.getInstance().getAudioFiles()));
                break;
            case R.id.big_files_documents_card:
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 1);
                AnalyticsTracker.logEvent("BigFile_MainPage_Card_Clicked", "WhichCard", "3");
                AnalyticsTracker.logEvent("BigFile_DocumentCard_DetailPage_Viewed",
                        "Size", getSizeCategory(BigFilesDataManager.getInstance().getDocumentFiles()));
                break;
            case R.id.big_files_heavy_apps_card:
            case R.id.big_files_heavy_apps_describe_text_view:
            case R.id.big_files_heavy_apps_no_found_text_view:
                // The card and both of its text views open the app manager without any extra.
                intent = new Intent(BigFilesHomeActivity.this, AppManagerActivity.class);
                AnalyticsTracker.logEvent("BigFile_MainPage_Card_Clicked", "WhichCard", "4");
                break;
            case R.id.big_files_rarely_files_card:
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 4);
                AnalyticsTracker.logEvent("BigFile_MainPage_Card_Clicked", "WhichCard", "5");
                AnalyticsTracker.logEvent("BigFile_RarelyCard_DetailPage_Viewed",
                        "Size", getSizeCategory(BigFilesDataManager.getInstance().getRarelyUsedFiles()));
                break;
            // Any other view id returns here, so no activity is started.
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so that the inflated layout picks up this theme.
        setTheme(R.style.AppTheme_BigFilesHome);
        setContentView(R.layout.activity_big_files_home);
        UsageTracker.recordUsage("BigFiles");
        initViews();
        // The list scrolls horizontally; the adapter stays empty until appInfoListener.oo fills
        // it.
        heavyAppsAdapter = new HeavyAppsAdapter();
        heavyFilesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme does not match
        // intents that carry data, so this line is needed for the receiver to fire.
        intentFilter.addDataScheme("package");
        packageRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    // Only raises the flag; the app pass reruns on the next onResume through
                    // refreshViews.
                    packageChanged = true;
                }
            }
        };
        registerReceiver(packageRemovedReceiver, intentFilter);
        // Without storage permission the scan waits on PermissionRequester: the first Runnable
        // starts the scan and the second closes the screen.
        if (!PermissionChecker2.hasStoragePermission(this)) {
            PermissionRequester.getInstance().requestPermission(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.space_management), getString(R.string.big_files_storage_request_description, getString(R.string.app_name)), "BigFiles");
        } else {
            startScan();
        }


    }

    @Override
    public void onDestroy() {
        // Detaches both listeners, resets the finished flag and clears the stored buckets, so a
        // later instance's refreshViews draws nothing until its own scan completes.
        super.onDestroy();
        HSCommonFileCacheManager.o().OoO(fileCacheListener);
        HSAppInfoManager.o().O0o(appInfoListener);
        BigFilesDataManager.getInstance().setScanFinished(false);
        BigFilesDataManager.getInstance().clear();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(packageRemovedReceiver);
        if (adController != null) {
            adController.release();
            adController = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item triggers onBackPressed and is still passed on to the superclass
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // During the first scan this call returns early; after the scan it redraws from the stored
        // buckets on every return, for example from a detail screen.
        refreshViews();
        AnalyticsTracker.logEvent("BigFile_MainPage_Viewed",
                "StorageRatio", String.valueOf(100 * JunkCleanManager.getStorageUsageRatio()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records the time on every onStart, including returns from other screens, not only when a
        // scan runs.
        BigFilesScanState.setLastScanTime(System.currentTimeMillis());
    }

    /**
     * Callbacks for the app pass, which runs after the file pass or after a package removal. o0
     * resets the heavy-app state, q accumulates sizes, oo fills the list and finishes the screen's
     * scan, and o only hides the spinner.
     */
    public HSAppInfoManager.b appInfoListener = new HSAppInfoManager.b() {
        @Override
        public void o0() {
            // totalSize is not reset here; refreshViews subtracts the old heavyAppsSize before
            // restarting the pass, so the two totals stay consistent.
            heavyAppsSize = 0;
            heavyAppsProgressView.setVisibility(View.VISIBLE);
            heavyAppsCard.setClickable(false);
            heavyFilesRecyclerView.setVisibility(View.INVISIBLE);
            heavyAppsDescribeTextView.setVisibility(View.INVISIBLE);
            heavyAppsAdapter.clearApps();
        }

        @Override
        public void q(int total, int appIndex, HSAppInfo hsAppInfo) {
            // Each app's size goes into both totalSize and heavyAppsSize, and both labels are
            // refreshed for every reported app.
            totalSize += hsAppInfo.getSize();
            sdcardUsedNumberTextView.setText(String.format("%1.2f", bytesToGb(totalSize)));
            heavyAppsSize += hsAppInfo.getSize();
            FileSizeFormatter formatter = new FileSizeFormatter(heavyAppsSize);
            heavyAppsUsedNumberTextView.setText(formatter.text);
        }

        @Override
        public void oo(List<HSAppInfo> appInfoList, long elapsedRealtime) {
            // A null or empty list shows the no-found text instead of the icon row.
            if (appInfoList != null && !appInfoList.isEmpty()) {
                heavyAppsAdapter.setApps(appInfoList);
                heavyFilesRecyclerView.setAdapter(heavyAppsAdapter);
                heavyFilesRecyclerView.setVisibility(View.VISIBLE);
                FileSizeFormatter formatter = new FileSizeFormatter(appInfoList.get(0).getSize());
                // The description names the first entry of the received list and its formatted
                // size.
                heavyAppsDescribeTextView.setText(getString(R.string.big_files_heavy_apps_describe_string, appInfoList.get(0).getAppName(), formatter.text));
                heavyAppsDescribeTextView.setVisibility(View.VISIBLE);
                heavyAppsNoFoundTextView.setVisibility(View.INVISIBLE);
            } else {
                heavyFilesRecyclerView.setVisibility(View.INVISIBLE);
                heavyAppsDescribeTextView.setVisibility(View.INVISIBLE);
                heavyAppsNoFoundTextView.setVisibility(View.VISIBLE);
            }
            heavyAppsProgressView.setVisibility(View.INVISIBLE);
            heavyAppsCard.setClickable(true);
            // Clearing packageChanged sends the next onResume down the full-redraw branch, and
            // setScanFinished(true) lets refreshViews draw at all.
            packageChanged = false;
            BigFilesDataManager.getInstance().setScanFinished(true);
            final float ratio = totalSize * 1.0f / (JunkCleanManager.getTotalStorage() - JunkCleanManager.getFreeStorage());
            numberProgressBar.setScanFinish(true);
            double storageUsageRatioPercent = JunkCleanManager.getStorageUsageRatio() * 100;
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (storageUsageRatioPercent + 0.5));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    numberProgressBar.setProgress((int) (value * ratio), (int) (value * (1 - ratio)));
                }
            });
            animator.setDuration(1000).start();
            // Starts the chained other-then-free memory animation, using the totalSize that now
            // includes the app bytes.
            animateOtherMemory();
        }

        @Override
        public void o(int errorCode, String message) {
            heavyAppsProgressView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Backs the heavy-apps row. It keeps its own list and shows at most five entries from it.
     */
    public class HeavyAppsAdapter extends RecyclerView.Adapter {
        public List<HSAppInfo> apps = new ArrayList<>();

        /**
         * Copies the elements into this adapter's own list. The new items reach the screen through
         * the setAdapter call in appInfoListener.oo that follows.
         */
        public void setApps(List<HSAppInfo> apps) {
            this.apps.clear();
            this.apps.addAll(apps);
        }

        public void clearApps() {
            this.apps.clear();
        }

        @Override
        public int getItemCount() {
            // Caps the row at five items; a list of 8 apps shows the first 5.
            return apps.size() <= 5 ? apps.size() : 5;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Every icon opens the app manager rather than anything specific to that app.
            appViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BigFilesHomeActivity.this, AppManagerActivity.class);
                    startActivity(intent);
                }
            });
            // The icon is looked up by package name through ImageLoader.
            ImageLoader.with(BigFilesHomeActivity.this)
                    .load(apps.get(position).getPackageName())
                    .into(appViewHolder.icon);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root layout parameters from XML are not
            // applied.
            return new AppViewHolder(View.inflate(BigFilesHomeActivity.this, R.layout.big_files_home_heavy_apps_item, null));
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView icon;

            public AppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.big_files_heavy_item_app_icon);
            }
        }
    }

    /**
     * Callbacks for the file pass. o0 empties the per-category lists, oOO sorts each positive
     * entry into a list and updates the labels live, oo sorts, shows thumbnails and hands the
     * lists to BigFilesDataManager, and o hides the spinners.
     */
    public HSCommonFileCacheManager.d fileCacheListener = new HSCommonFileCacheManager.d() {
        // These lists and sums live only in this listener until oo passes the lists to
        // BigFilesDataManager.
        public List<HSCommonFileCache> video = new ArrayList<>();
        public List<HSCommonFileCache> image = new ArrayList<>();
        public List<HSCommonFileCache> audio = new ArrayList<>();
        public List<HSCommonFileCache> document = new ArrayList<>();
        public List<HSCommonFileCache> rarelyUsedFile = new ArrayList<>();
        public long videoFileSize = 0;
        public long imageFileSize = 0;
        public long audioFileSize = 0;
        public long documentFileSize = 0;
        public long rarelyUsedFileSize = 0;

        @Override
        public void o0() {
            video.clear();
            image.clear();
            audio.clear();
            document.clear();
            rarelyUsedFile.clear();
            videoFileSize = 0;
            imageFileSize = 0;
            audioFileSize = 0;
            documentFileSize = 0;
            rarelyUsedFileSize = 0;
        }

        @Override
        public void oOO(int type, int progress, HSCommonFileCache hsCommonFileCache) {
            // Entries whose oo0() is zero or negative are dropped before they are counted
            // anywhere.
            if (hsCommonFileCache.oo0() <= 0) {
                return;
            }
            int mediaType = BigFilesDataManager.getInstance().getFileType(hsCommonFileCache);
            // totalSize counts every positive entry, including one whose type matches no case
            // below and so joins no list.
            totalSize += hsCommonFileCache.oo0();
            sdcardUsedNumberTextView.setText(String.format("%1.2f", bytesToGb(totalSize)));
            switch (mediaType) {
                case 0:
                    videoFileSize += hsCommonFileCache.oo0();
                    FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(videoFileSize);
                    videoUsedNumberTextView.setText(fileSizeFormatter.text);
                    video.add(hsCommonFileCache);
                    break;
                case 1:
                    documentFileSize += hsCommonFileCache.oo0();
                    FileSizeFormatter fileSizeFormatter2 = new FileSizeFormatter(documentFileSize);
                    documentsUsedNumberTextView.setText(fileSizeFormatter2.text);
                    document.add(hsCommonFileCache);
                    break;
                case 2:
                    audioFileSize += hsCommonFileCache.oo0();
                    FileSizeFormatter fileSizeFormatter3 = new FileSizeFormatter(audioFileSize);
                    audioUsedNumberTextView.setText(fileSizeFormatter3.text);
                    audio.add(hsCommonFileCache);
                    break;
                case 4:
                    rarelyUsedFileSize += hsCommonFileCache.oo0();
                    FileSizeFormatter fileSizeFormatter4 = new FileSizeFormatter(rarelyUsedFileSize);
                    rarelyUsedNumberTextView.setText(fileSizeFormatter4.text);
                    rarelyUsedFile.add(hsCommonFileCache);
                    break;
                case 5:
                    imageFileSize += hsCommonFileCache.oo0();
                    FileSizeFormatter formatter = new FileSizeFormatter(imageFileSize);
                    imageUsedNumberTextView.setText(formatter.text);
                    image.add(hsCommonFileCache);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void oo(Map<String, List<HSCommonFileCache>> map, long elapsedRealtime) {
            // Once the activity is finishing, the results are not applied and the cards are not
            // enabled.
            if (isFinishing()) {
                return;
            }
            // Sorts largest first: when o2 has the larger oo0(), the result is positive and o2
            // goes ahead of o1. Values 5, 9, 2 become 9, 5, 2, and a null in either position
            // compares as equal.
            Collections.sort(video, new Comparator<HSCommonFileCache>() {
                @Override
                public int compare(HSCommonFileCache o1, HSCommonFileCache o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    } else {
                        if (o2.oo0() - o1.oo0() == 0) {
                            return 0;
                        }
                        return o2.oo0() - o1.oo0() > 0 ? 1 : -1;
                    }
                }
            });
            Collections.sort(image, new Comparator<HSCommonFileCache>() {
                @Override
                public int compare(HSCommonFileCache o1, HSCommonFileCache o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    } else {
                        if (o2.oo0() - o1.oo0() == 0) {
                            return 0;
                        }
                        return o2.oo0() - o1.oo0() > 0 ? 1 : -1;
                    }
                }
            });
            // Both media spinners are hidden before the thumbnails load.
            videoProgressView.setVisibility(View.INVISIBLE);
            imageProgressView.setVisibility(View.INVISIBLE);

            // Loads up to four thumbnails and makes each filled slot, its play icon and its mask
            // visible.
            try {
                int index = 0;
                for (HSCommonFileCache cache : video) {
                    Glide.with(BigFilesHomeActivity.this)
                            .load(cache.ooo())
                            .transform(new CenterCrop(BigFilesHomeActivity.this))
                            .error(VectorDrawableCompat.create(getResources(),
                                    R.drawable.big_files_media_error_icon, null))
                            .into(videoImageViews[index]);
                    videoImageViews[index].setVisibility(View.VISIBLE);
                    videoIcons[index].setVisibility(View.VISIBLE);
                    videoMaskViews[index].setVisibility(View.VISIBLE);
                    index++;
                    if (index == 4) {
                        break;
                    }
                }
            } catch (Exception e) {
                // In debug builds the failure is rethrown. Otherwise it is printed, and the rest
                // of oo still runs, so the cards are enabled even if a thumbnail fails.
                if (DebugUtils.isDebugEnabled()) {
                    throw e;
                }

                e.printStackTrace();
            }
            // Counts from 1 to 4 change nothing here; 0 switches to the no-found text, and larger
            // counts label the fourth slot as in refreshViews.
            int videoCount = video.size();
            if (videoCount == 0) {
                videoImageViewContainer.setVisibility(View.GONE);
                videoNoFoundTextView.setVisibility(View.VISIBLE);
            } else if (videoCount > 4 && videoCount <= 99) {
                videoImageView4TextView.setVisibility(View.VISIBLE);
                videoImageView4TextView.setText(String.valueOf(videoCount));
            } else if (videoCount > 99) {
                videoImageView4TextView.setVisibility(View.VISIBLE);
                videoImageView4TextView.setText("99+");
            }

            try {
                int index = 0;
                for (HSCommonFileCache cache : image) {
                    Glide.with(BigFilesHomeActivity.this)
                            .load(cache.ooo())
                            .transform(new CenterCrop(BigFilesHomeActivity.this))
                            .error(VectorDrawableCompat.create(getResources(),
                                    R.drawable.big_files_media_error_icon, null))
                            .into(imageViews[index]);
                    imageViews[index].setVisibility(View.VISIBLE);
                    index++;
                    if (index == 4) {
                        break;
                    }
                }
            } catch (Exception e) {
                if (DebugUtils.isDebugEnabled()) {
                    throw e;
                }

                e.printStackTrace();
            }
            int imageCount = image.size();
            if (imageCount == 0) {
                imageViewContainer.setVisibility(View.GONE);
                imageNoFoundTextView.setVisibility(View.VISIBLE);
            } else if (imageCount > 4 && imageCount <= 99) {
                imageView4TextView.setVisibility(View.VISIBLE);
                imageView4TextView.setText(String.valueOf(imageCount));
            } else if (imageCount > 99) {
                imageView4TextView.setVisibility(View.VISIBLE);
                imageView4TextView.setText("99+");
            }
            // Publishes the lists that refreshViews and the detail screens read later; the sort
            // above therefore decides which four thumbnails refreshViews shows.
            BigFilesDataManager.getInstance().setVideoFiles(video);
            BigFilesDataManager.getInstance().setImageFiles(image);
            BigFilesDataManager.getInstance().setAudioFiles(audio);
            BigFilesDataManager.getInstance().setDocumentFiles(document);
            BigFilesDataManager.getInstance().setRarelyUsedFiles(rarelyUsedFile);
            // The cards that initViews disabled accept taps only from this point on.
            videoCard.setClickable(true);
            imageCard.setClickable(true);
            audioCard.setClickable(true);
            documentsCard.setClickable(true);
            rarelyFilesCard.setClickable(true);

            // Without usage-stats permission on API 26 and later, the app pass is skipped and the
            // screen finishes its scan here, drawing the bar and memory figures from the file
            // total alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionChecker2.hasUsageStatsPermission()) {
                BigFilesDataManager.getInstance().setScanFinished(true);
                numberProgressBar.setScanFinish(true);
                final float ratio = totalSize * 1.0f / (JunkCleanManager.getTotalStorage() - JunkCleanManager.getFreeStorage());
                numberProgressBar.setScanFinish(true);
                double storageUsageRatioPercent = JunkCleanManager.getStorageUsageRatio() * 100;
                ValueAnimator animator = ValueAnimator.ofInt(0, (int) (storageUsageRatioPercent + 0.5));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        numberProgressBar.setProgress((int) (value * ratio), (int) (value * (1 - ratio)));
                    }
                });
                animator.setDuration(1000).start();
                animateOtherMemory();
            } else {
                // Otherwise the app pass starts, and appInfoListener.oo later sets the finished
                // flag and draws the bar.
                HSAppInfoManager.o().o0(AppFilterHelper.getAppFilter());
                HSAppInfoManager.o().ooo(appInfoListener);
            }

        }

        @Override
        public void o(int errorCode, String message) {
            videoProgressView.setVisibility(View.INVISIBLE);
            imageProgressView.setVisibility(View.INVISIBLE);
        }
    };

}
