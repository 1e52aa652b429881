/*
 * Shows a summary screen of photo scan results: the total image size, four category sizes, and up
 * to four thumbnails each for the similar and blurry rows. onCreate sizes the thumbnail cells,
 * wires each category entrance to its screen and builds the listener objects. registerListeners
 * runs directly or after storage permission is granted; it resets the shared PhotoCleanManager,
 * attaches those listeners and binds the service. Callbacks either throttle total-size updates
 * through the handler or call scheduleRefresh, which hides the progress layout once enough results
 * exist or after a five-second fallback. onResume redraws everything from the manager's current
 * state, and onDestroy resets the manager and clears pending handler work.
 */
package com.bridazo.test.module.photomanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.support.PhotoScanRecord;
import com.drabevik.max.cleaner.booster.support.PlacementManager;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;

import java.util.List;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class PhotoManagerMainActivity extends HSAppCompatActivity {
    private TextView photosSizeText;
    private TextView photosUnitText;
    private TextView similarImageSizeText;
    private TextView cachePhotosSizeText;
    private TextView blurryImageSizeText;
    private TextView screenshotsSizeText;
    private ImageView similarImageView1;
    private ImageView similarImageView2;
    private ImageView similarImageView3;
    private ImageView similarImageView4;
    private TextView similarImageView4TextView;
    private RelativeLayout similarRowLayout;
    private RelativeLayout blurryRowLayout;
    private ImageView blurryImageView1;
    private ImageView blurryImageView2;
    private ImageView blurryImageView3;
    private ImageView blurryImageView4;
    private TextView blurryImageView4TextView;
    private View progressLayout;
    private View photosFoundLayout;
    private View similarPhotoNotFoundLayout;

    private AutoSwitchAd autoSwitchAd;

    // Handler whose message 0 carries a ReadableSize for the total size texts. onImageAdded keeps
    // at most one such message queued, and onDestroy removes all pending messages and posted
    // runnables.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ReadableSize size = (ReadableSize) msg.obj;
                photosSizeText.setText(size.value);
                photosUnitText.setText(size.unit);
            }
        }
    };

    // Count last read in updateSimilarPhotos; it is reported with the similar-photos click event,
    // so it lags if no refresh ran since the scan changed.
    private int similarPhotoCount;

    // Listener objects are built in onCreate but attached to PhotoCleanManager only in
    // registerListeners; most of their callbacks funnel into scheduleRefresh.
    private PhotoCleanManager.ImageListener photosCallback;
    private PhotoCleanManager.CacheListener cacheCallback;
    private PhotoCleanManager.DuplicateListener similarCallback;
    private PhotoCleanManager.DuplicateImageListener blurryCallback;
    private PhotoCleanManager.GroupListener screenshotCallback;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manager_main);
        UsageTracker.recordUsage("DuplicatePhotos");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PhotoScanRecord.recordViewTime(System.currentTimeMillis());

        photosSizeText = findViewById(R.id.photo_manager_photos_size);
        // Fills the total immediately from whatever the manager holds, before any listener is
        // registered; the size is computed separately for the value and the unit text.
        photosSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize()).value);
        photosUnitText = findViewById(R.id.photo_manager_photos_unit);
        photosUnitText.setText(new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize()).unit);

        // Opens the recycle bin without FLAG_ACTIVITY_SINGLE_TOP, unlike the four category
        // entrances below.
        findViewById(R.id.photo_recycle_bin_entrance_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoManagerMainActivity.this, PhotoRecycleBinActivity.class));
                AnalyticsTracker.logEvent("Photo_RecycleBin_Page_Viewed", "entrance", "similar photos");
            }
        });

        // Makes the similar row's cells squares that share the screen width. The total margin is
        // twice the row margin plus every child's left and right margins, and the rest is split
        // evenly: a 1080 px screen with 56 px of margins and 4 children gives (1080 - 56) / 4 =
        // 256 px cells. The row must hold at least one child, since the child count is the
        // divisor.
        similarRowLayout = findViewById(R.id.similar_image_row_layout);
        int childCount = similarRowLayout.getChildCount();
        int totalMargin = Constants.similarRowMargin * 2;
        for (int i = 0; i < childCount; i++) {
            totalMargin += ((RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams()).leftMargin
                    + ((RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams()).rightMargin;
        }
        int width = (DensityUtils.getScreenWidth() - totalMargin) / childCount;
        for (int i = 0; i < childCount; i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            similarRowLayout.getChildAt(i).setLayoutParams(layoutParams);
        }
        similarImageView1 = findViewById(R.id.similar_image_view_1);
        similarImageView2 = findViewById(R.id.similar_image_view_2);
        similarImageView3 = findViewById(R.id.similar_image_view_3);
        similarImageView4 = findViewById(R.id.similar_image_view_4);
        similarImageView4TextView = findViewById(R.id.similar_image_view_4_text_view);

        // Same square sizing for the blurry row, using the blurry row margin and that row's own
        // children.
        blurryRowLayout = findViewById(R.id.blurry_image_row_layout);
        childCount = blurryRowLayout.getChildCount();
        totalMargin = Constants.blurryRowMargin * 2;
        for (int i = 0; i < childCount; i++) {
            totalMargin += ((RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams()).leftMargin
                    + ((RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams()).rightMargin;
        }
        int widthRow2 = (DensityUtils.getScreenWidth() - totalMargin) / childCount;
        for (int i = 0; i < childCount; i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams();
            layoutParams.width = widthRow2;
            layoutParams.height = widthRow2;
            blurryRowLayout.getChildAt(i).setLayoutParams(layoutParams);
        }
        blurryImageView1 = findViewById(R.id.blurry_image_view_1);
        blurryImageView2 = findViewById(R.id.blurry_image_view_2);
        blurryImageView3 = findViewById(R.id.blurry_image_view_3);
        blurryImageView4 = findViewById(R.id.blurry_image_view_4);
        blurryImageView4TextView = findViewById(R.id.blurry_image_view_4_text_view);

        similarImageSizeText = findViewById(R.id.similar_image_size_text_view);
        cachePhotosSizeText = findViewById(R.id.cache_photos_size_text_view);
        blurryImageSizeText = findViewById(R.id.blurry_image_size_text_view);
        screenshotsSizeText = findViewById(R.id.screenshots_size_text_view);

        // Each category entrance opens its screen with FLAG_ACTIVITY_SINGLE_TOP and logs the size
        // text currently on screen, so the logged value is whatever the last refresh wrote.
        findViewById(R.id.photo_manager_similar_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoManagerMainActivity.this, SimilarPhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsTracker.logEvent("DuplicatePhotos_DuplicatePhotos_Clicked",
                        "PhotoSize", similarImageSizeText.getText().toString(),
                        "PhotoNum", String.valueOf(similarPhotoCount));
            }
        });
        findViewById(R.id.photo_manager_cache_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoManagerMainActivity.this, CachePhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsTracker.logEvent("DuplicatePhotos_CachePhotos_Clicked",
                        "PhotoSize", cachePhotosSizeText.getText().toString());
            }
        });
        findViewById(R.id.photo_manager_blurry_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoManagerMainActivity.this, BlurryPhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsTracker.logEvent("DuplicatePhotos_BlurryPhotos_Clicked",
                        "PhotoSize", blurryImageSizeText.getText().toString());
            }
        });
        findViewById(R.id.photo_manager_screenshots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoManagerMainActivity.this, ScreenshotsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsTracker.logEvent("DuplicatePhotos_Screenshot_Clicked",
                        "PhotoSize", screenshotsSizeText.getText().toString());
            }
        });

        progressLayout = findViewById(R.id.photo_manager_progress_layout);
        photosFoundLayout = findViewById(R.id.photo_manager_photos_found_layout);
        similarPhotoNotFoundLayout = findViewById(R.id.photo_manager_similar_photo_not_found_layout);

        photosCallback = new PhotoCleanManager.ImageListener() {
            @Override
            public void onImageAdded(ImageInfo image) {
                // Throttle: while an update is queued, further additions are skipped. The queued
                // message holds the size computed when it was sent, and onDone later writes the
                // final value.
                if (handler.hasMessages(0)) {
                    return;
                }
                // The total is captured now, not when the message is handled 10 ms later.
                Message message = handler.obtainMessage(0, new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize()));
                handler.sendMessageDelayed(message, 10);
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> images) {
                // Do nothing
            }

            @Override
            public void onDone() {
                // Make sure the latest result is displayed when the scanning finishes
                handler.removeMessages(0);
                ReadableSize size = new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize());
                photosSizeText.setText(size.value);
                photosUnitText.setText(size.unit);
                // Photo scan completion also gives scheduleRefresh a chance to close the progress
                // layout.
                scheduleRefresh();
            }
        };

        // The cache, similar, screenshot and blurry listeners ignore removal and selection events.
        // They react only to completion, reset, group changes or additions, and each of those
        // calls scheduleRefresh.
        cacheCallback = new PhotoCleanManager.CacheListener() {
            @Override
            public void onCachesRemoved(Set<HSAppSysCache> caches) {

            }

            @Override
            public void onDone() {
                scheduleRefresh();
            }
        };

        similarCallback = new PhotoCleanManager.DuplicateListener() {
            @Override
            public void onReset() {
                scheduleRefresh();
            }

            @Override
            public void onDuplicateAdded(ImageInfo duplicate) {
                // Runs for every added duplicate, so scheduleRefresh can run many times during a
                // scan. Each call that fails its readiness check posts another five-second
                // fallback runnable.
                scheduleRefresh();
            }

            @Override
            public void onDuplicateSelection(Set<ImageInfo> duplicateSelection) {

            }
        };

        screenshotCallback = new PhotoCleanManager.GroupListener() {
            @Override
            public void onGroupsCleared() {
                scheduleRefresh();
            }

            @Override
            public void onGroupUpdated(@SuppressWarnings("unused") ImageInfoGroup updatedGroup) {
                scheduleRefresh();
            }

            @Override
            public void onGroupImageAdded(ImageInfo image, @SuppressWarnings("unused") ImageInfoGroup group) {
                scheduleRefresh();
            }

            @Override
            public void onGroupSelection(Set<ImageInfo> groupSelection) {

            }
        };

        blurryCallback = new PhotoCleanManager.DuplicateImageListener() {
            @Override
            public void onDuplicateImagesRemoved(Set<ImageInfo> duplicateImages) {

            }

            @Override
            public void onDuplicateImageAdded(ImageInfo duplicate) {

            }

            @Override
            public void onDone() {
                scheduleRefresh();
            }
        };

        // Without storage permission, PermissionRequester decides which runnable runs: the first
        // registers the listeners, the second closes the screen. Until then no listener is
        // attached, so the views show only the values read in onCreate and onResume.
        if (!PermissionChecker2.hasStoragePermission(PhotoManagerMainActivity.this)) {
            PermissionRequester.getInstance().requestPermission(new Runnable() {
                @Override
                public void run() {
                    registerListeners();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.duplicate_photo_storage_request_title),
                getString(R.string.duplicate_photo_storage_request_description, getString(R.string.app_name)),
                "DuplicatePhotos");
        } else {
            registerListeners();
        }

        AnalyticsReporter.reportEvent("PHOTOCLEAN_TEST_TOPIC_ID", "photoclean_main_viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the shared manager so its state does not outlive this screen. Removing all
        // handler work keeps queued size messages and fallback runnables from touching views after
        // destruction.
        PhotoCleanManager.getInstance().reset();
        handler.removeCallbacksAndMessages(null);
        if (autoSwitchAd != null) {
            autoSwitchAd.release();
            autoSwitchAd = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from manager state on every resume, so the screen reflects whatever the manager
        // holds when the user returns.
        updateAllViews();
        if (PlacementManager.getInstance().isPlacementEnabled()) {
            AnalyticsTracker.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerMain");
        }
        AnalyticsTracker.logSimpleEvent("DuplicatePhotos_MainPage_Viewed");
    }

    // A visible progress layout means results have not been revealed yet; scheduleRefresh and its
    // fallback only act while this is true.
    private boolean isProgressVisible() {
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    // Fills the blurry row from the manager's duplicate images. It hides every cell, then fetches
    // at most five images and loads the first four. A fifth image only signals that more exist,
    // which turns on the overlay on the fourth cell.
    private void updateDuplicatePhotos() {
        blurryImageSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getDuplicateImagesSize()).text);
        blurryImageView1.setVisibility(View.INVISIBLE);
        blurryImageView2.setVisibility(View.INVISIBLE);
        blurryImageView3.setVisibility(View.INVISIBLE);
        blurryImageView4.setVisibility(View.INVISIBLE);
        blurryImageView4TextView.setVisibility(View.INVISIBLE);

        int count = PhotoCleanManager.getInstance().getDuplicateImagesCount();
        // The overlay counts images beyond the first three: 10 images gives 7, 102 gives 99, and
        // 103 or more gives 99+. The text is set even while the overlay stays hidden.
        blurryImageView4TextView.setText(count - 3 > 99 ? "99+" : String.valueOf(count - 3));
        List<ImageInfo> duplicatePhotos = PhotoCleanManager.getInstance().getDuplicateImagesLimited(5);
        // An empty result collapses the row with GONE instead of leaving blank cells.
        blurryRowLayout.setVisibility(duplicatePhotos.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < duplicatePhotos.size(); i++) {
            final ImageInfo image = duplicatePhotos.get(i);
            loadBlurryThumbnail(image, i);
        }
        // The overlay appears only when five images were fetched. With exactly four, the fourth
        // cell shows its image without a count.
        if (duplicatePhotos.size() > 4) {
            blurryImageView4TextView.setVisibility(View.VISIBLE);
        }
    }

    // Same pattern as updateDuplicatePhotos for the similar row, using the photo count and size;
    // it also stores similarPhotoCount for the click event.
    private void updateSimilarPhotos() {
        similarImageSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getPhotoSize()).text);
        similarImageView1.setVisibility(View.INVISIBLE);
        similarImageView2.setVisibility(View.INVISIBLE);
        similarImageView3.setVisibility(View.INVISIBLE);
        similarImageView4.setVisibility(View.INVISIBLE);
        similarImageView4TextView.setVisibility(View.INVISIBLE);

        similarPhotoCount = PhotoCleanManager.getInstance().getPhotoCount();
        // For example, 20 similar photos put 17 on the fourth cell's overlay.
        similarImageView4TextView.setText(similarPhotoCount - 3 > 99 ? "99+" : String.valueOf(similarPhotoCount - 3));
        List<ImageInfo> similarPhotos = PhotoCleanManager.getInstance().getPhotosUpTo(5);
        similarRowLayout.setVisibility(similarPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < similarPhotos.size(); i++) {
            final ImageInfo image = similarPhotos.get(i);
            loadSimilarThumbnail(image, i);
        }
        if (similarPhotos.size() > 4) {
            similarImageView4TextView.setVisibility(View.VISIBLE);
        }
    }

    // Chooses the not-found layout only when the similar scan has finished with zero photos. While
    // that scan runs, the found layout stays up even if it is empty.
    private void updateAllViews() {
        if (PhotoCleanManager.getInstance().isSimilarScanFinished()
            && PhotoCleanManager.getInstance().getPhotoCount() == 0) {
            showPhotosNotFound();
        } else {
            showPhotosFound();
        }
        // Sets every size text; the two row updaters below rewrite the similar and blurry size
        // texts with the same values.
        photosSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize()).value);
        photosUnitText.setText(new ReadableSize(PhotoCleanManager.getInstance().getAllImagesSize()).unit);
        similarImageSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getPhotoSize()).text);
        cachePhotosSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getCachesSize()).text);
        blurryImageSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getDuplicateImagesSize()).text);
        screenshotsSizeText.setText(new ReadableSize(PhotoCleanManager.getInstance().getScreenshotImagesSize()).text);
        updateSimilarPhotos();
        updateDuplicatePhotos();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoManager);
    }

    // Order matters: reset runs before the five listeners are added, so whatever it clears cannot
    // include them. The service is bound only after every listener is attached.
    private void registerListeners() {
        PhotoCleanManager.getInstance().reset();
        PhotoCleanManager.getInstance().addImageListener(photosCallback);
        PhotoCleanManager.getInstance().addCacheListener(cacheCallback);
        PhotoCleanManager.getInstance().addDuplicateListener(similarCallback);
        PhotoCleanManager.getInstance().addDuplicateImageListener(blurryCallback);
        PhotoCleanManager.getInstance().addGroupListener(screenshotCallback);
        PhotoCleanManager.getInstance().bindService2();
    }

    // Maps index 0 to 3 onto the four blurry cells, loads the image path with Glide using a center
    // crop, and makes the cell visible. Any other index, such as the fifth fetched image, returns
    // without touching a view. Nothing loads once the activity is finishing.
    private void loadBlurryThumbnail(ImageInfo image, int index) {
        if (isFinishing()) {
            return;
        }
        ImageView view;
        switch (index) {
            case 0:
                view = blurryImageView1;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 1:
                view = blurryImageView2;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 2:
                view = blurryImageView3;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 3:
                view = blurryImageView4;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            default:
                return;
        }
        view.setVisibility(View.VISIBLE);
    }

    // Same index-to-cell mapping and Glide loading for the similar row.
    private void loadSimilarThumbnail(final ImageInfo image, int index) {
        if (isFinishing()) {
            return;
        }
        ImageView view;
        switch (index) {
            case 0:
                view = similarImageView1;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 1:
                view = similarImageView2;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 2:
                view = similarImageView3;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            case 3:
                view = similarImageView4;
                Glide.with(this).load(image.imagePath).transform(new CenterCrop(this)).into(view);
                break;
            default:
                return;
        }
        view.setVisibility(View.VISIBLE);
    }

    // The found and not-found layouts are toggled opposite each other; INVISIBLE keeps their space
    // reserved.
    private void showPhotosFound() {
        photosFoundLayout.setVisibility(View.VISIBLE);
        similarPhotoNotFoundLayout.setVisibility(View.INVISIBLE);
    }

    private void showPhotosNotFound() {
        photosFoundLayout.setVisibility(View.INVISIBLE);
        similarPhotoNotFoundLayout.setVisibility(View.VISIBLE);
    }

    // Acts only while the progress layout is showing and the base photo scan is finished. It
    // reveals results at once when the cache scan is done and the similar and duplicate categories
    // are each either finished or already have four items, enough to fill a row. Otherwise it
    // posts a five-second fallback that reveals whatever exists.
    private void scheduleRefresh() {
        if (isProgressVisible()) {
            if (PhotoCleanManager.getInstance().isPhotoScanFinished()) {
                // For example, with the photo and cache scans finished, 6 similar photos found and
                // the duplicate scan still running with 2 images, the duplicate test fails and the
                // fallback is posted.
                if (((PhotoCleanManager.getInstance().isSimilarScanFinished()
                        || PhotoCleanManager.getInstance().getPhotoCount() >= 4)
                        && (PhotoCleanManager.getInstance().isDuplicateScanFinished()
                        || PhotoCleanManager.getInstance().getDuplicateImagesCount() >= 4)
                        && PhotoCleanManager.getInstance().isCacheScanFinished())) {
                    updateAllViews();
                    progressLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Not enough results yet: show whatever is ready after a delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked because an earlier call or another fallback may already
                            // have revealed the results, so the reveal happens only once.
                            if (isProgressVisible()) {
                                updateAllViews();
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 5 * DateUtils.SECOND_IN_MILLIS);
                }
            }
        }
    }
}
