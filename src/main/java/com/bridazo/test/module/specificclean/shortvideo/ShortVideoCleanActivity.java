package com.bridazo.test.module.specificclean.shortvideo;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The short video clean's page.
 */
public class ShortVideoCleanActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.short_video_clean_title);
    }
}
