package com.bridazo.test.module.safebrowsing;

import android.os.Bundle;

import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The safe browsing page, from the tools page's browsing entry.
 */
public class SafeBrowsingActivity extends SafeBrowsingBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.safe_browsing_title);
    }
}
