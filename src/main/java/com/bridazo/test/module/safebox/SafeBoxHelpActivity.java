/*
 * Shows the safe box help page. The fourth answer's text is built by formatting a package-specific
 * string from HelpContentProvider into a string resource, and a page view is logged.
 */
package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.HelpContentProvider;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class SafeBoxHelpActivity extends HSAppCompatActivity {

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView4 = findViewById(R.id.answer_4);

        String packageName = getPackageName();
        // The lookup uses this app's own package name.
        String installAppToastMessageText = HelpContentProvider.getInstance().getAnswerForPackage(packageName);
        if (installAppToastMessageText == null) {
            // A null lookup becomes an empty string, so the formatted answer never shows the word
            // "null".
            installAppToastMessageText = "";
        }

        // The looked-up text fills the format argument of the fourth answer's string resource.
        textView4.setText(getString(R.string.safe_box_help_answer_4, installAppToastMessageText));
        AnalyticsTracker.logSimpleEvent("SafeBox_Help_Page_Viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button just closes the page.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
