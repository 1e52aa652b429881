package com.bridazo.test.module.downloadsclean;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;
import com.drabevik.max.cleaner.booster.support.CleanWorker;
import com.drabevik.max.cleaner.booster.support.DownloadFileCleaner;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;

/**
 * The downloads clean: the WeChat clean's file list over the phone's Download folder, its
 * subfolders included, scanned afresh as the page opens.
 */
public class DownloadsCleanActivity extends WeChatFileDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.nothing_text).setVisibility(View.GONE);
        ThreadPoolManager.execute(() -> {
            worker.scan();
            runOnUiThread(this::reload);
        });
    }

    @Override
    public CleanWorker createWorker() {
        DownloadFileCleaner downloads = new DownloadFileCleaner();
        downloads.folders = new String[]{Environment.DIRECTORY_DOWNLOADS};
        return downloads;
    }
}
