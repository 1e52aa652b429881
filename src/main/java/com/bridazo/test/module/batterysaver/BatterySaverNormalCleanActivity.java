/*
 * Runs a battery-clean screen: it gathers package names from an intent extra and from the
 * BatterySaverManager usage list, passes them as HSAppMemory entries to HSAppMemoryManager, and
 * animates each app that the callbacks report. Control moves in a loop. A worker thread samples
 * icon pixels into bubble positions, the main-thread handler shows the icon, PostAnimationListener
 * reopens the canShowBubble gate, and animateNextApp takes the next entry from pendingPackageNames
 * and releases the six bubbles. A null entry in that queue ends the loop: the fade animators run,
 * and the last one starts a chain of hide, show and circle-fade animators that ends in
 * showResultAndFinish. These callbacks share the activity's fields, and the gate holds back each
 * queued app until the previous icon has finished animating in.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;
import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.AppUsageFilter;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.view.BatteryCleanView;
import com.bridazo.test.module.batterysaver.view.BubbleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverNormalCleanActivity extends HSAppCompatActivity {
    /**
     * Vertical slide distance of the saved-time layout, 24 dp in pixels; the show animation starts
     * the layout this far down and moves it to 0.
     */
    public static final int slideDistance;
    /**
     * Bubble diameter in pixels (20 dp); half of it offsets the sampled bubble y values and the
     * release start point.
     */
    public static final int bubbleSize;
    /**
     * Number of apps handed to HSAppMemoryManager; set in startMemoryClean and used as the
     * denominator of the counter text.
     */
    public int totalAppCount;
    /**
     * Sum of the minutes passed to addCleanedApp; in the shown calls only the final null entry
     * carries a non-zero amount, and showResultAndFinish formats the total.
     */
    public int totalSaveMinutes;
    /**
     * Incremented once for each icon shown by showNextAppIcon; it is the numerator of the counter
     * text.
     */
    public int cleanedCount;
    /**
     * Gate for animateNextApp. It is cleared while an icon loads and animates in, and
     * PostAnimationListener sets it again 300 ms after that animation ends, so queued apps wait
     * instead of overlapping.
     */
    public boolean canShowBubble;
    /**
     * Eleven saturation filters, built in initColorFilters; filter i has saturation i/10.
     */
    public ColorMatrixColorFilter[] colorFilters;

    public RelativeLayout circleLayout;
    public BatteryCleanView cleanView;

    public LinearLayout centerContentLayout;
    public View batteryBgView;
    public final List<View> batteryContentViews = new ArrayList<>();

    public View appLayout;
    public AppCompatImageView appIcon;
    public AppCompatTextView appText;

    public View saveTimeLayout;
    public TextView saveTimeMinutes;

    /**
     * The six bubble views added in initViews; their count sets how many positions each icon
     * sampling must produce.
     */
    public final List<BubbleView> bubbles = new ArrayList<>();
    /**
     * First-in, first-out queue of packages, drained by animateNextApp; a null entry marks the end
     * of cleaning and selects the fade-out path.
     */
    public final List<String> pendingPackageNames = new ArrayList<>();
    /**
     * Created along with the activity on the main thread, so Runnables posted here from the icon
     * worker thread run their view work on the main thread.
     */
    public Handler handler = new Handler();

    /**
     * One pulse animator and one fade animator per battery content view, built in initViews;
     * pulses replay for each real app and fades play for the end marker.
     */
    public List<ValueAnimator> pulseAnimators = new ArrayList<>();
    public List<ValueAnimator> fadeAnimators = new ArrayList<>();

    static {
        slideDistance = DensityUtils.dpToPx(24);
        bubbleSize = DensityUtils.dpToPx(20);
    }

    /**
     * Runs on the worker thread started by startLoadingIcon. The delay is 560 ms minus the time
     * spent converting and sampling (measured after the drawable is loaded), clamped to 0..560.
     * The icon therefore appears about 560 ms after sampling began: 200 ms of work gives a 360 ms
     * delay, and 700 ms of work gives none.
     */
    private void scheduleBubbleLoad(String packageName, int width, int height) {
        Drawable drawableForBubble = AppIconLoader.loadIcon(packageName);
        long startTime = System.currentTimeMillis();
        Bitmap bitmapForBubble = drawableToBitmap(drawableForBubble);
        final List<BubbleView.BubbleParams> positions = calculateBubblePositions(bitmapForBubble, bubbles.size(), width, height);
        long spendTime = System.currentTimeMillis() - startTime;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextAppIcon(positions, drawableForBubble);
            }
        }, Math.min(Math.max(0, 560 - spendTime), 560));
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Update listener for the 700 ms release animation, whose value p runs from 1 down to 0. Alpha
     * min(1, 5p) keeps the icon opaque until p reaches 0.2, then fades it over the last 140 ms.
     * The filter index (int)(10p) drains the colour: p = 1 picks filter 10 and p = 0.45 picks
     * filter 4.
     */
    private void updateIconTint(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        appIcon.setAlpha(Math.min(1.0f, 5.0f * progress));
        appIcon.setColorFilter(colorFilters[((int) (10.0f * progress))]);
    }

    /**
     * Posted once every bubble of a release has reported; it does nothing if the activity is
     * finishing.
     */
    private void startNextIconLoad(String packageName) {
        if (isFinishing()) {
            return;
        }
        startLoadingIcon(packageName);
    }

    /**
     * Completion hook passed to each bubble's release. remaining is a one-element array shared by
     * all bubbles of one release, so the lambdas can count down together. Only the call that
     * brings it to zero posts the next icon load, and a null package, the end marker, never starts
     * a load.
     */
    private void onBubbleFinished(String packageName, int[] remaining) {
        if (isFinishing()) {
            return;
        }
        if (packageName == null) {
            return;
        }
        if (--remaining[0] == 0) {
            handler.post(() -> startNextIconLoad(packageName));
        }
    }

    /**
     * Static accessors let PostAnimationListener and the nested listener classes reach the
     * activity's fields and methods through a passed instance.
     */
    public static int getTotalAppCount(BatterySaverNormalCleanActivity activity) {
        return activity.totalAppCount;
    }

    public static TextView getSaveTimeMinutes(BatterySaverNormalCleanActivity activity) {
        return activity.saveTimeMinutes;
    }

    public static View getAppLayout(BatterySaverNormalCleanActivity activity) {
        return activity.appLayout;
    }

    public static boolean setCanShowBubble(BatterySaverNormalCleanActivity activity, boolean canShowBubble) {
        activity.canShowBubble = canShowBubble;
        return canShowBubble;
    }

    public static void startLoadingIconFor(BatterySaverNormalCleanActivity activity, String packageName) {
        activity.startLoadingIcon(packageName);
    }

    public static void triggerNextAnimation(BatterySaverNormalCleanActivity activity) {
        activity.animateNextApp();
    }

    public static Handler getHandler(BatterySaverNormalCleanActivity activity) {
        return activity.handler;
    }

    public static void finishActivity(BatterySaverNormalCleanActivity activity) {
        activity.showResultAndFinish();
    }

    public static RelativeLayout getCircleLayout(BatterySaverNormalCleanActivity activity) {
        return activity.circleLayout;
    }

    public static BatteryCleanView getCleanView(BatterySaverNormalCleanActivity activity) {
        return activity.cleanView;
    }

    public static View getSaveTimeLayout(BatterySaverNormalCleanActivity activity) {
        return activity.saveTimeLayout;
    }

    public static int getSlideDistance() {
        return slideDistance;
    }

    public static LinearLayout getCenterContentLayout(BatterySaverNormalCleanActivity activity) {
        return activity.centerContentLayout;
    }

    public static View getBatteryBgView(BatterySaverNormalCleanActivity activity) {
        return activity.batteryBgView;
    }

    // Samples bubble positions and colours from the icon, preferring its dominant hues.
    public static List<BubbleView.BubbleParams> calculateBubblePositions(Bitmap bitmap, int count, int width, int height) {
        // Returns count bubble params, or an empty list for a zero-sized bitmap. x maps the
        // sampled column to the range -width/2..width/2 around the icon centre. y is the pixel's
        // index as a fraction of the whole bitmap, close to its row fraction, times height minus
        // half a bubble. For an 80x80 bitmap, index 3240 is column 40, so x = (40/80 - 0.5)*width
        // = 0 and y ≈ 0.506*height - bubbleSize/2.
        long startTime = System.currentTimeMillis();
        List<BubbleView.BubbleParams> positions = new ArrayList<>();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return positions;
        }
        int size = w * h;
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // Twelve hue buckets (0 to 11) plus black (12) and white (13).
            final int colorCount = 14;
            final int[] reserveColorIndex = new int[colorCount];
            // Per bucket, the sum of alpha over every pixel in it, including nearly transparent
            // ones; this weight sets the bucket order.
            int[] averageColorWeight = new int[colorCount];

            // Per bucket, the indices of pixels with alpha of at least 25; sampling picks only
            // from these.
            SparseArray<List<Integer>> colorIndexMap = new SparseArray<>();
            for (int i = 0; i < colorCount; i++) {
                colorIndexMap.put(i, new ArrayList<Integer>());
            }

            float[] hsv = new float[3];
            int validCount = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixelIndex = y * w + x;
                    Color.colorToHSV(pixels[pixelIndex], hsv);
                    // The cast truncates toward zero before the division, so hue 0–44 falls in
                    // bucket 0, 45–74 in bucket 1, and so on up to 345–359 in bucket 11; for
                    // example, hue 200 gives 185/30 = 6. Dark pixels (value under 0.1) then go to
                    // 12 and weakly saturated ones (under 0.05) go to 13, whatever their hue.
                    int colorIndex = (int) (hsv[0] - 15) / 30;
                    if (hsv[2] < 0.1f) {
                        colorIndex = 12; //black
                    }
                    else if (hsv[1] < 0.05f) {
                        colorIndex = 13; //white
                    }
                    averageColorWeight[colorIndex] += Color.alpha(pixels[pixelIndex]);

                    if (Color.alpha(pixels[pixelIndex]) >= 25) {
                        colorIndexMap.get(colorIndex).add(pixelIndex);
                        validCount++;
                    }
                }
            }

            // Orders the colour buckets by weight, heaviest first
            int[] colorWeightRank = new int[colorCount];
            // reserveColorIndex[r] will hold the bucket at rank r; -1 marks a free slot.
            for (int i = 0; i < colorCount; ++i) {
                reserveColorIndex[i] = -1;
            }
            // A bucket's rank is the number of strictly heavier buckets. Equal weights would share
            // a rank, so the while loop moves each later tie to the next free slot. For example,
            // weights {5, 9, 5} give bucket 1 rank 0, bucket 0 rank 1, and bucket 2 rank 1, moved
            // to 2.
            for (int i = 0; i < colorCount; ++i) {
                colorWeightRank[i] = 0;
                for (int j = 0; j < colorCount; ++j) {
                    if (i == j) {
                        continue;
                    }
                    if (averageColorWeight[j] > averageColorWeight[i]) {
                        ++colorWeightRank[i];
                    }
                }
                while (reserveColorIndex[colorWeightRank[i]] != -1) {
                    ++colorWeightRank[i];
                }
                reserveColorIndex[colorWeightRank[i]] = i;
            }

            for (int i = 0; i < colorCount; ++i) {
                String log = "index " + i + "count = " + colorIndexMap.get(i).size() + "; weight = "
                        + averageColorWeight[i];
            }

            // Buckets holding no more than 5% of the visible pixels are skipped; with 4000 visible
            // pixels, a bucket needs more than 200.
            final int countIgnore = validCount / 20;
            Random rnd = new Random(System.currentTimeMillis());
            // Each pass walks the buckets heaviest first and adds one bubble per qualifying
            // bucket, for up to 14 passes, until count is reached. With two qualifying buckets,
            // six bubbles alternate between them, three each.
            for (int i = 0; i < colorCount; ++i) {
                for (int j = 0; j < colorCount; ++j) {
                    int colorIndex = reserveColorIndex[j];
                    if (colorIndexMap.get(colorIndex).size() > countIgnore) {
                        int pixelIndex = 0;
                        int retry = 10;
                        while (--retry >= 0) {
                            pixelIndex = colorIndexMap.get(colorIndex).get(rnd.nextInt(colorIndexMap.get(colorIndex).size()));
                            if (Color.alpha(pixels[pixelIndex]) >= 25) {
                                break;
                            }
                        }
                        if (Color.alpha(pixels[pixelIndex]) >= 25) {
                            // The scale is 0.8 minus a random amount whose range grows with each
                            // bubble already added: the first bubble gets 0.761–0.8 and the sixth
                            // gets 0.561–0.8.
                            float scale = 0.8f - (new Random()).nextInt((positions.size() + 1) * 40) / 1000f;
                            positions.add(new BubbleView.BubbleParams(((pixelIndex % w) / (float) w - 0.5f) * width,
                                    (pixelIndex / (1.0f * w * h)) * height - bubbleSize / 2f,
                                    scale, pixels[pixelIndex]));
                            if (positions.size() >= count) {
                                long spend = System.currentTimeMillis() - startTime;
                                String log = "calcFloatBubblePositions spend: " + spend;
                                float[] tracks = new float[count];
                                // Even counts give tracks symmetric around zero with zero skipped:
                                // 6 gives -3, -2, -1, 1, 2, 3. Odd counts start at -count/2: 5
                                // gives -2.5, -1.5, -0.5, 0.5, 1.5.
                                if (count % 2 == 1) {
                                    for (int n = 0; n < count; ++n) {
                                        tracks[n] = -count / 2f + n;
                                    }
                                }
                                else {
                                    for (int n = 0; n < count / 2; ++n) {
                                        tracks[n] = -count / 2f + n;
                                    }
                                    for (int n = count / 2; n < count; ++n) {
                                        tracks[n] = -count / 2f + n + 1;
                                    }
                                }
                                // Each bubble takes the track at its x rank, the number of bubbles
                                // strictly to its left, so tracks increase from left to right;
                                // bubbles with equal x share a track.
                                for (BubbleView.BubbleParams c2 : positions) {
                                    int pos = 0;
                                    for (BubbleView.BubbleParams c : positions) {
                                        if (c.x < c2.x) {
                                            pos++;
                                        }
                                    }
                                    c2.setTrack(tracks[pos]);

                                }
                                return positions;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the bucket passes end short of count or throw. It fills the remaining slots
        // with random pixels, trying up to 1024 times for one with alpha of at least 25 and
        // keeping the last pick otherwise, as with the transparent 1x1 bitmap made for a null
        // drawable. Scales here range from 0.7 to 0.999.
        Random rnd = new Random(System.currentTimeMillis());
        for (int i = positions.size(); i < count; ++i) {
            int pixelIndex = 0;
            int retry = 1024;
            do {
                if (--retry < 0) {
                    break;
                }
                pixelIndex = rnd.nextInt(w * h);
            } while (Color.alpha(pixels[pixelIndex]) < 25);
            float scale = 0.7f + (new Random()).nextInt(300) / 1000f;
            positions.add(new BubbleView.BubbleParams(((pixelIndex % w) / (float) w - 0.5f) * width,
                    (pixelIndex / (1.0f * w * h)) * height - bubbleSize / 2f,
                    scale, pixels[pixelIndex]));
        }
        // Same track assignment as in the bucket pass.
        float[] tracks = new float[count];
        if (count % 2 == 1) {
            for (int n = 0; n < count; ++n) {
                tracks[n] = -count / 2f + n;
            }
        }
        else {
            for (int n = 0; n < count / 2; ++n) {
                tracks[n] = -count / 2f + n;
            }
            for (int n = count / 2; n < count; ++n) {
                tracks[n] = -count / 2f + n + 1;
            }
        }
        for (BubbleView.BubbleParams c2 : positions) {
            int pos = 0;
            for (BubbleView.BubbleParams c : positions) {
                if (c.x < c2.x) {
                    pos++;
                }
            }
            c2.setTrack(tracks[pos]);

        }
        long spend = System.currentTimeMillis() - startTime;
        String log = "calcFloatBubblePositions spend: " + spend;
        return positions;
    }

    /**
     * Renders the icon into a bitmap whose sides are the intrinsic sizes capped at 80, so the
     * pixel loop covers at most 6400 pixels. For example, 192x192 becomes 80x80 and 48x64 stays
     * 48x64. A null drawable or a non-positive intrinsic side gives a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = width > 0 && height > 0 ?
                Bitmap.createBitmap(Math.min(drawable.getIntrinsicWidth(), 80), Math.min(drawable
                        .getIntrinsicHeight(), 80), Bitmap.Config.ARGB_8888) :
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Update listener for the 280 ms icon entry: as the value goes from 0 to 1, alpha rises with
     * it and scale grows from 0.8 to 1.0.
     */
    private void updateIconAnimation(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        appIcon.setAlpha(value);
        appIcon.setScaleX(value / 5.0f + 0.8f);
        appIcon.setScaleY(value / 5.0f + 0.8f);
    }

    /**
     * Runs on the main thread through the handler. Bubble i gets positions[i];
     * calculateBubblePositions returns bubbles.size() entries for any non-empty bitmap. The icon
     * is reset to transparent, 0.8 scale and full colour before the entry animation, replacing the
     * transparent, grey end state of the previous release. The attached PostAnimationListener
     * reopens the gate afterwards.
     */
    private void showNextAppIcon(List<BubbleView.BubbleParams> positions, Drawable drawable) {
        if (isFinishing()) {
            return;
        }
        for (int i = 0; i < positions.size(); i++) {
            BubbleView bubbleView = bubbles.get(i);
            bubbleView.setParams(positions.get(i));
        }
        // For example, the third icon shown out of 5 apps reads 3/5 followed by the plural noun
        // for 3.
        cleanedCount++;
        appText.setText(cleanedCount + "/" + totalAppCount +
                " " + getResources().getQuantityString(R.plurals.battery_saver_apps, cleanedCount));

        appIcon.setAlpha(0.0f);
        appIcon.setScaleX(0.8f);
        appIcon.setScaleY(0.8f);
        appIcon.setColorFilter(colorFilters[colorFilters.length - 1]);
        appIcon.setImageDrawable(drawable);

        ValueAnimator cleanAppIconAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        cleanAppIconAnimator.setDuration(280L);
        cleanAppIconAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.2f, 1f));
        cleanAppIconAnimator.addUpdateListener(this::updateIconAnimation);
        cleanAppIconAnimator.addListener(new PostAnimationListener(BatterySaverNormalCleanActivity.this));
        cleanAppIconAnimator.start();
    }

    /**
     * Queues a package (null for the end marker), adds its minutes, then tries to animate at once.
     * If the gate is closed, the entry waits until PostAnimationListener calls animateNextApp
     * again.
     */
    public void addCleanedApp(String packageName, int savedMinutes) {
        totalSaveMinutes += savedMinutes;
        pendingPackageNames.add(packageName);
        animateNextApp();
    }

    /**
     * Builds the clean list. With no usage list, each intent package is used and the minutes come
     * from the intent extra, 0 if absent. Otherwise a usage entry is kept if it is named in the
     * intent list, or, when there is no intent list, if AppUsageFilter does not ignore it; the
     * Ooo() values of kept entries are summed. An empty result goes straight to the result page.
     */
    public final void startMemoryClean() {
        ArrayList<String> notes = new ArrayList();
        if (getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST") != null) {
            notes.addAll(getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST"));
        }

        List<HSAppUsageInfo> systemApps = BatterySaverManager.getInstance().getAppUsageInfoList();
        if ((systemApps == null || systemApps.isEmpty()) && notes.isEmpty()) {
            showResultAndFinish();
            return;
        }

        AppUsageFilter appUsageFilter = new AppUsageFilter();
        final List<HSAppMemory> appMemories = new ArrayList<>();
        int savedMin = 0;

        if (systemApps == null) {
            for (String packageName : notes) {
                appMemories.add(new HSAppMemory(packageName));
                savedMin = getIntent().getIntExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", 0);
            }
        }
        else {
            for (HSAppUsageInfo appUsageInfo : systemApps) {
                HSAppMemory appMemory;
                if (notes.isEmpty()) {
                    if (appUsageFilter.shouldIgnore(appUsageInfo, true)) {
                        continue;
                    }
                    appMemory = new HSAppMemory(appUsageInfo.getPackageName());
                }
                else {
                    if (!notes.contains(appUsageInfo.getPackageName())) {
                        continue;
                    }
                    appMemory = new HSAppMemory(appUsageInfo.getPackageName());
                }
                appMemories.add(appMemory);
                savedMin += appUsageInfo.Ooo();

            }
        }

        if (appMemories.isEmpty()) {
            showResultAndFinish();
            return;
        }

        totalAppCount = appMemories.size();
        // Copied into a final local so the anonymous callback can capture it.
        final int finalSavedMin = savedMin;
        HSAppMemoryManager.o().oo(appMemories, new HSAppMemoryManager.c() {
            // Closes the gate and starts the worker load for the first package; that icon's entry
            // animation later reopens the gate.
            @Override
            public void o0() {
                setCanShowBubble(BatterySaverNormalCleanActivity.this, false);
                startLoadingIconFor(BatterySaverNormalCleanActivity.this, appMemories.get(0).getPackageName());
            }

            // Removes the first usage entry matching the reported package from the manager's list.
            // The loop breaks right after the removal so the iterator never advances over the
            // modified list. It then queues the package at currentIndex when currentIndex is below
            // total.
            @Override
            public void C(int currentIndex, int total, HSAppMemory appMemory) {
                if (BatterySaverManager.getInstance().getAppUsageInfoList() != null) {
                    Iterator iterator = BatterySaverManager.getInstance().getAppUsageInfoList().iterator();

                    while (iterator.hasNext()) {
                        HSAppUsageInfo usageInfoInner = (HSAppUsageInfo) iterator.next();
                        if (TextUtils.equals(usageInfoInner.getPackageName(), appMemory.getPackageName())) {
                            BatterySaverManager.getInstance().getAppUsageInfoList().remove(usageInfoInner);
                            break;
                        }
                    }
                }
                if (currentIndex < total) {
                    addCleanedApp(appMemories.get(currentIndex).getPackageName(), 0);
                }

            }

            // Queues the null end marker with the saved minutes, records the finished clean in
            // BatterySaverContentProvider, and sends a broadcast limited to this app's package.
            @Override
            public void oo(List<HSAppMemory> cleanedMemories, long cleanedSize) {
                addCleanedApp(null, finalSavedMin);
                BatterySaverContentProvider.setBatterySaved(true);
                BatterySaverContentProvider.setCleanFinished(true);
                BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
                Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                intent.setPackage(BatterySaverNormalCleanActivity.this.getPackageName());
                BatterySaverNormalCleanActivity.this.sendBroadcast(intent);
            }

            // Also queues the end marker with the same minutes, so the animation still reaches the
            // result page, but records nothing in the provider.
            @Override
            public void o(int errorCode, String errorMessage) {
                addCleanedApp(null, finalSavedMin);
            }
        });

    }

    /**
     * Below KITKAT nothing changes; otherwise the root view is padded by the status bar height so
     * its content starts below the bar.
     */
    @Override
    public void applyToolbarBackgroundColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTransparentStatusBar(this);
        findViewById(R.id.root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Formats totalSaveMinutes as hours and minutes: 135 gives "2h 15m", 120 gives "2h" and 45
     * gives "45m". It stores the text in BatterySaverContentProvider, opens the done page with a
     * message that depends on whether any minutes were saved, and finishes.
     */
    public final void showResultAndFinish() {
        int resId;
        if (totalSaveMinutes > 0) {
            String timeText = "";
            int hours = totalSaveMinutes / 60;
            if (hours > 0) {
                timeText += hours + "h";
            }
            int mins = totalSaveMinutes % 60;
            if (mins > 0) {
                timeText += (timeText.isEmpty() ? "" : " ") + mins + "m";
            }
            if (timeText.length() <= 0) {
                timeText = "0m";
            }

            BatterySaverContentProvider.setSavedTimeText(timeText);

            resId = R.string.battery_consumption_slowing_down;
        }
        else {
            resId = R.string.no_battery_draining_apps;
        }

        String content = getString(resId);
        DonePageLauncher.launch(this, "BatterySaver", getString(R.string.battery_title),
                getString(R.string.optimized), content);
        finish();
    }

    /**
     * Takes one queued entry when the gate is open and closes the gate until the next icon entry
     * ends. The bubble release and the 700 ms icon fade run together; the removed package's icon
     * loads only after every bubble has reported.
     */
    public final void animateNextApp() {
        if (isFinishing()) {
            return;
        }

        if (!pendingPackageNames.isEmpty() && canShowBubble) {
            canShowBubble = false;
            final String packageName = pendingPackageNames.remove(0);
            float currentShift = 0.0F;
            int[] cleanViewLoc = new int[2];
            this.cleanView.getLocationInWindow(cleanViewLoc);
            final int[] iconLoc = new int[2];
            this.appIcon.getLocationInWindow(iconLoc);
            // radius is half of the cleanView height minus the ring width. initPos is the
            // window-space vertical distance from a bubble centred on the icon's top edge down to
            // a point RING_WIDTH/2 above cleanView's bottom.
            float radius = (this.cleanView.getHeight() - BatteryCleanView.RING_WIDTH) / 2.0f;
            float initPos = (cleanViewLoc[1] + this.cleanView.getHeight() - BatteryCleanView.RING_WIDTH / 2f)
                    - (iconLoc[1] + BatterySaverNormalCleanActivity.bubbleSize / 2f);

            // movement is the most negative calculateShift result, or 0 if none is negative, and
            // every bubble gets the same value.
            for (final BubbleView bubble : this.bubbles) {
                currentShift = Math.max(currentShift, -bubble.calculateShift(initPos, radius));
            }
            float movement = -currentShift;
            // Shared countdown of bubbles still releasing; see onBubbleFinished.
            final int[] alive = new int[]{this.bubbles.size()};
            ValueAnimator releaseAlphaAnim = ValueAnimator.ofFloat(1.0f, 0.0f)
                    .setDuration(700L);
            releaseAlphaAnim.setInterpolator(new LinearInterpolator());
            releaseAlphaAnim.addUpdateListener(BatterySaverNormalCleanActivity.this::updateIconTint);
            releaseAlphaAnim.start();

            for (BubbleView bubble : this.bubbles) {
                bubble.startRelease(initPos, movement, 700L, radius, () -> onBubbleFinished(packageName, alive));
            }

            // A real package replays the pulses on the battery content views. The end marker plays
            // the fades instead, and the last fade's end starts the result sequence. Calling
            // cancel before start restarts an animator that is still running.
            if (packageName != null) {
                for (ValueAnimator pulseAnimator : pulseAnimators) {
                    pulseAnimator.cancel();
                    pulseAnimator.start();
                }
            }
            else {
                for (ValueAnimator fadeAnimator : fadeAnimators) {
                    fadeAnimator.cancel();
                    fadeAnimator.start();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        HSAppMemoryManager.o().ooO();
        super.onBackPressed();
    }

    /**
     * Views and animators must exist before startMemoryClean, whose callbacks use them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.battery_saver_activity_clean);
        initViews();
        startMemoryClean();
    }

    /**
     * Reads the icon view size, then starts a new thread to load and sample the icon; that thread
     * posts the result back through handler.
     */
    @SuppressLint("SetTextI18n")
    public final void startLoadingIcon(final String packageName) {
        final int width = appIcon.getWidth();
        final int height = appIcon.getHeight();
        new Thread(() -> scheduleBubbleLoad(packageName, width, height)).start();
    }

    /**
     * Filter i has saturation i/10, so 0 is greyscale and 10 is full colour; one ColorMatrix is
     * reused for all eleven.
     */
    public final void initColorFilters() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorFilters = new ColorMatrixColorFilter[11];

        for (int i = 0; i <= 10; ++i) {
            float saturation = i / 10.0f;
            colorMatrix.setSaturation(saturation);
            colorFilters[i] = new ColorMatrixColorFilter(colorMatrix);
        }

    }

    /**
     * Binds the views, builds the colour filter table and prepares the content animators. It runs
     * before startMemoryClean, so totalAppCount is still 0 in the first counter text.
     */
    @SuppressLint("SetTextI18n")
    public final void initViews() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(
                view -> onNavigationClicked(view));

        circleLayout = findViewById(R.id.battery_clean_circle_layout);
        cleanView = findViewById(R.id.battery_clean_circle_view);
        centerContentLayout = findViewById(R.id.battery_clean_center_view_battery_content);
        batteryBgView = findViewById(R.id.battery_clean_center_view_battery_bg);
        cleanView.setBackgroundPaintColor(getResources().getColor(R.color.battery_clean_red));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                batteryBgView.getLayoutParams();
        // The top margin is 10.82% of the screen height, for example 216 px on a 1996 px screen.
        layoutParams.setMargins(layoutParams.leftMargin, Math.round(0.1082f *
                DensityUtils.getScreenHeight()), layoutParams.rightMargin, layoutParams.bottomMargin);
        batteryBgView.setLayoutParams(layoutParams);

        // Stored from content_4 down to content_0, so the staggered delays reach content_0 last.
        batteryContentViews.add(findViewById(R.id.battery_content_4));
        batteryContentViews.add(findViewById(R.id.battery_content_3));
        batteryContentViews.add(findViewById(R.id.battery_content_2));
        batteryContentViews.add(findViewById(R.id.battery_content_1));
        batteryContentViews.add(findViewById(R.id.battery_content_0));

        appLayout = findViewById(R.id.battery_clean_app_layout);
        appIcon = findViewById(R.id.battery_clean_app_icon);
        appText = findViewById(R.id.battery_clean_app_text);
        saveTimeLayout = findViewById(R.id.save_time_layout);
        saveTimeMinutes = findViewById(R.id.save_time_minutes);
        saveTimeLayout.setAlpha(0.0f);
        appText.setText("0" + "/" + totalAppCount + " " +
                getResources().getQuantityString(R.plurals.battery_saver_apps, 0));
        bubbles.add(findViewById(R.id.battery_clean_bubble_0));
        bubbles.add(findViewById(R.id.battery_clean_bubble_1));
        bubbles.add(findViewById(R.id.battery_clean_bubble_2));
        bubbles.add(findViewById(R.id.battery_clean_bubble_3));
        bubbles.add(findViewById(R.id.battery_clean_bubble_4));
        bubbles.add(findViewById(R.id.battery_clean_bubble_5));

        initColorFilters();

        // Green replaces the red background colour set above.
        circleLayout.setBackgroundColor(getResources().getColor(R.color.battery_clean_green));
        cleanView.setBackgroundPaintColor(getResources().getColor(R.color.battery_clean_green));
        int index = 0;
        for (final View content : batteryContentViews) {
            // Delays are (index*200 + 360)*0.7 ms: 252, 392, 532, 672 and 812 ms. Each pulse goes
            // from 0.1 to 0.6 and back over 644 ms.
            ValueAnimator pulseAnim = ValueAnimator.ofFloat(0.1f, 0.6f, 0.1f).setDuration(644L);
            pulseAnim.setStartDelay((long) ((index * 200L + 360L) * 0.7f));
            pulseAnim.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                content.setAlpha(alpha);
            });
            index++;
            pulseAnimators.add(pulseAnim);
        }
        int index2 = 0;
        for (final View imageView : batteryContentViews) {
            // Fades use the same delays but run for 448 ms and stop at alpha 0.5.
            ValueAnimator fadeAnim = ValueAnimator.ofFloat(0.1f, 0.6f, 0.5f).setDuration(448L);
            fadeAnim.setStartDelay((long) ((index2 * 200L + 360L) * 0.7f));
            fadeAnim.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                imageView.setAlpha(alpha);
            });
            index2++;
            fadeAnimators.add(fadeAnim);
        }

        // Only the last fade, on content_0, ends last (812 + 448 = 1260 ms), so it alone starts
        // the result sequence. The sequence is: counter text, a 600 ms pause and 280 ms fade of
        // the cleaning views, the saved-time layout sliding in, the circle fading after 800 ms,
        // and finish 200 ms later.
        fadeAnimators.get(fadeAnimators.size() - 1).addListener(new AnimatorListenerAdapter() {
            private void updateCleanViewsAlpha(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                BatterySaverNormalCleanActivity.getCleanView(BatterySaverNormalCleanActivity.this).setShadowAlphaRatio(alpha);
                BatterySaverNormalCleanActivity.getCenterContentLayout(BatterySaverNormalCleanActivity.this).setAlpha(alpha);
                BatterySaverNormalCleanActivity.getBatteryBgView(BatterySaverNormalCleanActivity.this).setAlpha(alpha);
                BatterySaverNormalCleanActivity.getAppLayout(BatterySaverNormalCleanActivity.this).setAlpha(alpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                // The saved-time number is set to totalAppCount with the matching plural unit.
                BatterySaverNormalCleanActivity.getSaveTimeMinutes(BatterySaverNormalCleanActivity.this).
                        setText(String.valueOf(BatterySaverNormalCleanActivity.getTotalAppCount(
                                BatterySaverNormalCleanActivity.this)));
                ((TextView) findViewById(R.id.save_time_minutes_unit)).
                        setText(BatterySaverNormalCleanActivity.this.getResources()
                                .getQuantityText(R.plurals.battery_saver_apps,
                                        BatterySaverNormalCleanActivity.getTotalAppCount(
                                                BatterySaverNormalCleanActivity.this)));

                ValueAnimator hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                        .setDuration(280L);
                hideAnimator.setStartDelay(600L);
                hideAnimator.setInterpolator(new LinearInterpolator());
                hideAnimator.addUpdateListener(this::updateCleanViewsAlpha);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    private void updateSaveTimeLayout(ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();
                        BatterySaverNormalCleanActivity.getSaveTimeLayout(BatterySaverNormalCleanActivity.this).
                                setAlpha(alpha);
                        BatterySaverNormalCleanActivity.getSaveTimeLayout(BatterySaverNormalCleanActivity.this).
                                setTranslationY((1.0f - alpha) * 2.0f *
                                        BatterySaverNormalCleanActivity.getSlideDistance());

                    }

                    // Once the cleaning views are hidden, the circle and ring backgrounds become
                    // transparent.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isFinishing()) {
                            return;
                        }
                        BatterySaverNormalCleanActivity.getCircleLayout(BatterySaverNormalCleanActivity.this).
                                setBackgroundColor(Color.TRANSPARENT);
                        BatterySaverNormalCleanActivity.getCleanView(BatterySaverNormalCleanActivity.this).
                                setBackgroundPaintColor(Color.TRANSPARENT);
                    }

                    // Starts together with the hide animation. After 160 ms the saved-time layout
                    // goes from alpha 0.5 to 1 while its offset (1 - alpha)*2*slideDistance
                    // shrinks from slideDistance to 0.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (isFinishing()) {
                            return;
                        }
                        ValueAnimator showAnimator = ValueAnimator.ofFloat(0.5f, 1.0f)
                                .setDuration(320L);
                        showAnimator.setStartDelay(160L);
                        showAnimator.setInterpolator(new DecelerateInterpolator());
                        showAnimator.addUpdateListener(this::updateSaveTimeLayout);
                        showAnimator.addListener(new AnimatorListenerAdapter() {
                            private void updateCircleLayoutAlpha(ValueAnimator valueAnimator) {
                                float alpha = (float) valueAnimator.getAnimatedValue();
                                BatterySaverNormalCleanActivity.getCircleLayout(BatterySaverNormalCleanActivity.this).
                                        setAlpha(alpha);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                // After an 800 ms pause, the whole circle fades out over 320 ms.
                                ValueAnimator circleAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0f)
                                        .setDuration(320L);
                                circleAlphaAnimator.setStartDelay(800L);
                                circleAlphaAnimator.setInterpolator(new LinearInterpolator());
                                circleAlphaAnimator.addUpdateListener(this::updateCircleLayoutAlpha);
                                circleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                    private void finishWhenReady() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        BatterySaverNormalCleanActivity.finishActivity(
                                                BatterySaverNormalCleanActivity.this);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Waits 200 ms more; finishWhenReady checks isFinishing
                                        // again before showResultAndFinish.
                                        BatterySaverNormalCleanActivity.getHandler(BatterySaverNormalCleanActivity.this).postDelayed(this::finishWhenReady, 200L);
                                    }
                                });
                                circleAlphaAnimator.start();
                            }
                        });
                        showAnimator.start();
                    }
                });
                hideAnimator.start();
            }
        });
    }
}
