package com.bridazo.test.module.downloadsclean;

import android.os.Bundle;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;

/**
 * The downloads clean: the file list of the WeChat clean's download type, which that screen shows
 * when no other type is asked for, scanned afresh as the page opens.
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
}
