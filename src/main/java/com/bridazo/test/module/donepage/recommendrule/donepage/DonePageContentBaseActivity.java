package com.bridazo.test.module.donepage.recommendrule.donepage;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * Base of the pages that end a feature. It reads what DonePageLauncher puts in the extras: the
 * toolbar title, the two result labels, the module that ended (the entrance) and where that module
 * was opened from (the origin). Once a page sets its layout, it may move its views below the status
 * bar. Pages name their content in their own words, so each name hands on to the next.
 */
public class DonePageContentBaseActivity extends HSAppCompatActivity {
    public String title;
    public String pageTitle;
    public CharSequence labelTitle;
    public CharSequence labelSubtitle;
    public String entrance;
    public String origin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        pageTitle = title;
        labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        entrance = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A done page that closes hands the main page under it its DoneBackMain moment.
        if (isFinishing()) {
            MainActivity.donePageClosed = true;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBarPadding();
    }

    /** Keeps the page's views below a translucent status bar; pages that draw under it override this. */
    public void applyStatusBarPadding() {
        applyTopInset();
    }

    public void applyTopInset() {
    }

    /** Counts a click on the page's ad. */
    public void onAdClickedInternal() {
        AnalyticsTracker.logEvent("DonePage_Ad_Clicked", "Entrance", entrance, "Content", getModuleName(), "Origin", origin);
    }

    /** The content this page shows, as the analytics events name it. */
    public String getModuleName() {
        return getPageName();
    }

    public String getPageName() {
        return getContentName();
    }

    public String getContentName() {
        return getContentType();
    }

    public String getContentType() {
        return "";
    }
}
