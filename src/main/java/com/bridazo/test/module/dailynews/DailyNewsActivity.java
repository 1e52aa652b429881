package com.bridazo.test.module.dailynews;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The daily news' page.
 */
public class DailyNewsActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.daily_news_title);
    }
}
