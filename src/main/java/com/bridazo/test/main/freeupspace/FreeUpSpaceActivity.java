/*
 * Runs the free-up-space screen: tool cards for notification organizer, app manager, photo
 * manager, big files and, when supported, downloads clean, plus an ad slot. onCreate binds the
 * cards to layout slots, collects them in the cards list and sorts it by priority. onResume
 * reloads the ad and, only when the intent carries EXTRA_NEED_UPDATE, restarts card animations,
 * refreshes card texts from the shared StorageScanner singleton and half a second later shakes the
 * first qualifying card. onPause stops animations and releases the scanner's scans, and onDestroy
 * frees the ad and logs how long the screen stayed open.
 */
package com.bridazo.test.main.freeupspace;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AdLayoutConfig;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.DeviceCapability;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.PhotoManagerEntry;
import com.drabevik.max.cleaner.booster.support.StorageScanner;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeUpSpaceActivity extends HSAppCompatActivity {

    /**
     * Kept as fields because click handlers and update methods read them later; each stays null
     * until its setup method runs, and downloadsCard stays null when downloads clean is
     * unsupported.
     */
    public FreeUpSpaceCardView   notificationCard;
    public FreeUpSpaceCardView   photoManagerCard;
    public FreeUpSpaceCardView   bigFilesCard;
    public FreeUpSpaceCardView   downloadsCard;
    /**
     * Every set-up card in setup order until sortCards reorders it; showPendingCard and the
     * animation loops walk this list.
     */
    public ArrayList<FreeUpSpaceCardView> cards = new ArrayList<>();
    /**
     * Current ad view; replaced on each loadAd and set to null after release on load failure or
     * destroy.
     */
    public AutoSwitchAd adView;
    public RelativeLayout adContainer;
    public LinearLayout noAdsContainer;
    /**
     * Wall-clock time at the end of onCreate, read by onDestroy to bucket the time spent on the
     * screen.
     */
    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_up_space);

        noAdsContainer = findViewById(R.id.no_ads_container);
        adContainer = findViewById(R.id.ad_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));
        toolbar.setTitle(getString(R.string.get_more_space));

        VectorDrawableCompat upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_black, null);
        // SRC_ATOP tints the arrow white while keeping its shape, matching the white title.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Cards must be set up before sorting, since sortCards only reorders the list that
        // setupCards fills.
        setupCards();
        sortCards();

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both null checks cover a destroy that happens before loadAd has created the ad view.
        if (adView != null) {
            adView.release();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // The elapsed time falls into one 3-second bucket; e.g. 7,500 ms is not below 6,000 but is
        // below 9,000, so it logs 6-9s.
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < 3 * 1000L) {
            // 0-3s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", "0-3s");
        } else if (intervalTime < 6 * 1000L) {
            // 3-6s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", "3-6s");
        } else if (intervalTime < 9 * 1000L) {
            // 6-9s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", "6-9s");
        } else if (intervalTime < 12 * 1000L) {
            // 9-12s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", "9-12s");
        } else if (intervalTime < 15 * 1000L) {
            // 12-15s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", "12-15s");
        } else {
            // over 15s
            AnalyticsTracker.logEvent("Stay_Free_Up_Time", "Time", ">15s");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whenever the screen leaves the foreground, all card animations stop and the scanner's
        // notification, photo and big-file scans are released.
        pauseCards();
        resetCardState();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.logSimpleEvent("GetSpacePage_Viewed");
        // The ad is reloaded on every resume, so each return to the screen builds a fresh ad view
        // and raises the show count.
        refreshAd();

        boolean needUpdate = getIntent().getBooleanExtra("EXTRA_NEED_UPDATE", false);
        // The flag is removed once read, so later resumes skip the card refresh unless a new
        // intent sets it again.
        getIntent().removeExtra("EXTRA_NEED_UPDATE");

        if (needUpdate) {
            resetCards();
            refreshAllCards();
            // The shake waits 500 ms on the current thread's looper after the refresh;
            // showPendingCard reads whatever counts the scanner holds at that moment, and scans
            // started by the refresh may still be running.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPendingCard();
                }
            }, 500);
        }
    }

    public final void setupCards() {
        getIntent().putExtra("EXTRA_ORIGIN_NAME", "Sidebar");
        // Clearing first keeps a repeated call from adding the same cards twice.
        cards.clear();
        // From API 18 the notification card takes the first slot and downloads, if supported, the
        // fifth; below it the notification card moves to the last used slot, fourth or fifth, and
        // setupNotificationCard hides it.
        boolean isDeviceAboveJellyBeanMr2 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (isDeviceAboveJellyBeanMr2) {
            setupNotificationCard(R.id.card_1);
            setupAppManagerCard(R.id.card_2);
            setupPhotoManagerCard(R.id.card_3);
            setupBigFilesCard(R.id.card_4);
            if (DeviceCapability.supportsDownloadsClean()) {
                setupDownloadsCard(R.id.card_5);
            }
        } else {
            setupAppManagerCard(R.id.card_1);
            setupPhotoManagerCard(R.id.card_2);
            setupBigFilesCard(R.id.card_3);
            if (DeviceCapability.supportsDownloadsClean()) {
                setupDownloadsCard(R.id.card_4);
                setupNotificationCard(R.id.card_5);
            } else {
                setupNotificationCard(R.id.card_4);
            }
        }
    }

    public final void setupNotificationCard(@IdRes int id) {
        notificationCard = createCard(id, R.drawable.svg_get_more_space_notification_organizer, R.string.block_notification_title);
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("MoreSpace_Noti_Clicked");
                StorageScanner.getInstance().markNotificationCardClicked();
                NotificationOrganizerUtils.open(FreeUpSpaceActivity.this);
                notificationCard.cancelAnimations();
            }
        });
        notificationCard.setCardType("CARD_TYPE_NOTIFICATION_ORGANIZER");
        cards.add(notificationCard);
        boolean isDeviceAboveJellyBeanMr2 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
        // Below API 18 the card is invisible and not clickable but stays in the cards list, so
        // animation loops and showPendingCard still visit it.
        if (!isDeviceAboveJellyBeanMr2) {
            notificationCard.setVisibility(View.INVISIBLE);
            notificationCard.setClickable(false);
        }
    }

    public final void setupAppManagerCard(@IdRes int id) {
        // Held only in the cards list, not a field; no update method changes its text and
        // shouldShowCard returns false for it.
        FreeUpSpaceCardView appManagerCard = createCard(id, R.drawable.svg_get_more_space_app_manager, R.string.am_app_manager);
        appManagerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("MoreSpace_ManageApps_Clicked");
                Intent intent = new Intent(FreeUpSpaceActivity.this, AppManagerActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an AppManagerActivity already in the task
                // instead of stacking a new one; the other card activities are launched the same
                // way.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        appManagerCard.setCardType("CARD_TYPE_APP_MANAGER");
        cards.add(appManagerCard);
    }

    public final void setupBigFilesCard(@IdRes int id) {
        bigFilesCard = createCard(id, R.drawable.svg_get_more_space_big_files, R.string.space_management);
        bigFilesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("MoreSpace_BigFile_Clicked");
                StorageScanner.getInstance().markBigFilesCardClicked();
                Intent intent = new Intent(FreeUpSpaceActivity.this, BigFilesHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                bigFilesCard.cancelAnimations();
            }
        });
        bigFilesCard.setCardType("CARD_TYPE_BIG_FILES");
        cards.add(bigFilesCard);
    }

    public final void setupPhotoManagerCard(@IdRes int id) {
        photoManagerCard = createCard(id,
                R.drawable.svg_get_more_space_photo_manager, R.string.photo_manager_title);
        photoManagerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("MoreSpace_PhotoManager_Clicked");
                StorageScanner.getInstance().markPhotoManagerCardClicked();
                PhotoManagerEntry.getInstance().open(FreeUpSpaceActivity.this);
                photoManagerCard.cancelAnimations();
            }
        });
        photoManagerCard.setCardType("CARD_TYPE_PHOTO_MANAGER");
        cards.add(photoManagerCard);
    }

    public final void setupDownloadsCard(@IdRes int id) {
        downloadsCard = createCard(id, R.drawable.downloads_clean_item_icon, R.string.downloads_clean_name);
        downloadsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("MoreSpace_Download_Clicked");
                Intent intent = new Intent(FreeUpSpaceActivity.this, DownloadsCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                downloadsCard.cancelAnimations();
            }
        });
        downloadsCard.setVisibility(View.VISIBLE);
        downloadsCard.setCardType("CARD_TYPE_DOWNLOADS");
        cards.add(downloadsCard);
    }

    public final FreeUpSpaceCardView createCard(@IdRes int id, @DrawableRes int iconResId, @StringRes int titleResId) {
        // The id must exist in activity_free_up_space, otherwise findViewById returns null and the
        // setter calls fail.
        FreeUpSpaceCardView card = findViewById(id);
        card.setIcon(iconResId);
        card.showTitle(getString(titleResId));
        return card;
    }

    /**
     * Shakes only the first card in sorted list order that shouldShowCard accepts; if none
     * qualifies, nothing animates.
     */
    public final void showPendingCard() {
        for (FreeUpSpaceCardView card : cards) {
            if (shouldShowCard(card.getCardType())) {
                card.startShakeAnimation();
                break;
            }
        }
    }

    /**
     * Only big files, photo manager and notification organizer have thresholds; other types fall
     * through and return false. Big-file bytes are cut to whole MiB by integer division, e.g.
     * 157,286,400 bytes gives 150, which qualifies when the threshold is below 150.
     */
    public final boolean shouldShowCard(String cardType) {
        boolean should = false;
        switch (cardType) {
            case "CARD_TYPE_BIG_FILES":
                should = StorageScanner.getInstance().getBigFilesSize() / 1048576 > StorageScanner.getInstance().getBigFilesThresholdMb();
                break;
            case "CARD_TYPE_PHOTO_MANAGER":
                should = StorageScanner.getInstance().getDuplicatePhotoCount() > StorageScanner.getInstance().getDuplicatePhotoThreshold();
                break;
            case "CARD_TYPE_NOTIFICATION_ORGANIZER":
                should = StorageScanner.getInstance().getNotificationCount() > StorageScanner.getInstance().getNotificationThreshold();
                break;
        }
        return should;
    }

    /**
     * Starts the animations of every card, visible or not; pauseCards is its counterpart and
     * cancels them.
     */
    public final void resetCards() {
        for (FreeUpSpaceCardView card : cards) {
            card.startAnimations();
        }
    }

    public final void pauseCards() {
        for (FreeUpSpaceCardView card : cards) {
            card.cancelAnimations();
        }
    }

    /**
     * Called from onPause, so scans are released whenever the screen is left.
     */
    public final void resetCardState() {
        StorageScanner.getInstance().releaseNotificationScan();
        StorageScanner.getInstance().releasePhotoScan();
        StorageScanner.getInstance().releaseBigFilesScan();
    }

    /**
     * The three updates run between beginRefresh and endRefresh on the shared scanner; the app
     * manager and downloads cards get no refresh.
     */
    public final void refreshAllCards() {
        StorageScanner.getInstance().beginRefresh();
        updateNotificationCard();
        updatePhotoManagerCard();
        updateBigFilesCard();
        StorageScanner.getInstance().endRefresh();
    }

    /**
     * Three cases by count: above threshold shows a plural warning with the count; -1 shows the
     * title, starts a scan and spins the card until the listener stops it; any other value shows
     * the title.
     */
    public final void updateNotificationCard() {
        int countOfNotificationNeedToBeCleaned = StorageScanner.getInstance().getNotificationCount();
        if (countOfNotificationNeedToBeCleaned > StorageScanner.getInstance().getNotificationThreshold()) {
            // getQuantityString picks the plural form from the count and fills in the same count
            // as text.
            String tips = getResources().getQuantityString(R.plurals.free_up_space_tips_notification_organizer, countOfNotificationNeedToBeCleaned, String.valueOf(countOfNotificationNeedToBeCleaned));
            notificationCard.showWarning(tips);
        } else if (countOfNotificationNeedToBeCleaned == -1) {
            // -1 means not scanned yet: scan and update the card when done
            notificationCard.showTitle(getString(R.string.block_notification_title));
            // The listener re-reads the count once the scan ends; below the threshold it leaves
            // the title set before the scan.
            StorageScanner.getInstance().scanNotifications(new StorageScanner.ScanListener() {
                @Override
                public void onScanFinished() {
                    notificationCard.stopRotation();
                    int countOfNotificationNeedToBeCleaned = StorageScanner.getInstance().getNotificationCount();
                    if (countOfNotificationNeedToBeCleaned > StorageScanner.getInstance().getNotificationThreshold()) {
                        String tips = getResources().getQuantityString(R.plurals.free_up_space_tips_notification_organizer, countOfNotificationNeedToBeCleaned, String.valueOf(countOfNotificationNeedToBeCleaned));
                        notificationCard.showWarning(tips);
                    }
                }
            });
            notificationCard.startRotation();
        } else {
            notificationCard.showTitle(getString(R.string.block_notification_title));
        }
    }

    /**
     * Same three-way logic as the notification card, using duplicate photo counts and a single
     * string with the count as its format argument.
     */
    public final void updatePhotoManagerCard() {
        int countOfPhotoToBeCleaned = StorageScanner.getInstance().getDuplicatePhotoCount();
        if (countOfPhotoToBeCleaned > StorageScanner.getInstance().getDuplicatePhotoThreshold()) {
            photoManagerCard.showWarning(getString(R.string.free_up_space_tips_duplicate_photo, countOfPhotoToBeCleaned));
        } else {
            if (countOfPhotoToBeCleaned == -1) {
                photoManagerCard.showTitle(getString(R.string.photo_manager_title));
                StorageScanner.getInstance().scanDuplicatePhotos(new StorageScanner.ScanListener() {
                    @Override
                    public void onScanFinished() {
                        photoManagerCard.stopRotation();
                        int countOfPhotoToBeCleaned = StorageScanner.getInstance().getDuplicatePhotoCount();
                        if (countOfPhotoToBeCleaned > StorageScanner.getInstance().getDuplicatePhotoThreshold()) {
                            photoManagerCard.showWarning(getString(R.string.free_up_space_tips_duplicate_photo, countOfPhotoToBeCleaned));
                        }
                    }
                });
                photoManagerCard.startRotation();
            } else {
                photoManagerCard.showTitle(getString(R.string.photo_manager_title));
            }
        }
    }

    /**
     * The byte size is compared in whole MiB; every non-warning case shows the title first and
     * only -1 starts a scan. Since -1 / 1048576 is 0 in long division, an unscanned size reaches
     * the scan branch unless the threshold is negative.
     */
    public final void updateBigFilesCard() {
        long sizeOfBigFilesToBeCleaned = StorageScanner.getInstance().getBigFilesSize();
        if (sizeOfBigFilesToBeCleaned / 1048576 > StorageScanner.getInstance().getBigFilesThresholdMb()) {
            // FileSizeFormatter turns the byte count into the display text read from sizeText.
            FileSizeFormatter size = new FileSizeFormatter(sizeOfBigFilesToBeCleaned);
            bigFilesCard.showWarning(getString(R.string.free_up_space_tips_clean_big_file, size.sizeText));
        } else {
            bigFilesCard.showTitle(getString(R.string.space_management));
            if (sizeOfBigFilesToBeCleaned == -1) {
                StorageScanner.getInstance().scanBigFiles(new StorageScanner.ScanListener() {
                    @Override
                    public void onScanFinished() {
                        bigFilesCard.stopRotation();
                        long sizeOfBigFilesToBeCleaned = StorageScanner.getInstance().getBigFilesSize();
                        if (sizeOfBigFilesToBeCleaned / 1048576 > StorageScanner.getInstance().getBigFilesThresholdMb()) {
                            FileSizeFormatter size = new FileSizeFormatter(sizeOfBigFilesToBeCleaned);
                            bigFilesCard.showWarning(getString(R.string.free_up_space_tips_clean_big_file, size.sizeText));
                        }
                    }
                });
                bigFilesCard.startRotation();
            }
        }
    }

    public final void refreshAd() {
        loadAd();
    }

    public final void loadAd() {
        // Releasing the previous view first leaves at most one AutoSwitchAd alive for this screen.
        if (adView != null) {
            adView.release();
            adView = null;
        }
        // The count is logged before increaseShowCard runs at the end, so the event reports how
        // many earlier shows there were.
        AnalyticsTracker.logEvent(
                "MoreRoom_Show_Ad_Count", "count", String.valueOf(AdPreloader2.getShowCount("FreeUpSpace")));
        adView = new AutoSwitchAd(this, "FreeUpSpace", false);
        AdLayoutConfig layout = new AdLayoutConfig(R.layout.acb_expressad_native_layout);
        layout.setSubtitleId(R.id.ad_subtitle);
        layout.setTitleId(R.id.ad_title);
        layout.setIconId(R.id.ad_icon);
        layout.setActionButtonId(R.id.ad_call_to_action);
        layout.setCoverImageId(R.id.ad_cover_img);
        layout.setCornerId(R.id.ad_conner);
        adView.setCustomLayout(layout);
        adView.setAutoSwitchAd(3);
        // On load the ad container is shown and the no-ads placeholder hidden; on failure only the
        // ad view is released, leaving container visibility as it was.
        adView.loadAd(new AutoSwitchAd.Listener() {
            @Override
            public void onAdFailed(AutoSwitchAd message, AcbError error) {
                adView.release();
                adView = null;
            }

            @Override
            public void onAdLoaded(AutoSwitchAd message, float timeSeconds) {
                adContainer.setVisibility(View.VISIBLE);
                noAdsContainer.setVisibility(View.GONE);
            }
        });
        adView.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsTracker.logEvent("MoreRoom_Ad_Viewed", "AdType", "Express");
            }

            @Override
            public void onAdClicked() {
                AnalyticsTracker.logEvent("MoreRoom_Ad_Clicked", "AdType", "Express");
            }
        });
        // Emptying the container before adding removes the previous, released ad view from the
        // layout.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdPreloader2.increaseShowCount("FreeUpSpace");
    }

    /**
     * Descending priority: priorities 3 and 5 compare as 1, which puts the 5 first;
     * Collections.sort is stable, so equal priorities keep setup order.
     */
    public final void sortCards() {
        // Higher priority cards come first
        Collections.sort(cards, new Comparator<FreeUpSpaceCardView>() {
            @Override
            public int compare(FreeUpSpaceCardView o1, FreeUpSpaceCardView o2) {
                int p1 = o1.getPriority();
                int p2 = o2.getPriority();
                if (p1 == p2) {
                    return 0;
                }
                return (p1 > p2 ? -1 : 1);
            }
        });
    }
}
