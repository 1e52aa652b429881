/*
 * Collects per-app usage by loading history and recent usage for a filter, merging them by package
 * name, and running one AppUsageProcessor per history entry. start claims the running flag and
 * does this work on a new thread. After the last result arrives, the processor callback splits
 * each entry's OOO() value by uid, saves the list and reports success. notifySuccess and
 * notifyFailure share the running flag, so only one outcome is delivered, and both end in
 * stopAndClear, which cancels the processors and drops the callbacks. Callbacks must be added
 * before start to hear about that run.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.WorkerThread;

import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppUsageInfo;
import com.ihs.device.common.async.AsyncProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs at most one usage scan at a time on a background thread. Each registered callback gets one
 * outcome, posted on its Handler, and is then dropped, so callbacks must be added again before the
 * next start.
 */
@WorkerThread
public class AppUsageMonitor2 {

    /**
     * Maps each callback to the Handler its outcome is posted on; stopAndClear empties it after
     * every outcome.
     */
    public final Map<UsageMonitorCallback, Handler> callbackHandlers = new ConcurrentHashMap<>();
    /**
     * Processors launched in the current run, kept so cancel can stop them; emptied at start and
     * after cancel.
     */
    public final List<AsyncProcessor> processors = new CopyOnWriteArrayList<>();
    /**
     * True from a successful start until the first notifySuccess or notifyFailure; it blocks
     * overlapping runs and duplicate outcomes.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public AppUsageMonitor2() {
    }

    public final void notifySuccess(final List<HSAppUsageInfo> usage, final long totalForegroundTime) {
        // Only the first success or failure after start gets through; later calls see running
        // already false and do nothing.
        if (running.compareAndSet(true, false)) {
            for (final UsageMonitorCallback callback : callbackHandlers.keySet()) {
                final Handler handler = callbackHandlers.get(callback);
                if (handler == null) {
                    continue;
                }
                // The Runnable captures the callback, so the outcome still arrives even though
                // stopAndClear empties the map right after posting.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSucceeded(usage, totalForegroundTime);
                        }
                    }
                });
            }
            // running is already false here, so the notifyFailure inside cancel does nothing; only
            // the processor cancelling and the callback clearing take effect.
            stopAndClear();
        }
    }

    public final void notifyFailure(final int errorType, final String msg) {
        if (running.compareAndSet(true, false)) {
            for (final UsageMonitorCallback callback : callbackHandlers.keySet()) {
                final Handler handler = callbackHandlers.get(callback);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(errorType, msg);
                        }
                    }
                });
            }
            stopAndClear();
        }
    }

    /**
     * If a run is already in progress this returns at once, leaving that run and its callbacks
     * untouched.
     */
    public void start(final HSAppFilter filter) {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        processors.clear();
        (new Thread(new Runnable() {
            public void run() {
                try {
                    final AtomicLong totalForegroundTime = new AtomicLong(0);
                    final AtomicInteger count = new AtomicInteger(0);
                    final List<HSAppUsageInfo> usageInfos = new ArrayList<>();
                    List<HSAppUsageInfo> allData = UsageHistoryLoader.load(HSAppUsageInfo.class, filter);

                    List<HSAppUsageInfo> currData = RecentUsageLoader.load(HSAppUsageInfo.class, filter);
                    // Every history entry whose package matches takes the three values from the
                    // recent entry.
                    for (HSAppUsageInfo recentItem : currData) {
                        for (HSAppUsageInfo historyItem : allData) {
                            if (TextUtils.equals(historyItem.getPackageName(), recentItem.getPackageName())) {
                                historyItem.ooo(recentItem.o());
                                historyItem.o00(recentItem.o0());
                                historyItem.oo0(recentItem.oo());
                            }
                        }
                    }
                    UidUsageHelper.reset();
                    final int processorCount = allData.size();
                    // With no history entries no processor would ever call back, so success is
                    // reported here with an empty list and a zero total.
                    if (processorCount == 0) {
                        String time = "appUsageMonitor onSucceeded:" + allData.size();
                        notifySuccess(usageInfos, 0);
                        return;
                    }

                    for (HSAppUsageInfo usageInfo : allData) {
                        // Stops launching processors once the run has ended, for example after a
                        // cancel or a processor failure.
                        if (running.get() == false) {
                            break;
                        }
                        AppUsageProcessor processor = new AppUsageProcessor(new AsyncProcessor.h<Void, HSAppUsageInfo>() {
                            @Override
                            public void o0() {

                            }

                            @Override
                            public void o(Void result) {

                            }

                            @Override
                            public void oo(HSAppUsageInfo result) {
                                // count includes null results, so completion is reached once every
                                // processor has answered; only non-null results add to the list
                                // and the total.
                                count.incrementAndGet();

                                if (result != null) {
                                    totalForegroundTime.addAndGet(result.OOO());
                                    usageInfos.add(result);
                                }
                                // Only the answer that brings count up to the number of history
                                // entries finishes the run; with 3 entries, the third answer
                                // triggers the split, the save and the success report.
                                if (count.get() == processorCount) {
                                    String time = "appUsageMonitor onSucceeded:" + usageInfos.size();
                                    try {
                                        SparseIntArray sparseIntArray = UidUsageHelper.countByUid(usageInfos);
                                        for (HSAppUsageInfo data :
                                                usageInfos) {
                                            // Each entry's OOO() is divided by the value stored
                                            // for its uid in the array from countByUid; for
                                            // example, 600 with a stored 3 gives f(200).
                                            data.f(data.OOO() / sparseIntArray.get(data.getUid()));
                                        }
                                        UsageInfoStore.getInstance().save(usageInfos);
                                    } catch (Exception exception) {
                                    }
                                    // Any exception in the split or the save is swallowed, so
                                    // success is still reported with the collected list and the
                                    // summed total.
                                    notifySuccess(usageInfos, totalForegroundTime.get());
                                }
                            }

                            @Override
                            public void ooo(int tastResult, Exception e) {
                                // One processor failure ends the whole run with that processor's
                                // code; a later notifySuccess from the remaining processors is
                                // then ignored because running is false.
                                notifyFailure(tastResult, e.getMessage());
                            }
                        });
                        processor.execute(usageInfo);
                        processors.add(processor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String time = "appUsageMonitor Exception:" + e.getMessage();

                    // Any exception while loading or launching is reported as error type 4 with
                    // its message.
                    notifyFailure(4, e.getMessage());
                }
            }
        })).start();
    }

    /**
     * If a run is active, this reports error type 1 first; the nested stopAndClear then cancels
     * and clears the processors and drops the callbacks before this loop runs.
     */
    public void cancel() {
        notifyFailure(1, "Cancelled");
        for (AsyncProcessor processor : processors) {
            if (processor != null) {
                try {
                    processor.cancel(true);
                } catch (Exception exception) {
                    String bug = "err:" + exception.getMessage();
                }
            }
        }
        processors.clear();
    }

    /**
     * Adds the callback with a null Handler, so the Handler stored is whatever
     * SafeBrowsingSettings.getHandler returns for null.
     */
    public void registerCallback(UsageMonitorCallback callback) {
        addCallback(callback, null);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Null callbacks are ignored; adding the same callback again replaces its Handler.
     */
    public void addCallback(UsageMonitorCallback callback, Handler callbackHandler) {
        if (callback == null) {
            return;
        }
        this.callbackHandlers.put(callback, SafeBrowsingSettings.getHandler(callbackHandler));
    }

    /**
     * cancel runs first, so any active run reports its failure to the callbacks before they are
     * cleared.
     */
    public void stopAndClear() {
        cancel();
        callbackHandlers.clear();
    }

    public interface UsageMonitorCallback {

        void onSucceeded(List<HSAppUsageInfo> appUsageInfos, final long totalForegroundTime);

        void onFailed(final int errorType, final String msg);
    }

}
