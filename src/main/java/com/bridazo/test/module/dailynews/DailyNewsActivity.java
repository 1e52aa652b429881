/*
 * Shows the news feed fragment under a toolbar whose back arrow closes the page.
 */
package com.bridazo.test.module.dailynews;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.videoandnews.VideoAndNewsFragment;

/**
 * The daily news' page: the app's news feed, the one the video tab shows.
 */
public class DailyNewsActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // On a fresh start only: after recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.daily_news_container, new VideoAndNewsFragment()).commit();
        }
    }
}
