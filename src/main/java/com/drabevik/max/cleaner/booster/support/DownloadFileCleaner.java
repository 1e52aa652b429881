/*
 * Lists files from a fixed set of download folders into a shared item list and rebuilds that list
 * on a background thread when a clean is requested. The cleaning and scanning flags block
 * re-entrant calls. getTotalList returns an empty list while either flag is set. A clean reports
 * back through its callback once its task finishes or is cancelled.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;
import com.bridazo.test.module.specificclean.wxclean.data.WeChatCleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The anonymous AsyncTask in clean keeps a reference to this worker until the task ends.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadFileCleaner implements CleanWorker {

    /**
     * Shared by scan, the clean task and getTotalList: it is cleared on the main thread in
     * onPreExecute, then filled in doInBackground.
     */
    public List<CleanFile> items = new ArrayList<>();
    /** The folders it lists, under the shared storage. */
    public String[] folders = WeChatCleanUtils.DOWNLOAD_FOLDERS;

    /**
     * Stays true from onPreExecute until onPostExecute or onCancelled of the clean task.
     */
    public boolean cleaning;
    /**
     * Set only while a synchronous scan call runs.
     */
    public boolean scanning;

    @Override
    public String getName() {
        return "Download";
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.we_chat_item_file_download_title;
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return SpecialCleanUtils.isGreyStyle() ? R.drawable.specific_clean_ic_grey_favorites_file : R.drawable.specific_clean_ic_color_file;
    }

    @Override
    public boolean isCleaning() {
        return cleaning;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public List<CleanFile> getTotalList() {
        String message = "DownloadFileCleanWorker getTotalList" + cleaning;
        // Callers get an empty list instead of one that is still being filled.
        if (cleaning || scanning) {
            return new ArrayList<>();
        }
        // The copy keeps callers' iteration apart from later changes to items.
        return new CopyOnWriteArrayList<>(items);
    }

    @Override
    public void refreshItems(int position, List<CleanFile> list) {
        WeChatCleanUtils.updateItems(items, list);
    }

    @Override
    public void openDetail(Context context) {
        AnalyticsTracker.logEvent("WeChatCleaner_Item_Clicked", "Which", "File");
        WeChatFileDetailActivity.start(context, 3);
    }

    @Override
    public void scan() {
        // A nested or concurrent scan returns at once and leaves the list to the first caller.
        if (scanning){
            return;
        }
        scanning = true;

        WeChatCleanUtils.scanItems(items, folders);

        scanning = false;
    }

    @Override
    public void clean(final List<File> files, final CleanCallback callback) {
        // A second clean during a running one is dropped, and its callback is never called.
        if (cleaning){
            return;
        }

        AsyncTask<Void, Long, Void> cleanTask = new AsyncTask<Void, Long, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                cleaning = true;
                items.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                WeChatCleanUtils.collectFiles(files, items, folders);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The empty case is skipped, so sortItems is never called with nothing to sort.
                if (!items.isEmpty()) {
                    WeChatCleanUtils.sortItems(items);
                }
                cleaning = false;
                if (callback != null) {
                    callback.onCleanFinished(DownloadFileCleaner.this);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // The flag check lets onCancelled report only if the clean did not already finish,
                // so the callback fires at most once.
                if (cleaning) {
                    if (!items.isEmpty()) {
                        WeChatCleanUtils.sortItems(items);
                    }
                    cleaning = false;
                    if (callback != null) {
                        callback.onCleanFinished(DownloadFileCleaner.this);
                    }
                }
            }
        };

        // Runs on the shared pool executor rather than AsyncTask's default serial one.
        cleanTask.executeOnExecutor(ThreadPoolManager.getInstance().getDefaultExecutor());
    }
}
